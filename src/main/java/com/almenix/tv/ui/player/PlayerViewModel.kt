/*
 * Holds the player screen's overlay, timer and error state as one immutable PlayerUiState in a
 * MutableStateFlow, which the screen reads through state and changes only by calling the methods
 * here. Transient overlays such as controls, seek jump, volume, zap banner, history list and toast
 * are shown by setting a flag and cleared by a delayed coroutine in viewModelScope; most of them
 * keep their own Job, so a new call cancels and restarts that countdown. Playback progress for
 * non-live items and the recent-channels list are written to profile-scoped SharedPreferences, and
 * each progress change schedules a debounced profile push. Premium checks gate favorites,
 * bookmarks, catch-up, captions and recording, and portal and catch-up links are built from
 * credentials stored with playlists.
 */
package com.almenix.tv.ui.player

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.exoplayer.ExoPlayer
import app.player.AspectRatioMode
import app.player.PlayerUiState
import app.epg.EpgRepository
import app.epg.PlanManager
import app.epg.ProfileManager
import app.epg.UserListStore
import app.iptv.xtream.PortalClient
import okhttp3.OkHttpClient
import account.ProfileSync
import com.almenix.tv.data.db.PlaylistDao
import com.almenix.tv.data.models.Channel
import com.almenix.tv.data.models.EpgEntry
import com.almenix.tv.ui.livetv.LiveChannelRules
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * ViewModel for the player screen.
 */
