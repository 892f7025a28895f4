package app.player;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.focus.FocusRequester;

import com.almenix.tv.data.models.Channel;
import com.almenix.tv.data.models.EpgEntry;

import java.util.List;

import m5.a_2;
import s4.m0_2;

/**
 * Restart lambda for PlayerControlsKt.channelListItem. It holds every argument of one composition
 * so the same call can be replayed when its recompose scope is invalidated.
 */
public final class ChannelListItemContent implements m5.p_2 {
    public final Channel channel;
    public final boolean isFocused;
    public final boolean isSelected;
    public final boolean isPlaying;
    public final boolean isLive;
    public final long startTimeMillis;
    public final long endTimeMillis;
    public final long nowMillis;
    public final float progress;
    public final String title;
    public final boolean showLogo;
    public final int columnCount;
    public final int rowIndex;
    public final int columnIndex;
    public final int itemCount;
    public final FocusRequester focusRequester;
    public final String subtitle;
    public final List items;
    public final int selectedIndex;
    public final EpgEntry currentEntry;
    public final EpgEntry nextEntry;
    public final a_2 onClick;
    public final a_2 onLongClick;
    public final boolean isEnabled;
    public final boolean isHighlighted;
    public final a_2 onFocus;
    public final a_2 onBlur;
    public final a_2 onKeyEvent;
    public final a_2 onScroll;
    public final a_2 onSelect;
    public final a_2 onDismiss;
    public final a_2 onRetry;
    public final a_2 onPlay;
    public final a_2 onPause;
    public final a_2 onSeek;
    public final a_2 onMore;
    public final a_2 onSettings;
    public final a_2 onClose;
    public final String errorMessage;
    public final a_2 onCancel;
    public final a_2 onBack;
    public final a_2 onRefresh;
    public final boolean isMuted;
    public final a_2 onToggle;
    public final boolean isHd;
    public final boolean isNew;
    public final a_2 onLoad;
    public final a_2 onEmpty;
    public final a_2 onAction;
    public final boolean isBadged;
    public final a_2 onAltAction;
    public final long delayMillis;
    public final boolean isAnimated;
    /**
     * flagsA to flagsF are the changed-flag words captured from the original call, one word per
     * group of parameters. They must stay in the same order as the words that channelListItem
     * takes.
     */
    public final int flagsA;
    public final int flagsB;
    public final int flagsC;
    public final int flagsD;
    public final int flagsE;
    public final int flagsF;

