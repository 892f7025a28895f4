/*
 * Function2 taking a Composer and an Integer that repeats one HomeComponents.spotlightBanner call.
 * Each invoke uses the channel list, selected index, three callbacks, FocusRequester and EPG map
 * fixed at construction, together with the composer it receives.
 */
package app.home;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.focus.FocusRequester;

import java.util.List;
import java.util.Map;

public final class ChannelListContent implements kotlin.jvm.functions.Function2 {
    
    public final List channels;
    public final int selectedIndex;
    public final kotlin.jvm.functions.Function1 onSelect;
    public final kotlin.jvm.functions.Function1 onFocus;
    public final kotlin.jvm.functions.Function1 onLongPress;
    public final FocusRequester focusRequester;
    public final Map epg;
    /**
     * These flags are passed on with bit 0 set, through updateChangedFlags: a stored 6 goes in as
     * 7, and a stored 7 stays 7.
     */
    public final int changedFlags;
    
    public ChannelListContent(List channels, int selectedIndex, kotlin.jvm.functions.Function1 onSelect,
            kotlin.jvm.functions.Function1 onFocus, kotlin.jvm.functions.Function1 onLongPress,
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
        // The arguments follow spotlightBanner's parameter order, with the composer and the flags
        // last.
        HomeComponents.spotlightBanner(
                channels, selectedIndex, onSelect, onFocus, onLongPress, focusRequester,
                epg, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
        return kotlin.Unit.INSTANCE;
    }
}
