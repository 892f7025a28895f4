/*
 * Runs one remote or panel event, named by a string, against the player screen's Compose state.
 * invoke builds a fresh copy through create and runs invokeSuspend once with Unit; the body has no
 * suspension point, so it finishes before invoke returns. The event chooses between toggling one
 * overlay's visibility, hiding all panels, moving and confirming the highlighted row of either the
 * group list or the channel list, and delegating aspect and caption changes to screen helpers. The
 * group-open flag decides which list reacts, and list events only act while the panel is visible.
 */
package app.tvguide;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.media3.exoplayer.ExoPlayer;

import com.almenix.tv.data.models.Channel;

import java.util.List;

public final class PanelActionHandler extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2 {
    // Events are only handled while this is non-zero
    public final int trigger;
    public final String $event;
    /**
     * Group names; the category index points into this list while the group list is open.
     */
    public final List $groups;
    /**
     * Channels shown in the panel; the panel channel index points into this list.
     */
    public final List $filteredChannels;
    /**
     * May be null; panelLeft then never opens the group list, and panelSelect skips the call but
     * still records the chosen group.
     */
    public final kotlin.jvm.functions.Function1 $onGroupSelected;
    public final kotlinx.coroutines.CoroutineScope $scope;
    /**
     * Aspect mode plus the aspect indicator and two zoom flags, all passed together to the aspect
     * helper.
     */
    public final MutableIntState $aspectMode$delegate;
    public final MutableState $aspectRatioVisible$delegate;
    public final MutableState $zoomActive$delegate;
    public final MutableState $zoomFit$delegate;
    public final boolean $captionsAvailable;
    public final kotlin.jvm.functions.Function1 $onCaptionsChanged;
    public final ExoPlayer $videoPlayer;
    public final MutableState $captionsEnabled$delegate;
    public final MutableState $audioVisible$delegate;
    public final MutableState $settingsVisible$delegate;
    public final MutableState $historyVisible$delegate;
    /**
     * Panel visibility gates every list navigation event below.
     */
    public final MutableState $panelVisible$delegate;
    public final MutableState $catchUpVisible$delegate;
    public final MutableState $groupOpen$delegate;
    /**
     * Highlighted row in the group list, bounded by the number of groups.
     */
    public final MutableIntState $categoryIndex$delegate;
    /**
     * Highlighted row in the channel list, bounded by the filtered list's size.
     */
    public final MutableIntState $panelChannelIndex$delegate;
    /**
     * Receives the group name confirmed by panelSelect.
     */
    public final MutableState $group;
    /**
     * Index of the playing channel within the filtered list, compared against the highlighted
     * panel row.
     */
    public final int $currentChannelIndex;
    public final kotlin.jvm.functions.Function1 $onChannelClick;
    public final kotlin.jvm.functions.Function1 $onChannelLongPress;

