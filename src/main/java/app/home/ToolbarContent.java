/*
 * Function2 taking a Composer and an Integer that replays one call to
 * KidsHomeScreenKt.categoryTile with the CategoryTileState, enabled flag, FocusRequester and five
 * Function0 callbacks stored at construction.
 */
package app.home;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.focus.FocusRequester;

public final class ToolbarContent implements kotlin.jvm.functions.Function2 {
    
    public final CategoryTileState state;
    public final boolean enabled;
    public final FocusRequester focusRequester;
    public final kotlin.jvm.functions.Function0 onPrevious;
    public final kotlin.jvm.functions.Function0 onNext;
    public final kotlin.jvm.functions.Function0 onClick;
    public final kotlin.jvm.functions.Function0 onFocus;
    public final kotlin.jvm.functions.Function0 onLongClick;
    /**
     * invoke passes updateChangedFlags(changedFlags | 1), so bit 0 is set on the way out: 4
     * becomes 5, and 5 stays 5.
     */
    public final int changedFlags;
    
    public ToolbarContent(CategoryTileState state, boolean enabled, FocusRequester focusRequester,
            kotlin.jvm.functions.Function0 onPrevious, kotlin.jvm.functions.Function0 onNext, kotlin.jvm.functions.Function0 onClick,
            kotlin.jvm.functions.Function0 onFocus, kotlin.jvm.functions.Function0 onLongClick, int changedFlags) {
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
        // The arguments keep constructor order, onPrevious and onNext before onClick, onFocus and
        // onLongClick; swapping two Function0 values would still compile but would wire the wrong
        // action.
        KidsHomeScreenKt.categoryTile(
                state, enabled, focusRequester, onPrevious, onNext, onClick, onFocus, onLongClick,
                composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
        return kotlin.Unit.INSTANCE;
    }
}
