package app.home;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.focus.FocusRequester;

/**
 * Replays a categoryTile call with the captured arguments when invoked with a Composer and an int.
 */
public final class ToolbarContent implements m5.p_2 {
    
    public final CategoryTileState state;
    public final boolean enabled;
    public final FocusRequester focusRequester;
    public final m5.a_2 onPrevious;
    public final m5.a_2 onNext;
    public final m5.a_2 onClick;
    public final m5.a_2 onFocus;
    public final m5.a_2 onLongClick;
    public final int changedFlags;
    
    public ToolbarContent(CategoryTileState state, boolean enabled, FocusRequester focusRequester,
            m5.a_2 onPrevious, m5.a_2 onNext, m5.a_2 onClick,
            m5.a_2 onFocus, m5.a_2 onLongClick, int changedFlags) {
        this.state = state;
        this.enabled = enabled;
        this.focusRequester = focusRequester;
        this.onPrevious = onPrevious;
        this.onNext = onNext;
        this.onClick = onClick;
        this.onFocus = onFocus;
        this.onLongClick = onLongClick;
        this.changedFlags = changedFlags;
    }
    
    @Override
    public final Object invoke(Object arg1, Object arg2) {
        Composer composer = (Composer) arg1;
        ((Integer) arg2).intValue();
        // The incoming int is ignored; the stored flags are forwarded instead, with the low bit
        // set.
        KidsHomeScreenKt.categoryTile(
                state, enabled, focusRequester, onPrevious, onNext, onClick, onFocus, onLongClick,
                composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
        return s4.m0_2.a;
    }
}
