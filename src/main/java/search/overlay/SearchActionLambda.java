/*
 * A Function0 bound to a SearchViewModel: variant 0 sets the playlist filter to null, and any
 * other variant clears recent searches. Both return Unit.
 */
package search.overlay;

import com.almenix.tv.ui.search.SearchViewModel;
import kotlin.Unit;

public final class SearchActionLambda implements kotlin.jvm.functions.Function0 {
    public final int variant;
    public final SearchViewModel viewModel;

    public SearchActionLambda(SearchViewModel viewModel, int variant) {
        this.variant = variant;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                this.viewModel.setPlaylistFilter(null);
                break;
            default:
                // Every variant other than 0, including negative values, ends up here.
                this.viewModel.clearRecentSearches();
                break;
        }
        return Unit.INSTANCE;
    }
}