    /**
     * Parameter order must match channelListItem exactly, because invoke forwards the fields
     * position by position. Reordering here without reordering there would pass values into the
     * wrong slots.
     */
    public ChannelListItemContent(Channel channel, boolean isFocused, boolean isSelected, boolean isPlaying, boolean isLive, long startTimeMillis, long endTimeMillis, long nowMillis, float progress, String title, boolean showLogo, int columnCount, int rowIndex, int columnIndex, int itemCount, FocusRequester focusRequester, String subtitle, List items, int selectedIndex, EpgEntry currentEntry, EpgEntry nextEntry, a_2 onClick, a_2 onLongClick, boolean isEnabled, boolean isHighlighted, a_2 onFocus, a_2 onBlur, a_2 onKeyEvent, a_2 onScroll, a_2 onSelect, a_2 onDismiss, a_2 onRetry, a_2 onPlay, a_2 onPause, a_2 onSeek, a_2 onMore, a_2 onSettings, a_2 onClose, String errorMessage, a_2 onCancel, a_2 onBack, a_2 onRefresh, boolean isMuted, a_2 onToggle, boolean isHd, boolean isNew, a_2 onLoad, a_2 onEmpty, a_2 onAction, boolean isBadged, a_2 onAltAction, long delayMillis, boolean isAnimated, int flagsA, int flagsB, int flagsC, int flagsD, int flagsE, int flagsF) {
        this.channel = channel;
        this.isFocused = isFocused;
        this.isSelected = isSelected;
        this.isPlaying = isPlaying;
        this.isLive = isLive;
        this.startTimeMillis = startTimeMillis;
        this.endTimeMillis = endTimeMillis;
        this.nowMillis = nowMillis;
        this.progress = progress;
        this.title = title;
        this.showLogo = showLogo;
        this.columnCount = columnCount;
        this.rowIndex = rowIndex;
        this.columnIndex = columnIndex;
        this.itemCount = itemCount;
        this.focusRequester = focusRequester;
        this.subtitle = subtitle;
        this.items = items;
        this.selectedIndex = selectedIndex;
        this.currentEntry = currentEntry;
        this.nextEntry = nextEntry;
        this.onClick = onClick;
        this.onLongClick = onLongClick;
        this.isEnabled = isEnabled;
        this.isHighlighted = isHighlighted;
        this.onFocus = onFocus;
        this.onBlur = onBlur;
        this.onKeyEvent = onKeyEvent;
        this.onScroll = onScroll;
        this.onSelect = onSelect;
        this.onDismiss = onDismiss;
        this.onRetry = onRetry;
        this.onPlay = onPlay;
        this.onPause = onPause;
        this.onSeek = onSeek;
        this.onMore = onMore;
        this.onSettings = onSettings;
        this.onClose = onClose;
        this.errorMessage = errorMessage;
        this.onCancel = onCancel;
        this.onBack = onBack;
        this.onRefresh = onRefresh;
        this.isMuted = isMuted;
        this.onToggle = onToggle;
        this.isHd = isHd;
        this.isNew = isNew;
        this.onLoad = onLoad;
        this.onEmpty = onEmpty;
        this.onAction = onAction;
        this.isBadged = isBadged;
        this.onAltAction = onAltAction;
        this.delayMillis = delayMillis;
        this.isAnimated = isAnimated;
        this.flagsA = flagsA;
        this.flagsB = flagsB;
        this.flagsC = flagsC;
        this.flagsD = flagsD;
        this.flagsE = flagsE;
        this.flagsF = flagsF;
    }

    @Override // m5.p_2
    public final Object invoke(Object composerArg, Object changedArg) {
        // The incoming changed value is unboxed and then ignored. The flags captured at
        // construction are what get forwarded.
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // Only the first flag word gets bit 0 set; updateChangedFlags then marks the restarted
        // call as forced, so it is not skipped on the grounds that nothing changed.
        int changedFlagsA = RecomposeScopeImplKt.updateChangedFlags(this.flagsA | 1);
        // The remaining words pass through updateChangedFlags without the force bit; only the
        // first word carries it.
        int changedFlagsB = RecomposeScopeImplKt.updateChangedFlags(this.flagsB);
        int changedFlagsC = RecomposeScopeImplKt.updateChangedFlags(this.flagsC);
        int changedFlagsD = RecomposeScopeImplKt.updateChangedFlags(this.flagsD);
        int changedFlagsE = RecomposeScopeImplKt.updateChangedFlags(this.flagsE);
        int changedFlagsF = RecomposeScopeImplKt.updateChangedFlags(this.flagsF);
        PlayerControlsKt.channelListItem(channel, isFocused, isSelected, isPlaying, isLive, startTimeMillis, endTimeMillis, nowMillis, progress, title, showLogo, columnCount, rowIndex, columnIndex, itemCount, focusRequester, subtitle, items, selectedIndex, currentEntry, nextEntry, onClick, onLongClick, isEnabled, isHighlighted, onFocus, onBlur, onKeyEvent, onScroll, onSelect, onDismiss, onRetry, onPlay, onPause, onSeek, onMore, onSettings, onClose, errorMessage, onCancel, onBack, onRefresh, isMuted, onToggle, isHd, isNew, onLoad, onEmpty, onAction, isBadged, onAltAction, delayMillis, isAnimated, composer, changedFlagsA, changedFlagsB, changedFlagsC, changedFlagsD, changedFlagsE, changedFlagsF);
        // The Unit-style singleton is returned because the p_2 contract expects an Object result.
        return m0_2.a;
    }
}