@HiltViewModel
class PlayerViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val epgLoader: EpgRepository,
    private val userLists: UserListStore,
    private val premiumManager: PlanManager,
    private val profileManager: ProfileManager,
    val playlistDao: PlaylistDao,
    val profileSync: ProfileSync
) : ViewModel() {

    /**
     * Starting state: controls visible, fit resize mode, full volume, and a next-episode countdown
     * of 10, which is the same value that dismissNextEpisode and consumeAutoPlay restore.
     */
    private val _state = MutableStateFlow(
        PlayerUiState(
            controlsVisible = true,
            showSettings = false,
            aspectResizeMode = androidx.media3.ui.AspectRatioFrameLayout.RESIZE_MODE_FIT,
            sleepTimerMinutes = 0,
            sleepTimerRemainingMs = 0L,
            sleepTimerExpired = false,
            volumeLevel = 1.0f,
            showVolumeIndicator = false,
            zapLabel = null,
            zapLogoUrl = null,
            zapPositionText = null,
            showChannelHistory = false,
            recentChannels = emptyList(),
            showResumeDialog = false,
            resumePositionMs = 0L,
            showNextEpisodeBar = false,
            nextEpisodeCountdown = 10,
            nextEpisode = null,
            autoPlayNextEpisode = false,
            showChannelPanel = false,
            currentChannelIndex = 0,
            showDrawerGroups = false,
            drawerGroupFocusIdx = 0,
            drawerSelectedGroup = null,
            showError = false,
            errorFocusIdx = 0,
            showAudioPanel = false,
            showCatchupPanel = false,
            lastPlayedUrl = null,
            toastMessage = null,
            seekJumpMs = 0L,
            seekIsForward = true
        )
    )
    /**
     * Read-only view of the state. Every change in this class goes through _state.update or copy,
     * so observers always receive a whole new PlayerUiState.
     */
    val state: StateFlow<PlayerUiState> = _state.asStateFlow()

    /**
     * Filled by cacheCatchupCreds and read by canCatchUp and buildCatchupUrl. Both stay null until
     * that launched lookup finds an xtream playlist, so calls made before then see no credentials.
     */
    var catchupPlaylistType: String? = null
    var catchupCreds: JSONObject? = null

    /**
     * One Job per timed overlay. Each restart cancels the previous Job first, so only the newest
     * countdown can clear its flag.
     */
    private var controlsHideJob: Job? = null
    private var seekIndicatorJob: Job? = null
    private var volumeHideJob: Job? = null
    private var zapHideJob: Job? = null
    private var sleepJob: Job? = null
    private var nextEpJob: Job? = null
    private var historyHideJob: Job? = null
    private var pendingErrorJob: Job? = null
    /**
     * Debounce handle for profileSync.pushActiveProfile, shared by saveProgress and clearProgress
     * so that at most one push is pending at a time.
     */
    private var cwPushJob: Job? = null

    /**
     * Built on the first portal link resolution only: 8 s connect timeout, 10 s read timeout,
     * retries on connection failure and follows redirects.
     */
    private val portalOkHttp: OkHttpClient by lazy {
        OkHttpClient.Builder().connectTimeout(8L, java.util.concurrent.TimeUnit.SECONDS)
            .readTimeout(10L, java.util.concurrent.TimeUnit.SECONDS)
            .retryOnConnectionFailure(true).followRedirects(true).build()
    }

    /**
     * Runs after the _state initializer because it appears below it in the class body; placed
     * above it, loadRecentFromDisk would update a property that is not yet initialized.
     */
    init {
        loadRecentFromDisk()
    }

    fun setChannelIndex(idx: Int) {
        _state.update { it.copy(currentChannelIndex = idx) }
    }

    /**
     * Makes the controls visible and starts a fresh 3.5 s hide countdown, replacing any countdown
     * already running.
     */
    fun showControls() {
        _state.update { it.copy(controlsVisible = true) }
        restartControlsTimer()
    }

    /**
     * Hiding also cancels the countdown, so a stale timer cannot later rewrite controlsVisible,
     * for example forcing it true because a panel is open.
     */
    fun toggleControls() {
        if (_state.value.controlsVisible) {
            _state.update { it.copy(controlsVisible = false) }
            controlsHideJob?.cancel()
        } else {
            showControls()
        }
    }

    /**
     * A non-zero seekJumpMs is what marks the seek indicator as shown. It returns to 0 after 800
     * ms, while seekIsForward keeps its last value.
     */
    fun showSeek(jumpMs: Long, isForward: Boolean) {
        _state.update { it.copy(seekJumpMs = jumpMs, seekIsForward = isForward) }
        seekIndicatorJob?.cancel()
        seekIndicatorJob = viewModelScope.launch {
            delay(800)
            _state.update { it.copy(seekJumpMs = 0L) }
        }
    }

    /**
     * The message is cleared after 2.5 s. No Job is stored for this timer, so it is neither
     * cancelled by later calls nor listed in onCleared.
     */
    fun showToast(msg: String) {
        _state.update { it.copy(toastMessage = msg) }
        viewModelScope.launch {
            delay(2500)
            _state.update { it.copy(toastMessage = null) }
        }
    }

    /**
     * Steps of 0.1 are capped at 1.0, for example 0.95 gives 1.0. The indicator stays up for 2 s
     * and the controls for 3.5 s.
     */
    fun volumeUp() {
        val level = (_state.value.volumeLevel + 0.1f).coerceAtMost(1.0f)
        _state.update { it.copy(volumeLevel = level, showVolumeIndicator = true) }
        restartVolumeTimer()
        showControls()
    }

    /**
     * Steps of 0.1 are floored at 0.0, for example 0.05 gives 0.0.
     */
    fun volumeDown() {
        val level = (_state.value.volumeLevel - 0.1f).coerceAtLeast(0.0f)
        _state.update { it.copy(volumeLevel = level, showVolumeIndicator = true) }
        restartVolumeTimer()
        showControls()
    }

    fun showVolumeOverlay() {
        _state.update { it.copy(showVolumeIndicator = true) }
        restartVolumeTimer()
        showControls()
    }

    /**
     * The position text is 1-based: index 4 of 20 shows "5 / 20", and it is null when the total is
     * 0. The banner clears 3 s after the most recent zap.
     */
    fun showZap(channel: Channel, channelIndex: Int, totalChannels: Int) {
        val position = if (totalChannels > 0) "${channelIndex + 1} / $totalChannels" else null
        _state.update {
            it.copy(
                zapLabel = channel.name,
                zapLogoUrl = channel.logoUrl,
                zapPositionText = position
            )
        }
        // Add to history
        val current = _state.value.recentChannels.toMutableList()
        // Removing any entry with the same stream URL before prepending moves a revisited channel
        // to the front instead of listing it twice.
        current.removeAll { it.streamUrl == channel.streamUrl }
        current.add(0, channel)
        // At most one entry is added per call, so a list that was capped at 10 can reach 11 here
        // and drops only its oldest entry.
        if (current.size > 10) current.removeAt(current.size - 1)
        _state.update { it.copy(recentChannels = current) }
        saveRecentToDisk(current)

        zapHideJob?.cancel()
        zapHideJob = viewModelScope.launch {
            delay(3000)
            _state.update {
                it.copy(
                    zapLabel = null,
                    zapLogoUrl = null,
                    zapPositionText = null
                )
            }
        }
    }

    /**
     * Cycles 0 → 15 → 30 → 60 → 0 minutes. A value not in the list gives indexOf -1 and so wraps
     * to index 0 (Off). Example: 30 is at index 2, so the next index is 3, which is 60 minutes or
     * 3,600,000 ms.
     */
    fun cycleSleepTimer() {
        val options = listOf(0, 15, 30, 60)
        val currentIdx = options.indexOf(_state.value.sleepTimerMinutes)
        val nextIdx = (currentIdx + 1) % options.size
        val minutes = options[nextIdx]
        val remainingMs = minutes * 60_000L
        _state.update {
            it.copy(
                sleepTimerMinutes = minutes,
                sleepTimerRemainingMs = remainingMs,
                sleepTimerExpired = false
            )
        }
        // Cancelling first means only one countdown ticks. Choosing Off just stops it and leaves
        // remaining at 0.
        sleepJob?.cancel()
        if (minutes > 0) {
            sleepJob = viewModelScope.launch {
                var remaining = remainingMs
                // The countdown lives in the local remaining value and the state only mirrors it
                // each second. On the last tick sleepTimerExpired becomes true and remaining
                // becomes 0, while sleepTimerMinutes stays set.
                while (remaining > 0) {
                    delay(1_000L)
                    remaining -= 1_000L
                    if (remaining <= 0) {
                        _state.update { it.copy(sleepTimerExpired = true, sleepTimerRemainingMs = 0L) }
                    } else {
                        _state.update { it.copy(sleepTimerRemainingMs = remaining) }
                    }
                }
            }
        }
    }

    /**
     * Runs 10 one-second ticks that publish 9 down to 0. It then hides the bar and raises
     * autoPlayNextEpisode, which stays raised until consumeAutoPlay or dismissNextEpisode resets
     * it.
     */
    fun startNextEpisodeCountdown(next: Channel) {
        _state.update {
            it.copy(
                showNextEpisodeBar = true,
                nextEpisodeCountdown = 10,
                nextEpisode = next,
                autoPlayNextEpisode = false
            )
        }
        // Restarting replaces any earlier countdown, so two countdowns never decrement the same
        // field.
        nextEpJob?.cancel()
        nextEpJob = viewModelScope.launch {
            for (i in 10 downTo 1) {
                delay(1000)
                _state.update { it.copy(nextEpisodeCountdown = i - 1) }
            }
            _state.update { it.copy(showNextEpisodeBar = false, autoPlayNextEpisode = true) }
        }
    }

    fun dismissNextEpisode() {
        // Cancelling before the reset keeps a running countdown from raising autoPlayNextEpisode
        // after the dismissal.
        nextEpJob?.cancel()
        _state.update {
            it.copy(
                showNextEpisodeBar = false,
                nextEpisodeCountdown = 10,
                nextEpisode = null,
                autoPlayNextEpisode = false
            )
        }
    }

    /**
     * Resets the same fields as dismissNextEpisode without cancelling nextEpJob, which has already
     * finished by the time the auto-play flag is raised.
     */
    fun consumeAutoPlay() {
        _state.update {
            it.copy(
                autoPlayNextEpisode = false,
                showNextEpisodeBar = false,
                nextEpisodeCountdown = 10,
                nextEpisode = null
            )
        }
    }

    fun setLastPlayedUrl(url: String) {
        _state.update { it.copy(lastPlayedUrl = url) }
    }

    /**
     * Opening stops the hide countdown so the controls stay up under the settings. Closing through
     * this toggle leaves them visible with no countdown, whereas hideSettings restarts one.
     */
    fun toggleSettings() {
        val show = !_state.value.showSettings
        _state.update { it.copy(showSettings = show, controlsVisible = true) }
        if (show) controlsHideJob?.cancel()
    }

    /**
     * The catch-up panel is exclusive with settings, the channel panel and the audio panel, so
     * opening or closing it also closes those three.
     */
    fun toggleCatchupPanel() {
        val show = !_state.value.showCatchupPanel
        _state.update {
            it.copy(
                showCatchupPanel = show,
                showSettings = false,
                showChannelPanel = false,
                showAudioPanel = false
            )
        }
        if (show) controlsHideJob?.cancel()
    }

    fun hideCatchupPanel() {
        _state.update { it.copy(showCatchupPanel = false) }
        restartControlsTimer()
    }

    fun hideSettings() {
        _state.update { it.copy(showSettings = false) }
        restartControlsTimer()
    }

    /**
     * Closes settings but leaves the hide countdown alone. restartControlsTimer keeps the controls
     * visible while this panel is open.
     */
    fun toggleAudioPanel() {
        _state.update { it.copy(showAudioPanel = !it.showAudioPanel, showSettings = false) }
    }

    fun hideAudioPanel() {
        _state.update { it.copy(showAudioPanel = false) }
    }

    fun hideAudioTracks() = hideAudioPanel()

    /**
     * The controls are hidden and the countdown is cancelled both when opening and when closing.
     */
    fun toggleChannelPanel() {
        val show = !_state.value.showChannelPanel
        _state.update { it.copy(showChannelPanel = show, controlsVisible = false) }
        controlsHideJob?.cancel()
    }

    /**
     * Also closes the group list inside the drawer, then brings the controls back with a new
     * countdown.
     */
    fun hideChannelPanel() {
        _state.update { it.copy(showChannelPanel = false, showDrawerGroups = false) }
        showControls()
    }

    fun setDrawerSelectedGroup(name: String?) {
        _state.update { it.copy(drawerSelectedGroup = name) }
    }

    fun setDrawerShowGroups(show: Boolean) {
        _state.update { it.copy(showDrawerGroups = show) }
    }

    fun setDrawerGroupFocus(idx: Int) {
        _state.update { it.copy(drawerGroupFocusIdx = idx) }
    }

    /**
     * Opening hides the controls and closes the list automatically after 5 s. Closing cancels that
     * auto-close.
     */
    fun toggleChannelHistory() {
        if (_state.value.showChannelHistory) {
            historyHideJob?.cancel()
            _state.update { it.copy(showChannelHistory = false) }
        } else {
            _state.update { it.copy(showChannelHistory = true, controlsVisible = false) }
            controlsHideJob?.cancel()
            historyHideJob?.cancel()
            historyHideJob = viewModelScope.launch {
                delay(5000)
                _state.update { it.copy(showChannelHistory = false) }
            }
        }
    }

    fun hideChannelHistory() {
        historyHideJob?.cancel()
        _state.update { it.copy(showChannelHistory = false) }
    }

    /**
     * An unknown current mode gives -1, which is coerced to 0, so the cycle then moves to
     * entries[1]. The last entry wraps to entries[0].
     */
    fun cycleAspectRatio() {
        val modes = AspectRatioMode.entries
        val currentIndex = modes.indexOfFirst {
            it.resizeMode == _state.value.aspectResizeMode
        }.coerceAtLeast(0)
        val nextIndex = (currentIndex + 1) % modes.size
        _state.update { it.copy(aspectResizeMode = modes[nextIndex].resizeMode) }
        showControls()
    }

    /**
     * Falls back to "Fit" when no AspectRatioMode matches the stored resize mode.
     */
    fun getAspectLabel(): String {
        return AspectRatioMode.entries.find {
            it.resizeMode == _state.value.aspectResizeMode
        }?.label ?: "Fit"
    }

    /**
     * Example: 125,000 ms left gives "2m 5s" and 45,000 ms gives "45s". After expiry the minutes
     * are still non-zero and 0 ms remain, so the label reads "0s".
     */
    fun sleepTimerLabel(): String {
        val minutes = _state.value.sleepTimerMinutes
        val remainingMs = _state.value.sleepTimerRemainingMs
        if (minutes == 0) return "Off"
        val mins = remainingMs / 60_000L
        val secs = (remainingMs % 60_000L) / 1000
        return buildString {
            if (mins > 0) append("${mins}m ")
            append("${secs}s")
        }
    }

    fun dismissResume() {
        _state.update { it.copy(showResumeDialog = false, resumePositionMs = 0L) }
    }

    /** Clears the error and prepares the same stream again. */
    fun retry(player: ExoPlayer, channel: Channel) {
        // Cancelling the delayed error first stops a previously scheduled error screen from
        // appearing after the retry.
        cancelPendingError()
        clearError()
        // A new item is set only when the player has none; otherwise the current item is prepared
        // again even if it differs from channel.
        if (player.currentMediaItem == null) player.setMediaItem(androidx.media3.common.MediaItem.fromUri(channel.streamUrl))
        player.prepare()
        player.playWhenReady = true
    }

    fun getNowProgram(channel: Channel): EpgEntry? {
        return epgLoader.currentEntry(channel)
    }

    fun getNextProgram(channel: Channel): EpgEntry? {
        return epgLoader.nextEntry(channel)
    }

    /**
     * Keeps entries that end after now, so the programme already airing counts toward limit: with
     * 3 you get the current programme and the next two. An unresolvable key or a missing map entry
     * gives an empty list.
     */
    fun getUpcomingPrograms(channel: Channel, limit: Int = 3): List<EpgEntry> {
        val now = System.currentTimeMillis()
        val key = epgLoader.resolveEpgKey(channel) ?: return emptyList()
        return epgLoader.epgData.value[key]
            ?.filter { it.end > now }
            ?.sortedBy { it.start }
            ?.take(limit) ?: emptyList()
    }

    /**
     * The look-back window comes from the catchup_window_days setting (default 3 days) and is
     * limited to 100 entries.
     */
    fun getCatchupEntries(channel: Channel): List<EpgEntry> {
        val windowDays = profileManager.prefs("tvpro_settings")
            .getInt("catchup_window_days", 3)
        return epgLoader.getPastEntries(channel, maxCount = 100, days = windowDays)
    }

    fun toggleFavorite(channel: Channel) {
        // Without an active plan the call silently does nothing; isFavorite below is not gated.
        if (!premiumManager.isActive()) return
        userLists.toggleFavorite(channel.streamUrl)
    }

    fun toggleBookmark(channel: Channel) {
        if (!premiumManager.isActive()) return
        userLists.toggleWatchLater(channel.streamUrl)
    }

    fun isFavorite(channel: Channel): Boolean {
        return userLists.favoriteUrls.value.contains(channel.streamUrl)
    }

    fun hasFullAccess(): Boolean = premiumManager.isActive()

    /**
     * Depends on the credentials cached by cacheCatchupCreds, so the result can change once that
     * lookup completes.
     */
    fun canCatchUp(channel: Channel): Boolean =
        LiveChannelRules.canCatchUp(premiumManager.isActive(), channel, catchupPlaylistType, catchupCreds)

    fun canUseCc(): Boolean = premiumManager.isActive()

    fun canRecord(): Boolean = premiumManager.isActive()

    // ── Resume playback ──
    fun checkResume(channel: Channel) {
        // Live channels never resume, and a dialog appears only past 30 s: 20,000 ms stays silent,
        // 45,000 ms offers a resume.
        if (channel.type == "live") return
        val pos = getPrefs().getLong("pos_${channel.streamUrl.hashCode()}", 0L)
        if (pos > 30000L) {
            _state.update { it.copy(showResumeDialog = true, resumePositionMs = pos) }
        }
    }

    /**
     * Returns the raw saved position without the 30 s threshold used by checkResume.
     */
    fun getSavedPosition(channel: Channel): Long {
        if (channel.type == "live") return 0L
        return getPrefs().getLong("pos_${channel.streamUrl.hashCode()}", 0L)
    }

    /**
     * Every key is built from the hash of the stream URL, the same scheme checkResume,
     * getSavedPosition and clearProgress read. Non-positive positions and live channels are
     * ignored.
     */
    fun saveProgress(channel: Channel, positionMs: Long, durationMs: Long = 0L, sync: Boolean = false) {
        if (channel.type == "live" || positionMs <= 0) return
        val key = "pos_${channel.streamUrl.hashCode()}"
        val durKey = "dur_${channel.streamUrl.hashCode()}"
        val metaUrl = "url_${channel.streamUrl.hashCode()}"
        val metaTs = "ts_${channel.streamUrl.hashCode()}"
        // Written only for series with a non-blank stableId, and removed again when the episode is
        // finished.
        val showIpKey = channel.stableId?.takeIf { it.isNotBlank() }?.let { "show_ip_$it" }
        // 95% or more counts as finished: for 3,600,000 ms the threshold is 3,420,000 ms. sync
        // uses commit, which writes before returning, while apply writes in the background.
        if (durationMs > 0 && positionMs >= (durationMs * 0.95).toLong()) {
            val edit = getPrefs().edit().remove(key).remove(durKey).remove(metaUrl).remove(metaTs)
            if (showIpKey != null) edit.remove(showIpKey)
            if (sync) edit.commit() else edit.apply()
            // Auto-remove from watch later when finished
            if (userLists.watchLaterUrls.value.contains(channel.streamUrl)) {
                userLists.toggleWatchLater(channel.streamUrl)
            }
        } else {
            val prefsEdit = getPrefs().edit().putLong(key, positionMs).putString(metaUrl, channel.streamUrl).putLong(metaTs, System.currentTimeMillis())
            if (durationMs > 0) prefsEdit.putLong(durKey, durationMs)
            if (showIpKey != null && channel.type == "series") prefsEdit.putBoolean(showIpKey, true)
            // Persist display metadata for the continue-watching row
            if (channel.type == "series" || channel.type == "vod") {
                prefsEdit.putString("cw_name_${channel.streamUrl.hashCode()}", channel.name)
                if (!channel.logoUrl.isNullOrBlank()) prefsEdit.putString("cw_logo_${channel.streamUrl.hashCode()}", channel.logoUrl)
                if (!channel.groupName.isNullOrBlank()) prefsEdit.putString("cw_group_${channel.streamUrl.hashCode()}", channel.groupName)
                prefsEdit.putString("cw_type_${channel.streamUrl.hashCode()}", channel.type)
                if (!channel.providerKey.isNullOrBlank()) prefsEdit.putString("cw_pk_${channel.streamUrl.hashCode()}", channel.providerKey)
            }
            if (sync) prefsEdit.commit() else prefsEdit.apply()
        }
        // Debounce the continue-watching push while progress keeps changing
        cwPushJob?.cancel()
        cwPushJob = viewModelScope.launch {
            delay(10000L)
            profileSync.pushActiveProfile()
        }
    }

    /**
     * Removes position, duration and URL but writes a fresh timestamp and leaves the cw_ metadata.
     * It pushes at once, replacing any pending debounced push.
     */
    fun clearProgress(channel: Channel) {
        val hash = channel.streamUrl.hashCode()
        getPrefs().edit()
            .remove("pos_$hash").remove("dur_$hash").remove("url_$hash").putLong("ts_$hash", System.currentTimeMillis())
            .apply()
        cwPushJob?.cancel()
        cwPushJob = viewModelScope.launch {
            profileSync.pushActiveProfile()
        }
    }

    /**
     * Resolves a portal stream link from the playlist's stored credentials.
     * Returns null when the credentials are missing or incomplete.
     */
    suspend fun resolvePortalUrl(channel: Channel): String? {
        // Each missing step returns null: no provider key, no stored playlist, no credentials, or
        // credentials that are not valid JSON.
        val providerKey = channel.providerKey ?: return null
        val dbPlaylist = playlistDao.getPlaylist(providerKey) ?: return null
        val creds = try { dbPlaylist.credentials?.let { org.json.JSONObject(it) } } catch (_: Exception) { null } ?: return null
        
        // Portal link resolution needs token, base URL and MAC
        val playlistToken = creds.optString("token", "")
        val playlistBaseUrl = creds.optString("baseUrl", "")
        val playlistMac = creds.optString("mac", "")
        // A link is requested only when token, base URL and MAC are all non-blank. Live channels
        // use the "itv" type, and every other type, including series, uses "vod".
        if (playlistToken.isNotBlank() && playlistBaseUrl.isNotBlank() && playlistMac.isNotBlank()) {
            val type = if (channel.type == "live") "itv" else "vod"
            return PortalClient.createLink(portalOkHttp, playlistBaseUrl, playlistToken, playlistMac, channel.streamUrl, type)
        }

        return null
    }

    /**
     * Shows the error after the delay unless cancelPendingError or a newer call comes first. It
     * does not inspect the player itself.
     */
    fun scheduleErrorIfStillFailing(delayMs: Long = 3500L) {
        pendingErrorJob?.cancel()
        pendingErrorJob = viewModelScope.launch {
            delay(delayMs)
            _state.update { it.copy(showError = true, errorFocusIdx = 0) }
        }
    }

    /**
     * No Job is kept, so this reconnect is not stopped by cancelPendingError or retry and runs
     * unless viewModelScope is cancelled first.
     */
    fun schedulePlayerReconnect(player: ExoPlayer, delayMs: Long = 2500L) {
        viewModelScope.launch {
            delay(delayMs)
            player.prepare()
            player.playWhenReady = true
        }
    }

    /**
     * Shows the error at once with focus reset to the first option, the same reset the delayed
     * path uses.
     */
    fun showError() {
        _state.update { it.copy(showError = true, errorFocusIdx = 0) }
    }

    fun clearError() {
        _state.update { it.copy(showError = false, errorFocusIdx = 0) }
    }

    fun setErrorFocus(idx: Int) {
        _state.update { it.copy(errorFocusIdx = idx) }
    }

    fun cancelPendingError() {
        pendingErrorJob?.cancel()
        // Clearing the reference as well as cancelling leaves no finished Job behind for the next
        // schedule call.
        pendingErrorJob = null
    }

    /**
     * After 3.5 s the controls hide unless settings, catch-up, channel or audio panel is open, in
     * which case they are forced visible. The history list is not among these checks.
     */
    private fun restartControlsTimer() {
        controlsHideJob?.cancel()
        controlsHideJob = viewModelScope.launch {
            delay(3500)
            _state.update {
                if (it.showSettings || it.showCatchupPanel ||
                    it.showChannelPanel || it.showAudioPanel) {
                    it.copy(controlsVisible = true)
                } else {
                    it.copy(controlsVisible = false)
                }
            }
        }
    }

    /**
     * The volume indicator hides 2 s after the most recent volume change.
     */
    private fun restartVolumeTimer() {
        volumeHideJob?.cancel()
        volumeHideJob = viewModelScope.launch {
            delay(2000)
            _state.update { it.copy(showVolumeIndicator = false) }
        }
    }

    /**
     * Exposes the store's favorites flow directly, so any change made through userLists appears
     * here.
     */
    val favoritesFlow: StateFlow<Set<String>> = userLists.favoriteUrls

    /**
     * All three preference accessors go through profileManager.prefs with a base name, so saved
     * positions, history and settings are kept per active profile.
     */
    fun profilePrefs(baseName: String): SharedPreferences = profileManager.prefs(baseName)
    private fun getPrefs(): SharedPreferences = profileManager.prefs("tvpro_continue_watching")
    private fun getHistoryPrefs(): SharedPreferences = profileManager.prefs("tvpro_channel_history")

    /**
     * Reads the short keys written by saveRecentToDisk. u and n are required, and getString throws
     * when they are missing, which abandons the whole load; optional fields map blank to null,
     * with type defaulting to live and provider to m3u.
     */
    private fun loadRecentFromDisk() {
        try {
            val json = getHistoryPrefs().getString("recent_channels", null) ?: return
            val arr = org.json.JSONArray(json)
            val channels = mutableListOf<Channel>()
            for (i in 0 until arr.length()) {
                val obj = arr.getJSONObject(i)
                channels.add(Channel(
                    streamUrl = obj.getString("u"),
                    name = obj.getString("n"),
                    type = obj.optString("t", "live"),
                    provider = obj.optString("pv", "m3u"),
                    logoUrl = obj.optString("l").takeIf { it.isNotBlank() },
                    groupName = obj.optString("g").takeIf { it.isNotBlank() },
                    providerKey = obj.optString("p").takeIf { it.isNotBlank() },
                    stableId = obj.optString("s").takeIf { it.isNotBlank() },
                    tvgId = obj.optString("tg").takeIf { it.isNotBlank() },
                    epgId = obj.optString("e").takeIf { it.isNotBlank() }
                ))
            }
            // An empty saved array leaves the initial empty list as it is.
            if (channels.isNotEmpty()) {
                _state.update { it.copy(recentChannels = channels) }
            }
        } catch (_: Exception) { /* corrupt pref — ignore */ }
    }

    /**
     * Blank optional fields are omitted, which loadRecentFromDisk turns back into null. At most 10
     * channels are written.
     */
    private fun saveRecentToDisk(channels: List<Channel>) {
        try {
            val arr = org.json.JSONArray()
            for (ch in channels.take(10)) {
                val obj = JSONObject()
                obj.put("u", ch.streamUrl)
                obj.put("n", ch.name)
                obj.put("t", ch.type)
                obj.put("pv", ch.provider)
                if (!ch.logoUrl.isNullOrBlank()) obj.put("l", ch.logoUrl)
                if (!ch.groupName.isNullOrBlank()) obj.put("g", ch.groupName)
                if (!ch.providerKey.isNullOrBlank()) obj.put("p", ch.providerKey)
                if (!ch.stableId.isNullOrBlank()) obj.put("s", ch.stableId)
                if (!ch.tvgId.isNullOrBlank()) obj.put("tg", ch.tvgId)
                if (!ch.epgId.isNullOrBlank()) obj.put("e", ch.epgId)
                arr.put(obj)
            }
            // apply writes in the background, so zapping does not wait on the disk write.
            getHistoryPrefs().edit().putString("recent_channels", arr.toString()).apply()
        } catch (_: Exception) { /* ignore */ }
    }
    /**
     * Takes the first xtream playlist whose credentials parse and contain a non-blank server, then
     * stops. If none match, the cached values are left unchanged.
     */
    fun cacheCatchupCreds() {
        viewModelScope.launch {
            val playlists = playlistDao.getAll()
            for (p in playlists) {
                if (p.playlistType == "xtream") {
                    val json = try { p.credentials?.let { JSONObject(it) } } catch (_: Exception) { null }
                    if (json != null && json.optString("server").isNotBlank()) {
                        catchupPlaylistType = "xtream"
                        catchupCreds = json
                        break
                    }
                }
            }
        }
    }

    /**
     * Uses whatever credentials are cached at call time, which may still be null.
     */
    fun buildCatchupUrl(channel: Channel, entry: EpgEntry): String? = LiveChannelRules.buildCatchupUrl(catchupCreds, channel, entry)

    /**
     * Cancels the overlay and countdown jobs explicitly; viewModelScope itself is also cancelled
     * when the ViewModel is cleared, which ends any other coroutine launched here.
     */
    override fun onCleared() {
        super.onCleared()
        controlsHideJob?.cancel()
        volumeHideJob?.cancel()
        zapHideJob?.cancel()
        sleepJob?.cancel()
        nextEpJob?.cancel()
        historyHideJob?.cancel()
    }
}
