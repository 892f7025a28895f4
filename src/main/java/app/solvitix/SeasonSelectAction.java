/*
 * Turns a season number into a request to load that season's details on the DetailViewModel, using
 * the TMDB id from the stored DetailState. Both switch branches run the same code, so index does
 * not affect the result.
 */
package app.solvitix;

import app.epg.ChannelViewState;
import com.almenix.tv.ui.detail.DetailViewModel;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import ui.detail.DetailState;

public final class SeasonSelectAction implements Function1 {
    public final int index;
    public final DetailViewModel viewModel;
    public final DetailState selection;

    public SeasonSelectAction(DetailViewModel viewModel, DetailState detailState, int index) {
        this.index = index;
        this.viewModel = viewModel;
        this.selection = detailState;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument must be a non-null Integer; a null throws NullPointerException on unboxing.
        int seasonNumber = (Integer) obj;
        switch (this.index) {
            case 0:
                {
                    // tmdb is read from the stored state at each call, not at construction. When
                    // tmdb is null, the id passed on is null.
                    ChannelViewState channelViewState = this.selection.tmdb;
                    Integer tmdbId = channelViewState != null ? channelViewState.getId() : null;
                    // For example, a call with 2 while tmdb has id 100 requests
                    // loadSeasonDetails(100, 2).
                    this.viewModel.loadSeasonDetails(tmdbId, seasonNumber);
                    break;
                }
            default:
                {
                    ChannelViewState channelViewState = this.selection.tmdb;
                    Integer tmdbId = channelViewState != null ? channelViewState.getId() : null;
                    this.viewModel.loadSeasonDetails(tmdbId, seasonNumber);
                    break;
                }
        }
        return Unit.INSTANCE;
    }
}
