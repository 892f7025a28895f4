package app.home;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.focus.FocusRequester;

import java.util.List;
import java.util.Map;

/**
 * Replays a spotlightBanner call with the captured arguments when invoked with a Composer and an
 * int.
 */
public final class ChannelListContent implements m5.p_2 {
    
    public final List channels;
    public final int selectedIndex;
    public final m5.l_2 onSelect;
    public final m5.l_2 onFocus;
    public final m5.l_2 onLongPress;
    public final FocusRequester focusRequester;
    public final Map epg;
    public final int changedFlags;
    
    public ChannelListContent(List channels, int selectedIndex, m5.l_2 onSelect,
            m5.l_2 onFocus, m5.l_2 onLongPress,
            FocusRequester focusRequester, Map epg, int changedFlags) {
        this.channels = channels;
        this.selectedIndex = selectedIndex;
        this.onSelect = onSelect;
        this.onFocus = onFocus;
        this.onLongPress = onLongPress;
        this.focusRequester = focusRequester;
        this.epg = epg;
        this.changedFlags = changedFlags;
    }
    
    @Override
    public final Object invoke(Object arg1, Object arg2) {
        Composer composer = (Composer) arg1;
        ((Integer) arg2).intValue();
        // The incoming int is discarded; the stored flags are forwarded instead, with the low bit
        // set.
        HomeComponents.spotlightBanner(
                channels, selectedIndex, onSelect, onFocus, onLongPress, focusRequester,
                epg, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
        return s4.m0_2.a;
    }
}
