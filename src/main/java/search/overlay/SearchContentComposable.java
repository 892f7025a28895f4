/*
 * A Function2 that calls a search screen composable again with the same five captured arguments
 * once Compose supplies a Composer. Variant 0 calls SearchOverlayKt.SearchOverlay; any other
 * variant calls LazyFactory.SearchPanel.
 */
package search.overlay;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.almenix.tv.ui.search.SearchViewModel;

import screens.LazyFactory;
import kotlin.Unit;

public final class SearchContentComposable implements kotlin.jvm.functions.Function2 {
    public final int variant;
    public final kotlin.jvm.functions.Function2 onChannelSelected;
    public final kotlin.jvm.functions.Function0 onDismiss;
    public final int index;
    public final ContentFilter filter;
    public final SearchViewModel viewModel;
    public final int changed;

    /**
     * Each argument is stored unchanged; changed is later ORed with 1 and passed through
     * updateChangedFlags before each call.
     */
    public SearchContentComposable(kotlin.jvm.functions.Function2 onChannelSelected, kotlin.jvm.functions.Function0 onDismiss, int index, ContentFilter filter, SearchViewModel viewModel, int changed, int variant) {
        this.variant = variant;
        this.onChannelSelected = onChannelSelected;
        this.onDismiss = onDismiss;
        this.index = index;
        this.filter = filter;
        this.viewModel = viewModel;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                // Arguments are passed in declaration order, so both targets must take Function2,
                // Function0, int, ContentFilter, SearchViewModel, Composer, int in that order.
                SearchOverlayKt.SearchOverlay(this.onChannelSelected, this.onDismiss, this.index, this.filter, this.viewModel, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).intValue();
                LazyFactory.SearchPanel(this.onChannelSelected, this.onDismiss, this.index, this.filter, this.viewModel, composer2, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
        }
    }
}