    public PanelActionHandler(int trigger, String event, List groups, List filteredChannels, kotlin.jvm.functions.Function1 onGroupSelected,
            kotlinx.coroutines.CoroutineScope scope, MutableIntState aspectMode, MutableState aspectRatioVisible,
            MutableState zoomActive, MutableState zoomFit, boolean captionsAvailable, kotlin.jvm.functions.Function1 onCaptionsChanged,
            ExoPlayer videoPlayer, MutableState captionsEnabled, MutableState audioVisible,
            MutableState settingsVisible, MutableState historyVisible, MutableState panelVisible,
            MutableState catchUpVisible, MutableState groupOpen, MutableIntState categoryIndex,
            MutableIntState panelChannelIndex, MutableState group, int currentChannelIndex,
            kotlin.jvm.functions.Function1 onChannelClick, kotlin.jvm.functions.Function1 onChannelLongPress, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.trigger = trigger;
        this.$event = event;
        this.$groups = groups;
        this.$filteredChannels = filteredChannels;
        this.$onGroupSelected = onGroupSelected;
        this.$scope = scope;
        this.$aspectMode$delegate = aspectMode;
        this.$aspectRatioVisible$delegate = aspectRatioVisible;
        this.$zoomActive$delegate = zoomActive;
        this.$zoomFit$delegate = zoomFit;
        this.$captionsAvailable = captionsAvailable;
        this.$onCaptionsChanged = onCaptionsChanged;
        this.$videoPlayer = videoPlayer;
        this.$captionsEnabled$delegate = captionsEnabled;
        this.$audioVisible$delegate = audioVisible;
        this.$settingsVisible$delegate = settingsVisible;
        this.$historyVisible$delegate = historyVisible;
        this.$panelVisible$delegate = panelVisible;
        this.$catchUpVisible$delegate = catchUpVisible;
        this.$groupOpen$delegate = groupOpen;
        this.$categoryIndex$delegate = categoryIndex;
        this.$panelChannelIndex$delegate = panelChannelIndex;
        this.$group = group;
        this.$currentChannelIndex = currentChannelIndex;
        this.$onChannelClick = onChannelClick;
        this.$onChannelLongPress = onChannelLongPress;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation completion) {
        // Copies every captured value, including trigger and event, into a new instance bound to
        // the given completion.
        return new PanelActionHandler(trigger, $event, $groups, $filteredChannels, $onGroupSelected, $scope,
                $aspectMode$delegate, $aspectRatioVisible$delegate, $zoomActive$delegate, $zoomFit$delegate,
                $captionsAvailable, $onCaptionsChanged, $videoPlayer, $captionsEnabled$delegate,
                $audioVisible$delegate, $settingsVisible$delegate, $historyVisible$delegate, $panelVisible$delegate,
                $catchUpVisible$delegate, $groupOpen$delegate, $categoryIndex$delegate, $panelChannelIndex$delegate,
                $group, $currentChannelIndex, $onChannelClick, $onChannelLongPress, completion);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        // A fresh instance is created for every call, so each event runs with the values captured
        // when this handler was built.
        PanelActionHandler handler = (PanelActionHandler) create(coroutineScope, (kotlin.coroutines.Continuation) continuation);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        handler.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if a failed result is passed in; invoke always passes Unit.
        kotlin.ResultKt.throwOnFailure(result);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        if (this.trigger != 0) {
            // The hash picks a candidate case and equals confirms it, so an unknown string, or one
            // sharing a hash with a known name, falls through to break and returns Unit without
            // changes.
            switch ($event.hashCode()) {
                case -2075969812:
                    if ($event.equals("closePanel")) {
                        // Hides all six overlays with one shared FALSE value; aspect, zoom and
                        // caption state are not touched.
                        Boolean hidden = Boolean.FALSE;
                        $audioVisible$delegate.setValue(hidden);
                        $settingsVisible$delegate.setValue(hidden);
                        $historyVisible$delegate.setValue(hidden);
                        $panelVisible$delegate.setValue(hidden);
                        $catchUpVisible$delegate.setValue(hidden);
                        $groupOpen$delegate.setValue(hidden);
                        return unit;
                    }
                    break;
                case -1482948410:
                    if ($event.equals("panelDown")) {
                        if ((Boolean) $panelVisible$delegate.getValue()) {
                            if (TvGuideScreenKt.isGroupOpen($groupOpen$delegate)) {
                                // Moves one row down, capped at the last group: with 4 groups
                                // index 3 stays 3. Math.max keeps the cap at 0 for an empty list,
                                // so the index never goes negative.
                                $categoryIndex$delegate.setIntValue(Math.min($categoryIndex$delegate.getIntValue() + 1, Math.max($groups.size() - 1, 0)));
                            } else {
                                // Same cap for channels: with 10 channels index 9 stays 9, and
                                // with none the index is set to 0.
                                $panelChannelIndex$delegate.setIntValue(Math.min($panelChannelIndex$delegate.getIntValue() + 1, Math.max($filteredChannels.size() - 1, 0)));
                            }
                        }
                        return unit;
                    }
                    break;
                case -1482720213:
                    if ($event.equals("panelLeft")) {
                        // The group list opens only while the channel list is showing, groups
                        // exist and a group callback is set.
                        if ((Boolean) $panelVisible$delegate.getValue() && !TvGuideScreenKt.isGroupOpen($groupOpen$delegate) && !$groups.isEmpty() && $onGroupSelected != null) {
                            $groupOpen$delegate.setValue(Boolean.TRUE);
                        }
                        return unit;
                    }
                    break;
                case -1408297896:
                    if ($event.equals("aspect")) {
                        // Aspect handling, including the zoom flags and the aspect indicator, is
                        // left to the screen helper along with the coroutine scope.
                        TvGuideScreenKt.toggleAspect($scope, $aspectMode$delegate, $aspectRatioVisible$delegate, $zoomActive$delegate, $zoomFit$delegate);
                        return unit;
                    }
                    break;
                case -897993341:
                    if ($event.equals("panelLongPress")) {
                        if ((Boolean) $panelVisible$delegate.getValue() && !TvGuideScreenKt.isGroupOpen($groupOpen$delegate)) {
                            // getOrNull turns an out-of-range panel index into a no-op rather than
                            // an exception.
                            Channel channel = (Channel) kotlin.collections.CollectionsKt.getOrNull($filteredChannels, $panelChannelIndex$delegate.getIntValue());
                            if (channel != null) {
                                $onChannelLongPress.invoke(channel);
                            }
                        }
                        return unit;
                    }
                    break;
                case -797072449:
                    if ($event.equals("panelUp")) {
                        if ((Boolean) $panelVisible$delegate.getValue()) {
                            if (TvGuideScreenKt.isGroupOpen($groupOpen$delegate)) {
                                // Moves one row up, floored at 0, in whichever list is open.
                                $categoryIndex$delegate.setIntValue(Math.max($categoryIndex$delegate.getIntValue() - 1, 0));
                            } else {
                                $panelChannelIndex$delegate.setIntValue(Math.max($panelChannelIndex$delegate.getIntValue() - 1, 0));
                            }
                        }
                        return unit;
                    }
                    break;
                case 3168:
                    if ($event.equals("cc")) {
                        // Caption toggling is delegated to the screen helper with the availability
                        // flag, change callback, player and enabled state.
                        TvGuideScreenKt.toggleCaptions($captionsAvailable, $onCaptionsChanged, $videoPlayer, $captionsEnabled$delegate);
                        return unit;
                    }
                    break;
                case 93166550:
                    if ($event.equals("audio")) {
                        // Flips the audio overlay, read through the screen helper; catchup,
                        // history and settings below follow the same pattern.
                        $audioVisible$delegate.setValue(Boolean.valueOf(!TvGuideScreenKt.isAudioVisible($audioVisible$delegate)));
                        return unit;
                    }
                    break;
                case 555760278:
                    if ($event.equals("catchup")) {
                        $catchUpVisible$delegate.setValue(Boolean.valueOf(!TvGuideScreenKt.isCatchUpVisible($catchUpVisible$delegate)));
                        return unit;
                    }
                    break;
                case 926934164:
                    if ($event.equals("history")) {
                        $historyVisible$delegate.setValue(Boolean.valueOf(!TvGuideScreenKt.isHistoryVisible($historyVisible$delegate)));
                        return unit;
                    }
                    break;
                case 1235589152:
                    if ($event.equals("panelSelect")) {
                        if ((Boolean) $panelVisible$delegate.getValue()) {
                            if (TvGuideScreenKt.isGroupOpen($groupOpen$delegate)) {
                                // With the group list open, confirming stores the highlighted
                                // group, reports it when a callback exists, and returns to the
                                // channel list; an index past the end does nothing.
                                String group = (String) kotlin.collections.CollectionsKt.getOrNull($groups, $categoryIndex$delegate.getIntValue());
                                if (group != null) {
                                    if ($onGroupSelected != null) {
                                        $onGroupSelected.invoke(group);
                                    }
                                    this.$group.setValue(group);
                                    $groupOpen$delegate.setValue(Boolean.FALSE);
                                }
                            } else {
                                Channel channel = (Channel) kotlin.collections.CollectionsKt.getOrNull($filteredChannels, $panelChannelIndex$delegate.getIntValue());
                                if (channel != null) {
                                    // Selecting the channel that is already playing just closes the panel
                                    if ($panelChannelIndex$delegate.getIntValue() == $currentChannelIndex) {
                                        $panelVisible$delegate.setValue(Boolean.FALSE);
                                    } else {
                                        // Any other row is handed to the click callback; the panel
                                        // visibility is not changed here.
                                        $onChannelClick.invoke(channel);
                                    }
                                }
                            }
                        }
                        return unit;
                    }
                    break;
                case 1285974648:
                    if ($event.equals("panelRight")) {
                        if ((Boolean) $panelVisible$delegate.getValue() && TvGuideScreenKt.isGroupOpen($groupOpen$delegate)) {
                            // Closes the group list, returning navigation to the channel list;
                            // ignored when the panel is hidden.
                            $groupOpen$delegate.setValue(Boolean.FALSE);
                        }
                        return unit;
                    }
                    break;
                case 1432626128:
                    if ($event.equals("channels")) {
                        // Flips panel visibility by reading the state directly; the value must be
                        // a non-null Boolean for the unboxing to succeed.
                        $panelVisible$delegate.setValue(Boolean.valueOf(!(Boolean) $panelVisible$delegate.getValue()));
                        return unit;
                    }
                    break;
                case 1434631203:
                    if ($event.equals("settings")) {
                        $settingsVisible$delegate.setValue(Boolean.valueOf(!TvGuideScreenKt.isSettingsVisible($settingsVisible$delegate)));
                        return unit;
                    }
                    break;
                default:
                    break;
            }
        }
        return unit;
    }
}
