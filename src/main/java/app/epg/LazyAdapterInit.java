/*
 * Builds a Moshi JsonAdapter from the repository's moshi instance each time it is invoked,
 * choosing the adapter's target type by kind.
 */
package app.epg;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Types;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import factory.NodeFactory;

public final class LazyAdapterInit implements NodeFactory {
    public final int kind;
    public final TmdbRepository repository;

    public LazyAdapterInit(TmdbRepository tmdbRepository, int kind) {
        this.kind = kind;
        this.repository = tmdbRepository;
    }

    @Override
    public final Object invoke() {
        // kind 0 gives an adapter for ChannelViewState; every other value, not only 1, gives an
        // adapter for a List of Map.
        switch (this.kind) {
            case 0:
                JsonAdapter<ChannelViewState> adapter = this.repository.moshi.adapter(ChannelViewState.class);
                return adapter;
            default:
                // A class literal can't express a List's element type, so the List of Map type is
                // built as a parameterized Type; Map itself is left without type arguments.
                Type listOfMapsType = Types.newParameterizedType(List.class, Map.class);
                JsonAdapter<List<Map<String, Object>>> listAdapter = this.repository.moshi.adapter(listOfMapsType);
                return listAdapter;
        }
    }
}
