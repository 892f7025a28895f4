/*
 * Captures the full argument list of PlayerControlsKt.channelListItem so Compose can run that
 * composable again with the same values. The constructor copies every value into a final field.
 * invoke then casts the composer, runs each of the six stored flag words through
 * updateChangedFlags and passes fields and flags back positionally. No field is read or changed
 * anywhere else, so an instance acts as a frozen snapshot of one call.
 */
package app.player;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.focus.FocusRequester;

import com.almenix.tv.data.models.Channel;
import com.almenix.tv.data.models.EpgEntry;

import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Each instance belongs to one rendered list item; creating a new instance with different values
 * is how a later call gets different inputs.
 */
public final class ChannelListItemContent implements kotlin.jvm.functions.Function2 {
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
    /**
     * None of these callbacks is invoked here; they are only carried through to channelListItem,
     * which decides when each one runs.
     */
    public final Function0 onClick;
    public final Function0 onLongClick;
    public final boolean isEnabled;
    public final boolean isHighlighted;
    public final Function0 onFocus;
    public final Function0 onBlur;
    public final Function0 onKeyEvent;
    public final Function0 onScroll;
    public final Function0 onSelect;
    public final Function0 onDismiss;
    public final Function0 onRetry;
    public final Function0 onPlay;
    public final Function0 onPause;
    public final Function0 onSeek;
    public final Function0 onMore;
    public final Function0 onSettings;
    public final Function0 onClose;
    public final String errorMessage;
    public final Function0 onCancel;
    public final Function0 onBack;
    public final Function0 onRefresh;
    public final boolean isMuted;
    public final Function0 onToggle;
    public final boolean isHd;
    public final boolean isNew;
    public final Function0 onLoad;
    public final Function0 onEmpty;
    public final Function0 onAction;
    public final boolean isBadged;
    public final Function0 onAltAction;
    public final long delayMillis;
    public final boolean isAnimated;
    /**
     * Compose packs a few change bits per parameter into each flag int, about ten parameters per
     * int, so the 53 values before the composer need six words: flagsA through flagsF, in that
     * order.
     */
    public final int flagsA;
    public final int flagsB;
    public final int flagsC;
    public final int flagsD;
    public final int flagsE;
    public final int flagsF;

    /**
     * The argument order must match channelListItem exactly, because invoke forwards fields by
     * position. Swapping two values of the same type, such as startTimeMillis and endTimeMillis or
     * two Function0 callbacks, would still compile and quietly give the item the wrong value.
     */
    public ChannelListItemContent(Channel channel, boolean isFocused, boolean isSelected, boolean isPlaying, boolean isLive, long startTimeMillis, long endTimeMillis, long nowMillis, float progress, String title, boolean showLogo, int columnCount, int rowIndex, int columnIndex, int itemCount, FocusRequester focusRequester, String subtitle, List items, int selectedIndex, EpgEntry currentEntry, EpgEntry nextEntry, Function0 onClick, Function0 onLongClick, boolean isEnabled, boolean isHighlighted, Function0 onFocus, Function0 onBlur, Function0 onKeyEvent, Function0 onScroll, Function0 onSelect, Function0 onDismiss, Function0 onRetry, Function0 onPlay, Function0 onPause, Function0 onSeek, Function0 onMore, Function0 onSettings, Function0 onClose, String errorMessage, Function0 onCancel, Function0 onBack, Function0 onRefresh, boolean isMuted, Function0 onToggle, boolean isHd, boolean isNew, Function0 onLoad, Function0 onEmpty, Function0 onAction, boolean isBadged, Function0 onAltAction, long delayMillis, boolean isAnimated, int flagsA, int flagsB, int flagsC, int flagsD, int flagsE, int flagsF) {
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

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // Only the first word gets the lowest bit set, since that bit is Compose's force marker
        // and is read from the first flag int alone. The other five words keep their captured
        // bits.
        int changedFlagsA = RecomposeScopeImplKt.updateChangedFlags(this.flagsA | 1);
        int changedFlagsB = RecomposeScopeImplKt.updateChangedFlags(this.flagsB);
        int changedFlagsC = RecomposeScopeImplKt.updateChangedFlags(this.flagsC);
        int changedFlagsD = RecomposeScopeImplKt.updateChangedFlags(this.flagsD);
        int changedFlagsE = RecomposeScopeImplKt.updateChangedFlags(this.flagsE);
        int changedFlagsF = RecomposeScopeImplKt.updateChangedFlags(this.flagsF);
        // The six adjusted words follow the composer in the same order they were stored. If
        // parameters are added or removed in channelListItem, the number of flag words and their
        // split must change to match.
        PlayerControlsKt.channelListItem(channel, isFocused, isSelected, isPlaying, isLive, startTimeMillis, endTimeMillis, nowMillis, progress, title, showLogo, columnCount, rowIndex, columnIndex, itemCount, focusRequester, subtitle, items, selectedIndex, currentEntry, nextEntry, onClick, onLongClick, isEnabled, isHighlighted, onFocus, onBlur, onKeyEvent, onScroll, onSelect, onDismiss, onRetry, onPlay, onPause, onSeek, onMore, onSettings, onClose, errorMessage, onCancel, onBack, onRefresh, isMuted, onToggle, isHd, isNew, onLoad, onEmpty, onAction, isBadged, onAltAction, delayMillis, isAnimated, composer, changedFlagsA, changedFlagsB, changedFlagsC, changedFlagsD, changedFlagsE, changedFlagsF);
        return Unit.INSTANCE;
    }
}
