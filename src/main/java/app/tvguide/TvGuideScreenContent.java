/*
 * Keeps the complete argument list of the TV guide screen call so the screen can be composed again
 * with only a Composer. The list runs from the selection state, view model, channel and EPG lists
 * and player, through scroll and list states, layout counts and search and playback flags, to
 * dozens of callbacks and a content lambda. The constructor copies 83 values and nine change-flag
 * words into final fields. invoke converts the flag words and forwards every value, in constructor
 * order, to TvGuideScreen. Nothing is computed or validated here, and the second invoke argument
 * is unused.
 */
package app.tvguide;

import androidx.compose.foundation.ScrollState;
import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.focus.FocusRequester;
import androidx.media3.exoplayer.ExoPlayer;

import com.almenix.tv.data.models.Channel;
import com.almenix.tv.data.models.EpgEntry;
import com.almenix.tv.ui.livetv.TvGuideViewModel;

import java.util.List;
import java.util.Map;
import java.util.Set;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class TvGuideScreenContent implements Function2 {
    /**
     * Passed first, ahead of the view model, and this class never reads into it.
     */
    public final ChannelSelection $state;
    public final TvGuideViewModel $viewModel;
    /**
     * $channels and $epgEntries are untyped Lists forwarded as received, so their element types
     * are whatever the caller stored.
     */
    public final List $channels;
    public final List $epgEntries;
    public final ExoPlayer $player;
    public final boolean $isLoading;
    /**
     * The same ScrollState and LazyListState objects are reused on each invoke, so the screen sees
     * their current positions rather than the ones from capture time.
     */
    public final ScrollState $scrollState;
    public final LazyListState $channelListState;
    public final LazyListState $epgListState;
    /**
     * Four adjacent ints hold the channel count, time slot count, visible rows and visible
     * columns, and $focusedIndex follows after one boolean, so a shifted argument among them still
     * compiles.
     */
    public final int $channelCount;
    public final int $timeSlotCount;
    public final int $visibleRows;
    public final int $visibleColumns;
    public final boolean $showGrid;
    public final int $focusedIndex;
    /**
     * The badge Map is forwarded by reference, like every collection here.
     */
    public final Map $badges;
    public final String $searchQuery;
    public final boolean $isSearching;
    public final FocusRequester $focusRequester;
    public final boolean $isFullscreen;
    public final boolean $showOverlay;
    public final boolean $showControls;
    public final boolean $isPlaying;
    public final Channel $selectedChannel;
    public final long $selectedTime;
    public final List $programs;
    public final boolean $showCatchUp;
    public final boolean $showReminders;
    /**
     * A run of Function0 click handlers, interrupted by the Function1 key-event handlers
     * $onKeyEvent and $onSearchKeyEvent.
     */
    public final Function0 $onChannelClick;
    public final Function0 $onProgramClick;
    public final Function0 $onFavoriteClick;
    public final Function1 $onKeyEvent;
    public final Function1 $onSearchKeyEvent;
    public final Function0 $onSettingsClick;
    public final Function0 $onGroupClick;
    public final Function0 $onRefreshClick;
    public final Function0 $onBackClick;
    public final Function0 $onHideClick;
    public final boolean $isGroupSelected;
    public final Function0 $onScrollToNow;
    public final Function0 $onScrollToStart;
    public final Function0 $onPreviousDay;
    public final Function0 $onNextDay;
    public final boolean $isLoadingGroups;
    public final Function0 $onCloseSearch;
    /**
     * $content is a Function2 handed on unchanged and never invoked here. It is a separate object
     * from this one, even though both are Function2.
     */
    public final Function2 $content;
    public final Function0 $onLongPress;
    public final Function0 $onDismiss;
    public final Function0 $onRetry;
    public final Function0 $onReminder;
    public final boolean $showEmptyState;
    public final Function0 $onFocusChanged;
    /**
     * $onEpgKeyEvent is one of four distinct Function1 key handlers, along with $onKeyEvent,
     * $onSearchKeyEvent and the pair at the end, and each goes to its own parameter.
     */
    public final Function1 $onEpgKeyEvent;
    public final Set $hiddenGroups;
    /**
     * $focusedGroupIndex and $listPosition are adjacent ints, and $errorCode sits three positions
     * after $listPosition.
     */
    public final int $focusedGroupIndex;
    public final int $listPosition;
    public final List $categories;
    public final String $title;
    public final int $errorCode;
    /**
     * $onSelectionChanged, $onOptionsChanged and later $onTimeChanged are Function1 callbacks with
     * a boolean and a List between them.
     */
    public final Function1 $onSelectionChanged;
    public final Function1 $onOptionsChanged;
    public final boolean $showHeader;
    public final List $actions;
    public final Function1 $onTimeChanged;
    public final boolean $showTimeline;
    /**
     * $currentChannel and $currentEpg are separate from $selectedChannel earlier in the list, and
     * each goes to its own parameter.
     */
    public final Channel $currentChannel;
    public final EpgEntry $currentEpg;
    public final boolean $isCurrentLive;
    public final boolean $isNextAvailable;
    public final Function0 $onPlayClick;
    public final Function0 $onPauseClick;
    public final Function0 $onStopClick;
    public final Function0 $onSeekClick;
    /**
     * A second showControls flag, separate from $showControls. It comes from the constructor's
     * showControls2 and is passed at its own later position, so merging the two would shift every
     * following argument.
     */
    public final boolean $showControls$1;
    public final boolean $isBuffering;
    public final boolean $isError;
    public final Function0 $onAudioClick;
    public final Function0 $onSubtitleClick;
    /**
     * $favoriteIds and $hiddenGroups are both Sets at different positions and are not
     * interchangeable.
     */
    public final Set $favoriteIds;
    public final boolean $showChannelList;
    public final boolean $showEpgList;
    public final Function1 $onChannelKeyEvent;
    public final Function1 $onEpgListKeyEvent;
    /**
     * Nine flag words cover 83 values at ten per word. $changed covers $state through
     * $focusedIndex, and $changed8 covers only the last three, $showEpgList, $onChannelKeyEvent
     * and $onEpgListKeyEvent.
     */
    public final int $changed;
    public final int $changed1;
    public final int $changed2;
    public final int $changed3;
    public final int $changed4;
    public final int $changed5;
    public final int $changed6;
    public final int $changed7;
    public final int $changed8;

    /**
     * The flag parameters are numbered one ahead of the fields, so changed2 goes to $changed1, up
     * to changed9 in $changed8. showControls2 is stored in $showControls$1.
     */
    public TvGuideScreenContent(final ChannelSelection state, final TvGuideViewModel viewModel, final List channels, final List epgEntries, final ExoPlayer player, final boolean isLoading, final ScrollState scrollState, final LazyListState channelListState, final LazyListState epgListState, final int channelCount, final int timeSlotCount, final int visibleRows, final int visibleColumns, final boolean showGrid, final int focusedIndex, final Map badges, final String searchQuery, final boolean isSearching, final FocusRequester focusRequester, final boolean isFullscreen, final boolean showOverlay, final boolean showControls, final boolean isPlaying, final Channel selectedChannel, final long selectedTime, final List programs, final boolean showCatchUp, final boolean showReminders, final Function0 onChannelClick, final Function0 onProgramClick, final Function0 onFavoriteClick, final Function1 onKeyEvent, final Function1 onSearchKeyEvent, final Function0 onSettingsClick, final Function0 onGroupClick, final Function0 onRefreshClick, final Function0 onBackClick, final Function0 onHideClick, final boolean isGroupSelected, final Function0 onScrollToNow, final Function0 onScrollToStart, final Function0 onPreviousDay, final Function0 onNextDay, final boolean isLoadingGroups, final Function0 onCloseSearch, final Function2 content, final Function0 onLongPress, final Function0 onDismiss, final Function0 onRetry, final Function0 onReminder, final boolean showEmptyState, final Function0 onFocusChanged, final Function1 onEpgKeyEvent, final Set hiddenGroups, final int focusedGroupIndex, final int listPosition, final List categories, final String title, final int errorCode, final Function1 onSelectionChanged, final Function1 onOptionsChanged, final boolean showHeader, final List actions, final Function1 onTimeChanged, final boolean showTimeline, final Channel currentChannel, final EpgEntry currentEpg, final boolean isCurrentLive, final boolean isNextAvailable, final Function0 onPlayClick, final Function0 onPauseClick, final Function0 onStopClick, final Function0 onSeekClick, final boolean showControls2, final boolean isBuffering, final boolean isError, final Function0 onAudioClick, final Function0 onSubtitleClick, final Set favoriteIds, final boolean showChannelList, final boolean showEpgList, final Function1 onChannelKeyEvent, final Function1 onEpgListKeyEvent, final int changed, final int changed2, final int changed3, final int changed4, final int changed5, final int changed6, final int changed7, final int changed8, final int changed9) {
        // Assignments only, with no copying and no null checks, so later changes to a passed List,
        // Map or Set are visible on the next invoke.
        this.$state = state;
        this.$viewModel = viewModel;
        this.$channels = channels;
        this.$epgEntries = epgEntries;
        this.$player = player;
        this.$isLoading = isLoading;
        this.$scrollState = scrollState;
        this.$channelListState = channelListState;
        this.$epgListState = epgListState;
        this.$channelCount = channelCount;
        this.$timeSlotCount = timeSlotCount;
        this.$visibleRows = visibleRows;
        this.$visibleColumns = visibleColumns;
        this.$showGrid = showGrid;
        this.$focusedIndex = focusedIndex;
        this.$badges = badges;
        this.$searchQuery = searchQuery;
        this.$isSearching = isSearching;
        this.$focusRequester = focusRequester;
        this.$isFullscreen = isFullscreen;
        this.$showOverlay = showOverlay;
        this.$showControls = showControls;
        this.$isPlaying = isPlaying;
        this.$selectedChannel = selectedChannel;
        this.$selectedTime = selectedTime;
        this.$programs = programs;
        this.$showCatchUp = showCatchUp;
        this.$showReminders = showReminders;
        this.$onChannelClick = onChannelClick;
        this.$onProgramClick = onProgramClick;
        this.$onFavoriteClick = onFavoriteClick;
        this.$onKeyEvent = onKeyEvent;
        this.$onSearchKeyEvent = onSearchKeyEvent;
        this.$onSettingsClick = onSettingsClick;
        this.$onGroupClick = onGroupClick;
        this.$onRefreshClick = onRefreshClick;
        this.$onBackClick = onBackClick;
        this.$onHideClick = onHideClick;
        this.$isGroupSelected = isGroupSelected;
        this.$onScrollToNow = onScrollToNow;
        this.$onScrollToStart = onScrollToStart;
        this.$onPreviousDay = onPreviousDay;
        this.$onNextDay = onNextDay;
        this.$isLoadingGroups = isLoadingGroups;
        this.$onCloseSearch = onCloseSearch;
        this.$content = content;
        this.$onLongPress = onLongPress;
        this.$onDismiss = onDismiss;
        this.$onRetry = onRetry;
        this.$onReminder = onReminder;
        this.$showEmptyState = showEmptyState;
        this.$onFocusChanged = onFocusChanged;
        this.$onEpgKeyEvent = onEpgKeyEvent;
        this.$hiddenGroups = hiddenGroups;
        this.$focusedGroupIndex = focusedGroupIndex;
        this.$listPosition = listPosition;
        this.$categories = categories;
        this.$title = title;
        this.$errorCode = errorCode;
        this.$onSelectionChanged = onSelectionChanged;
        this.$onOptionsChanged = onOptionsChanged;
        this.$showHeader = showHeader;
        this.$actions = actions;
        this.$onTimeChanged = onTimeChanged;
        this.$showTimeline = showTimeline;
        this.$currentChannel = currentChannel;
        this.$currentEpg = currentEpg;
        this.$isCurrentLive = isCurrentLive;
        this.$isNextAvailable = isNextAvailable;
        this.$onPlayClick = onPlayClick;
        this.$onPauseClick = onPauseClick;
        this.$onStopClick = onStopClick;
        this.$onSeekClick = onSeekClick;
        this.$showControls$1 = showControls2;
        this.$isBuffering = isBuffering;
        this.$isError = isError;
        this.$onAudioClick = onAudioClick;
        this.$onSubtitleClick = onSubtitleClick;
        this.$favoriteIds = favoriteIds;
        this.$showChannelList = showChannelList;
        this.$showEpgList = showEpgList;
        this.$onChannelKeyEvent = onChannelKeyEvent;
        this.$onEpgListKeyEvent = onEpgListKeyEvent;
        this.$changed = changed;
        this.$changed1 = changed2;
        this.$changed2 = changed3;
        this.$changed3 = changed4;
        this.$changed4 = changed5;
        this.$changed5 = changed6;
        this.$changed6 = changed7;
        this.$changed7 = changed8;
        this.$changed8 = changed9;
    }

    @Override
    public final Object invoke(final Object p0, final Object p1) {
        // A first argument that is not a Composer throws ClassCastException here.
        final Composer composer = (Composer) p0;
        // Only this first word gets the lowest bit, Compose's force marker, so the screen body
        // runs instead of being skipped on this call.
        final int n = RecomposeScopeImplKt.updateChangedFlags(this.$changed | 0x1);
        // Words two to nine keep their captured bits and only go through updateChangedFlags, each
        // landing in the matching trailing parameter.
        final int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$changed1);
        final int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.$changed2);
        final int updateChangedFlags3 = RecomposeScopeImplKt.updateChangedFlags(this.$changed3);
        final int updateChangedFlags4 = RecomposeScopeImplKt.updateChangedFlags(this.$changed4);
        final int updateChangedFlags5 = RecomposeScopeImplKt.updateChangedFlags(this.$changed5);
        final int updateChangedFlags6 = RecomposeScopeImplKt.updateChangedFlags(this.$changed6);
        final int updateChangedFlags7 = RecomposeScopeImplKt.updateChangedFlags(this.$changed7);
        final int updateChangedFlags8 = RecomposeScopeImplKt.updateChangedFlags(this.$changed8);
        // Order is significant. Many neighbours share a type (Function0, Function1,
        // boolean, int), so a misplaced argument compiles but feeds the wrong callback or flag.
        // After the composer, the flag words follow in capture order.
        TvGuideScreenKt.TvGuideScreen(this.$state, this.$viewModel, this.$channels, this.$epgEntries, this.$player, this.$isLoading, this.$scrollState, this.$channelListState, this.$epgListState, this.$channelCount, this.$timeSlotCount, this.$visibleRows, this.$visibleColumns, this.$showGrid, this.$focusedIndex, this.$badges, this.$searchQuery, this.$isSearching, this.$focusRequester, this.$isFullscreen, this.$showOverlay, this.$showControls, this.$isPlaying, this.$selectedChannel, this.$selectedTime, this.$programs, this.$showCatchUp, this.$showReminders, this.$onChannelClick, this.$onProgramClick, this.$onFavoriteClick, this.$onKeyEvent, this.$onSearchKeyEvent, this.$onSettingsClick, this.$onGroupClick, this.$onRefreshClick, this.$onBackClick, this.$onHideClick, this.$isGroupSelected, this.$onScrollToNow, this.$onScrollToStart, this.$onPreviousDay, this.$onNextDay, this.$isLoadingGroups, this.$onCloseSearch, this.$content, this.$onLongPress, this.$onDismiss, this.$onRetry, this.$onReminder, this.$showEmptyState, this.$onFocusChanged, this.$onEpgKeyEvent, this.$hiddenGroups, this.$focusedGroupIndex, this.$listPosition, this.$categories, this.$title, this.$errorCode, this.$onSelectionChanged, this.$onOptionsChanged, this.$showHeader, this.$actions, this.$onTimeChanged, this.$showTimeline, this.$currentChannel, this.$currentEpg, this.$isCurrentLive, this.$isNextAvailable, this.$onPlayClick, this.$onPauseClick, this.$onStopClick, this.$onSeekClick, this.$showControls$1, this.$isBuffering, this.$isError, this.$onAudioClick, this.$onSubtitleClick, this.$favoriteIds, this.$showChannelList, this.$showEpgList, this.$onChannelKeyEvent, this.$onEpgListKeyEvent, composer, n, updateChangedFlags, updateChangedFlags2, updateChangedFlags3, updateChangedFlags4, updateChangedFlags5, updateChangedFlags6, updateChangedFlags7, updateChangedFlags8);
        // Function2 requires an Object result, and Unit signals that there is none.
        return Unit.INSTANCE;
    }
}
