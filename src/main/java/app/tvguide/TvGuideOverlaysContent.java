/*
 * Holds the full argument list of a player overlay call so it can be replayed with just a
 * Composer. The constructor copies the player, preferences, channel, current and next EPG entries,
 * display flags, selection indices, option lists, callbacks and five change-flag words into final
 * fields. invoke forwards all of them, in that same order, to TvGuideOverlays.playerOverlay. No
 * value is computed or checked here, and the second invoke argument is ignored.
 */
package app.tvguide;

import android.content.SharedPreferences;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.media3.exoplayer.ExoPlayer;

import com.almenix.tv.data.models.Channel;
import com.almenix.tv.data.models.EpgEntry;

import java.util.List;
import java.util.Map;
import java.util.Set;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class TvGuideOverlaysContent implements Function2 {
    public final ExoPlayer $player;
    /**
     * Held only as a reference, and any reading or writing of preferences happens in the called
     * overlay code.
     */
    public final SharedPreferences $preferences;
    public final Channel $channel;
    public final EpgEntry $currentEpg;
    public final EpgEntry $nextEpg;
    public final boolean $showControls;
    public final boolean $showFullscreenOverlay;
    /**
     * $qualityIndex and $scaleModeIndex are adjacent ints, so exchanging them in the call goes
     * unnoticed until the overlay shows the wrong selection.
     */
    public final int $qualityIndex;
    public final int $scaleModeIndex;
    public final List $qualityOptions;
    public final List $subtitleTracks;
    public final boolean $captionsEnabled;
    public final boolean $isPlaying;
    public final boolean $isMuted;
    public final Function0 $onPlaylistToggle;
    public final Function0 $onSettingsToggle;
    public final Function0 $onAudioToggle;
    public final Function0 $onSubtitlesToggle;
    public final Function0 $onTrackSelected;
    public final Function1 $onQualitySelected;
    public final Function0 $onScaleSelected;
    public final Function1 $onCreateGroup;
    public final Function0 $onClose;
    /**
     * The pinned Set is followed directly by its toggle callback, and both are forwarded side by
     * side.
     */
    public final Set $pinned;
    public final Function1 $onPinToggle;
    public final List $speedOptions;
    public final Function1 $onSpeedSelected;
    public final boolean $showNoticeIndicator;
    public final boolean $showAddToGroup;
    /**
     * $playbackSpeedIndex and $audioIndex are adjacent ints, and $sortIndex is three positions
     * after $audioIndex, so all three are easy to misplace.
     */
    public final int $playbackSpeedIndex;
    public final int $audioIndex;
    public final List $subtitleOptions;
    /**
     * $statusText and $streamFormat are the only String values captured, each forwarded as
     * received.
     */
    public final String $statusText;
    public final int $sortIndex;
    public final Function1 $onSearchChanged;
    public final Function1 $onGroupSelected;
    public final boolean $isPanel;
    public final boolean $isSearch;
    public final boolean $showCaptionsMenu;
    public final Function1 $onSortChanged;
    /**
     * The only Map captured, handed on exactly as the constructor received it.
     */
    public final Map $groupCounts;
    public final String $streamFormat;
    public final Function1 $onStreamFormatChanged;
    public final boolean $showModePill;
    /**
     * Five flag words cover forty-four captured values at ten per word. $changed covers $player
     * through $qualityOptions, and $changed4 covers the last four, $groupCounts through
     * $showModePill.
     */
    public final int $changed;
    public final int $changed1;
    public final int $changed2;
    public final int $changed3;
    public final int $changed4;

    /**
     * From the second flag word on, parameter names run one ahead of field names, so changed2 is
     * stored in $changed1 and so on, up to changed5 in $changed4.
     */
    public TvGuideOverlaysContent(
            final ExoPlayer exoPlayer,
            final SharedPreferences sharedPreferences,
            final Channel channel,
            final EpgEntry epgEntry,
            final EpgEntry epgEntry2,
            final boolean showControls,
            final boolean showFullscreenOverlay,
            final int qualityIndex,
            final int scaleModeIndex,
            final List qualityOptions,
            final List subtitleTracks,
            final boolean captionsEnabled,
            final boolean isPlaying,
            final boolean isMuted,
            final Function0 onPlaylistToggle,
            final Function0 onSettingsToggle,
            final Function0 onAudioToggle,
            final Function0 onSubtitlesToggle,
            final Function0 onTrackSelected,
            final Function1 onQualitySelected,
            final Function0 onScaleSelected,
            final Function1 onCreateGroup, final Function0 onClose, final Set pinned,
            final Function1 onPinToggle, final List speedOptions,
            final Function1 onSpeedSelected, final boolean showNoticeIndicator,
            final boolean showAddToGroup, final int playbackSpeedIndex, final int audioIndex,
            final List subtitleOptions, final String statusText, final int sortIndex,
            final Function1 onSearchChanged, final Function1 onGroupSelected,
            final boolean isPanel, final boolean isSearch, final boolean showCaptionsMenu,
            final Function1 onSortChanged, final Map groupCounts, final String streamFormat,
            final Function1 onStreamFormatChanged, final boolean showModePill,
            final int changed, final int changed2, final int changed3, final int changed4,
            final int changed5) {
        // Each field is assigned once and never changed, so every invoke replays identical
        // arguments and only the Composer differs between calls. Lists, Sets and the Map are
        // stored by reference, not copied, so later changes to them show up on the next replay.
        this.$player = exoPlayer;
        this.$preferences = sharedPreferences;
        this.$channel = channel;
        this.$currentEpg = epgEntry;
        this.$nextEpg = epgEntry2;
        this.$showControls = showControls;
        this.$showFullscreenOverlay = showFullscreenOverlay;
        this.$qualityIndex = qualityIndex;
        this.$scaleModeIndex = scaleModeIndex;
        this.$qualityOptions = qualityOptions;
        this.$subtitleTracks = subtitleTracks;
        this.$captionsEnabled = captionsEnabled;
        this.$isPlaying = isPlaying;
        this.$isMuted = isMuted;
        this.$onPlaylistToggle = onPlaylistToggle;
        this.$onSettingsToggle = onSettingsToggle;
        this.$onAudioToggle = onAudioToggle;
        this.$onSubtitlesToggle = onSubtitlesToggle;
        this.$onTrackSelected = onTrackSelected;
        this.$onQualitySelected = onQualitySelected;
        this.$onScaleSelected = onScaleSelected;
        this.$onCreateGroup = onCreateGroup;
        this.$onClose = onClose;
        this.$pinned = pinned;
        this.$onPinToggle = onPinToggle;
        this.$speedOptions = speedOptions;
        this.$onSpeedSelected = onSpeedSelected;
        this.$showNoticeIndicator = showNoticeIndicator;
        this.$showAddToGroup = showAddToGroup;
        this.$playbackSpeedIndex = playbackSpeedIndex;
        this.$audioIndex = audioIndex;
        this.$subtitleOptions = subtitleOptions;
        this.$statusText = statusText;
        this.$sortIndex = sortIndex;
        this.$onSearchChanged = onSearchChanged;
        this.$onGroupSelected = onGroupSelected;
        this.$isPanel = isPanel;
        this.$isSearch = isSearch;
        this.$showCaptionsMenu = showCaptionsMenu;
        this.$onSortChanged = onSortChanged;
        this.$groupCounts = groupCounts;
        this.$streamFormat = streamFormat;
        this.$onStreamFormatChanged = onStreamFormatChanged;
        this.$showModePill = showModePill;
        this.$changed = changed;
        this.$changed1 = changed2;
        this.$changed2 = changed3;
        this.$changed3 = changed4;
        this.$changed4 = changed5;
    }

    @Override
    public final Object invoke(final Object p0, final Object p1) {
        // A first argument that is not a Composer throws ClassCastException here.
        final Composer composer = (Composer) p0;
        // Only the first word gains the lowest bit, which Compose reads as a forced run, so the
        // overlay body executes rather than being skipped.
        final int n = RecomposeScopeImplKt.updateChangedFlags(this.$changed | 0x1);
        // The other four words keep their captured bits and only pass through updateChangedFlags.
        final int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$changed1);
        final int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.$changed2);
        final int updateChangedFlags3 = RecomposeScopeImplKt.updateChangedFlags(this.$changed3);
        final int updateChangedFlags4 = RecomposeScopeImplKt.updateChangedFlags(this.$changed4);
        // Arguments must go out in capture order. Neighbours such as the Function0 callbacks
        // share a type, so a swap still compiles but misroutes a callback.
        TvGuideOverlays.playerOverlay(this.$player, this.$preferences, this.$channel, this.$currentEpg, this.$nextEpg, this.$showControls, this.$showFullscreenOverlay, this.$qualityIndex, this.$scaleModeIndex, this.$qualityOptions, this.$subtitleTracks, this.$captionsEnabled, this.$isPlaying, this.$isMuted, this.$onPlaylistToggle, this.$onSettingsToggle, this.$onAudioToggle, this.$onSubtitlesToggle, this.$onTrackSelected, this.$onQualitySelected, this.$onScaleSelected, this.$onCreateGroup, this.$onClose, this.$pinned, this.$onPinToggle, this.$speedOptions, this.$onSpeedSelected, this.$showNoticeIndicator, this.$showAddToGroup, this.$playbackSpeedIndex, this.$audioIndex, this.$subtitleOptions, this.$statusText, this.$sortIndex, this.$onSearchChanged, this.$onGroupSelected, this.$isPanel, this.$isSearch, this.$showCaptionsMenu, this.$onSortChanged, this.$groupCounts, this.$streamFormat, this.$onStreamFormatChanged, this.$showModePill, composer, n, updateChangedFlags, updateChangedFlags2, updateChangedFlags3, updateChangedFlags4);
        // Function2 needs an Object result, so Unit signals that there is none.
        return Unit.INSTANCE;
    }
}
