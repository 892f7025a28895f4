/*
 * Backs the settings screen through one SettingsState flow that holds everything the UI shows.
 * Each public action either writes a preference and mirrors it into that state, or launches a
 * coroutine in viewModelScope that calls the database, account repository, importers or EPG loader
 * and then updates the state. On construction it loads playlists, account, preferences and sync
 * time, and it reloads them when the active profile, the profile list or the cloud playlist flows
 * change. Playlist imports go through importPlaylistInline, which writes channels under a
 * temporary provider key and swaps them in afterwards. Many paid features check
 * premiumManager.isActive() first and set premiumGateMessage instead of acting when it is false.
 */
package com.almenix.tv.ui.settings

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import account.AccountRepository
import account.PlaylistSync
import account.ProfileSync
import com.almenix.tv.data.db.AppDatabase
import com.almenix.tv.data.db.ProfileEntity
import com.almenix.tv.data.models.Playlist
import com.almenix.tv.data.models.TimeFormatHolder
import com.almenix.tv.data.network.PlaylistSyncDto
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import app.iptv.xtream.PlaylistParser
import app.iptv.xtream.PortalClient
import app.iptv.xtream.XtreamChannelLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import app.epg.EpgRepository
import app.epg.PlanManager
import app.epg.ProfileManager
import app.epg.UserListStore
import app.ui.settings.GroupsCacheEntry
import app.ui.settings.Section as SettingsSection
import app.ui.settings.SettingsState
import app.ui.settings.SortMode
import kotlinx.coroutines.flow.first
import app.ui.settings.SortSettings
import app.ui.settings.SortComparator
import app.ui.settings.M3uImportJob
import app.ui.settings.PortalImportJob
import app.ui.settings.XtreamImportJob
import theme.AppColors
import java.io.File
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.inject.Inject

/**
 * Hilt creates this class and hands it the application Context, not an Activity, so any activity
 * it starts, as in downloadUpdate, needs FLAG_ACTIVITY_NEW_TASK.
 */
@HiltViewModel
class SettingsViewModel @Inject constructor(
    @ApplicationContext val context: Context,
    val db: AppDatabase,
    val accountRepo: AccountRepository,
    val parser: PlaylistParser,
    val xtream: XtreamChannelLoader,
    val portal: PortalClient,
    val epgLoader: EpgRepository,
    val profileManager: ProfileManager,
    val playlistSync: PlaylistSync,
    val profileSync: ProfileSync,
    private val userListsService: UserListStore,
    val premiumManager: PlanManager,
) : ViewModel() {

    /**
     * Every write goes through _state.update, which applies the copy lambda to the current value
     * and retries if another coroutine changed it in between, so concurrent updates to different
     * fields don't overwrite each other.
     */
    val _state = MutableStateFlow(SettingsState())
    /**
     * Read-only view of _state for the screen to collect.
     */
    val state: StateFlow<SettingsState> = _state.asStateFlow()

    var wasLifetimeBeforeCheckout = false

    /**
     * Passed through from profileManager, so the screen needs only this ViewModel to follow
     * profile changes.
     */
    val activeProfile: StateFlow<ProfileEntity?> = profileManager.activeProfile
    val profiles: StateFlow<List<ProfileEntity>> = profileManager.profiles
    val maxProfiles = 5
    val sessionExpired: StateFlow<Boolean> = accountRepo.sessionExpired

    /**
     * Device-wide file, not read through profileManager like prefs, so the seen-feature flags are
     * shared by all profiles. The file is not opened until getNewFeatures or markFeatureSeen first
     * uses it.
     */
    private val devicePrefs by lazy {
        context.getSharedPreferences("tvpro_device", Context.MODE_PRIVATE)
    }

    // Held as a field: SharedPreferences only keeps weak references to listeners
    private val previewPrefsListener = SharedPreferences.OnSharedPreferenceChangeListener { prefs, key ->
        when (key) {
            "preview_in_drawer_enabled" -> _state.update { it.copy(previewInDrawerEnabled = prefs.getBoolean(key, false)) }
            "preview_warning_seen" -> _state.update { it.copy(previewWarningSeen = prefs.getBoolean(key, false)) }
        }
    }

    /**
     * Property initializers run in declaration order, so previewPrefsListener already exists when
     * this block registers it. hiddenGroupsCache is declared below this block and is initialized
     * only after it.
     */
    init {
        // One-time loads. The collectors below repeat most of them whenever their flows emit.
        loadPlaylists()
        loadAccountInfo()
        loadPreferences()
        refreshSyncTimestamp()
        // activeProfile is a StateFlow, so it emits its current value right away. That repeats the
        // three loads once at start, and again on every profile switch.
        viewModelScope.launch {
            activeProfile.collectLatest { _ ->
                loadPlaylists()
                loadAccountInfo()
                loadPreferences()
            }
        }
        // Runs only for a non-empty profile list. It refreshes the manager's data before reloading
        // playlists and preferences that may depend on it.
        viewModelScope.launch {
            profileManager.profiles.collectLatest { report ->
                if (report.isNotEmpty()) {
                    profileManager.refreshProfiles()
                    loadPlaylists()
                    loadPreferences()
                }
            }
        }
        // Any non-empty emission of synced playlists reloads the local playlist list. This
        // collector is separate from the import collector below.
        viewModelScope.launch {
            playlistSync.playlists.collectLatest { result ->
                if (result.isNotEmpty()) {
                    loadPlaylists()
                }
            }
        }
        // Second, independent collector on the same playlistSync.playlists flow. collectLatest
        // cancels an unfinished handler when a new list arrives.
        viewModelScope.launch {
            // Pending cloud playlists are imported without asking, once: the list is emptied when handed on.
            // The prompt path in pullCloudPlaylists is used only when the user opens the playlists section.
            playlistSync.playlists.collectLatest { pending ->
                if (pending.isNotEmpty()) { importPendingCloudPlaylists(pending); playlistSync.discoveredPlaylists.value = emptyList() }
            }
        }
        // Keeps the two preview flags in state when another component writes them. It is
        // registered on the object prefs returns at construction time.
        prefs.registerOnSharedPreferenceChangeListener(previewPrefsListener)
    }

    /**
     * Group lists with counts, keyed by provider key. loadGroupsForKey fills it and
     * invalidateGroupsCache drops an entry when that playlist is deleted. A LinkedHashMap keeps
     * the keys in insertion order and has no size limit.
     */
    private val hiddenGroupsCache = LinkedHashMap<String, GroupsCacheEntry>()

    /**
     * Reads a timestamp that this class never writes. The 0L default means no sync has been
     * recorded.
     */
    private fun refreshSyncTimestamp() {
        val syncPrefs = context.getSharedPreferences("tvpro_sync_meta", Context.MODE_PRIVATE)
        _state.update { it.copy(lastSyncMillis = syncPrefs.getLong("last_sync_millis", 0L)) }
    }

    /**
     * A getter, not a stored value. Each use asks profileManager again instead of keeping the
     * first SharedPreferences it returned.
     */
    val prefs: SharedPreferences get() = profileManager.prefs("tvpro_settings")

    // ─── New Feature Indicators ───────────────────────────────────────────

    fun getNewFeatures(): Set<SettingsSection> {
        // PROFILES is the only section that can be reported as new. It stays in the result until
        // markFeatureSeen(PROFILES) stores "profiles".
        val seenFeatures = devicePrefs.getStringSet("seen_features", emptySet()) ?: emptySet()
        val newFeatures = mutableSetOf<SettingsSection>()
        if (!seenFeatures.contains("profiles")) {
            newFeatures.add(SettingsSection.PROFILES)
        }
        return newFeatures
    }

    fun markFeatureSeen(section: SettingsSection) {
        when (section) {
            SettingsSection.PROFILES -> {
                // toMutableSet copies the stored set, so the edit writes a new set instead of
                // changing the one SharedPreferences handed back.
                val seenFeatures = devicePrefs.getStringSet("seen_features", emptySet())?.toMutableSet() ?: mutableSetOf()
                seenFeatures.add("profiles")
                devicePrefs.edit().putStringSet("seen_features", seenFeatures).apply()
            }
            else -> {}
        }
    }
    /**
     * Collects the DAO flow for as long as viewModelScope lives, so every change to the playlist
     * table re-emits here. With no row where isActive == 1, the previous activeProviderKey,
     * autoEpgUrl and epgUrl stay in state. An active M3U playlist gives a null buildAutoEpgUrl
     * result, which also keeps the old autoEpgUrl.
     */
    fun loadPlaylists() {
        viewModelScope.launch {
            db.playlistDao().getAllPlaylists().collect { playlists ->
                val active = playlists.firstOrNull { it.isActive == 1 }
                val activeKey = active?.providerKey
                _state.update { it.copy(
                    playlists = playlists,
                    activeProviderKey = activeKey ?: it.activeProviderKey,
                    autoEpgUrl = active?.let { p -> buildAutoEpgUrl(p) } ?: it.autoEpgUrl,
                    epgUrl = active?.epgUrl ?: it.epgUrl,
                ) }
            }
        }
    }

    /**
     * first() takes one value and stops collecting. Later account changes show up only when this
     * runs again, for example from onLoginSuccess or the profile collector.
     */
    private fun loadAccountInfo() {
        viewModelScope.launch {
            val account = accountRepo.userFlow.first()
            _state.update { it.copy(account = account) }
        }
    }

    /**
     * Stores only the size of the fetched list. The list itself is kept by loadDevices.
     */
    private fun loadDeviceCount() {
        viewModelScope.launch {
            val count = accountRepo.fetchDevices().size
            _state.update { it.copy(deviceCount = count) }
        }
    }

    fun loadDevices() {
        viewModelScope.launch {
            val devices = accountRepo.fetchDevices()
            _state.update { it.copy(devices = devices) }
        }
    }

    /**
     * After a login both the account and the premium fields are re-read.
     */
    fun onLoginSuccess() {
        loadAccountInfo()
        refreshPremiumStatus()
    }

    /**
     * Reads synchronously on the calling thread and falls back to the defaults shown when a key is
     * absent, for example 3 s buffer, "24h" time format, 4 h EPG and 24 h playlist refresh.
     */
    private fun loadPreferences() {
        val theme     = prefs.getString("color_theme_key", "default") ?: "default"
        val audio     = prefs.getString("audio_lang", "auto") ?: "auto"
        val subs      = prefs.getString("subtitle_lang", "off") ?: "off"
        val subsEnabled = prefs.getBoolean("subs_enabled", false)
        val bufSec    = prefs.getInt("buffer_size", 3)
        val fmt       = prefs.getString("stream_format", "auto") ?: "auto"
        val tfmt      = prefs.getString("time_format", "24h") ?: "24h"
        val adultEnabled = prefs.getBoolean("adult_filter_enabled", false)
        val sportsLang = prefs.getString("sports_lang", "en") ?: "en"
        val avSync    = prefs.getInt("av_sync_ms", 0)
        val pin       = prefs.getBoolean("pin_lock_enabled", false)
        val bootPreload  = prefs.getBoolean("boot_preload_enabled", false)
        val catchupDays  = prefs.getInt("catchup_window_days", 3)
        val previewDrawer     = prefs.getBoolean("preview_in_drawer_enabled", false)
        val previewWarningSeen = prefs.getBoolean("preview_warning_seen", false)
        val epgHours     = prefs.getInt("epg_refresh_hours", 4)
        val playlistHours = prefs.getInt("playlist_refresh_hours", 24)
        // setPin("") stores an empty string, not null. isNullOrEmpty makes both cases give
        // pinIsSet = false.
        val pinValue  = prefs.getString("pin_lock_value", null)
        val pinIsSet  = !pinValue.isNullOrEmpty()
        // Pushes the stored interval into the loader on every reload, so the loader follows the
        // current profile's value.
        epgLoader.refreshHours = epgHours
        _state.update { it.copy(
            colorThemeKey = theme,
            audioLang     = audio,
            subtitleLang  = subs,
            subsEnabled   = subsEnabled,
            bufferSize    = bufSec,
            streamFormat  = fmt,
            timeFormat    = tfmt,
            adultFilterEnabled = adultEnabled,
            sportsLang    = sportsLang,
            avSyncMs      = avSync,
            pinLockEnabled = pin,
            pinIsSet      = pinIsSet,
            bootPreloadEnabled = bootPreload,
            catchupWindowDays = catchupDays,
            previewInDrawerEnabled = previewDrawer,
            previewWarningSeen = previewWarningSeen,
            epgRefreshHours     = epgHours,
            playlistRefreshHours = playlistHours,
        ) }
    }

    /**
     * Keys follow "sort_<target>_<tab>", the same scheme setSortMode writes. The six arguments are
     * positional and must stay in SortSettings' constructor order: live, movies, then series, each
     * groups before channels. It is loaded only when the APPEARANCE section is opened.
     */
    fun loadSortSettings() {
        val sort = SortSettings(
            SortMode.fromKey(prefs.getString("sort_groups_live", "default")),
            SortMode.fromKey(prefs.getString("sort_channels_live", "default")),
            SortMode.fromKey(prefs.getString("sort_groups_movies", "default")),
            SortMode.fromKey(prefs.getString("sort_channels_movies", "default")),
            SortMode.fromKey(prefs.getString("sort_groups_series", "default")),
            SortMode.fromKey(prefs.getString("sort_channels_series", "default")),
        )
        _state.update { it.copy(sortSettings = sort) }
    }

    fun setSortMode(tab: String, target: String, mode: SortMode) {
        if (!premiumManager.isActive()) {
            _state.update { it.copy(premiumGateMessage = "Upgrade to customize sort & order") }
            return
        }
        // Example: tab "movies" and target "groups" give the key "sort_groups_movies" and the when
        // key "groups_movies", which sets moviesGroups.
        val key = "sort_" + target + "_" + tab
        prefs.edit().putString(key, mode.key).apply()
        // An unknown target/tab pair still writes its preference but leaves sortSettings in state
        // unchanged.
        _state.update {
            val sort = when ("${target}_$tab") {
                "groups_movies" -> it.sortSettings.copy(moviesGroups = mode)
                "channels_live" -> it.sortSettings.copy(liveChannels = mode)
                "groups_series" -> it.sortSettings.copy(seriesGroups = mode)
                "channels_movies" -> it.sortSettings.copy(moviesChannels = mode)
                "channels_series" -> it.sortSettings.copy(seriesChannels = mode)
                "groups_live" -> it.sortSettings.copy(liveGroups = mode)
                else -> it.sortSettings
            }
            it.copy(sortSettings = sort)
        }
        // Sends the changed profile settings to the cloud after the local write.
        viewModelScope.launch { profileSync.pushActiveProfile() }
    }

    /**
     * For a premium user it stores the key, recolours the UI through AppColors, and gives the
     * active profile the matching avatar gradient. A key missing from AppColors.themeColors is
     * still saved and pushed, but it changes no live colour and no avatar.
     */
    fun setColorTheme(themeKey: String) {
        if (premiumManager.isActive()) {
            prefs.edit().putString("color_theme_key", themeKey).apply()
            _state.update { it.copy(colorThemeKey = themeKey) }
            // Apply to AppColors live so UI reacts immediately
            AppColors.themeColors[themeKey]?.let { colors ->
                AppColors.accentColor.value = colors
                // An empty id means no active profile, so only the avatar update is skipped.
                val profileId = profileManager.activeProfileId()
                if (profileId.isNotEmpty()) {
                    THEME_TO_GRADIENT[themeKey]?.let { gradStr ->
                        profileManager.updateProfile(profileId, avatarColor = gradStr)
                    }
                }
            }
            // Pushed for every premium change, even when the theme key had no live colours.
            viewModelScope.launch { profileSync.pushActiveProfile() }
        } else {
            _state.update { it.copy(premiumGateMessage = "Upgrade to change theme colors") }
        }
    }

    /**
     * Free setters like this one use the same two steps: apply() to save the preference, then copy
     * the value into state. There is no premium check.
     */
    fun setAudioLang(lang: String) {
        prefs.edit().putString("audio_lang", lang).apply()
        _state.update { it.copy(audioLang = lang) }
    }

    /** User override for panel stream container format. */
    fun setStreamFormat(format: String) {
        prefs.edit().putString("stream_format", format).apply()
        _state.update { it.copy(streamFormat = format) }
    }

    /** Toggle subtitle rendering. */
    fun setSubsEnabled(enabled: Boolean) {
        prefs.edit().putBoolean("subs_enabled", enabled).apply()
        _state.update { it.copy(subsEnabled = enabled) }
    }

    fun setSubtitleLang(lang: String) {
        prefs.edit().putString("subtitle_lang", lang).apply()
        _state.update { it.copy(subtitleLang = lang) }
    }

    /** Buffer size in seconds. */
    fun setBufferSize(seconds: Int) {
        prefs.edit().putInt("buffer_size", seconds).apply()
        _state.update { it.copy(bufferSize = seconds) }
    }

    /** PIN lock master toggle. Off by default. */
    fun setPinLockEnabled(enabled: Boolean) {
        prefs.edit().putBoolean("pin_lock_enabled", enabled).apply()
        _state.update { it.copy(pinLockEnabled = enabled) }
        // Clear the profile's PIN lock when PIN lock is turned off
        if (!enabled) {
            val activeId = profileManager.activeProfileId()
            if (activeId.isNotEmpty()) {
                profileManager.updateProfile(activeId, clearPin = true)
            }
        }
    }

    /** Toggle boot preload. Also flips the BootPreloadReceiver
     *  component's enabled state. */
    fun setBootPreload(enabled: Boolean) {
        prefs.edit().putBoolean("boot_preload_enabled", enabled).apply()
        _state.update { it.copy(bootPreloadEnabled = enabled) }
        // The receiver is named by a class-name string, so renaming or moving that class means
        // changing this string too.
        val cn = android.content.ComponentName(
            context, "com.almenix.tv.boot.BootPreloadReceiver"
        )
        // Persists as the component's enabled state, so the receiver stays off or on after the
        // process ends. DONT_KILL_APP keeps the running app alive during the change.
        context.packageManager.setComponentEnabledSetting(
            cn,
            if (enabled) android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_ENABLED
            else android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            android.content.pm.PackageManager.DONT_KILL_APP
        )
    }

    /** EPG auto-refresh interval in hours. */
    fun setEpgRefreshInterval(hours: Int) {
        if (!premiumManager.isActive()) {
            _state.update { it.copy(premiumGateMessage = "Upgrade to use auto-refresh") }
            return
        }
        prefs.edit().putInt("epg_refresh_hours", hours).apply()
        epgLoader.refreshHours = hours
        _state.update { it.copy(epgRefreshHours = hours) }
    }

    /** Playlist auto-refresh interval in hours. */
    fun setPlaylistRefreshInterval(hours: Int) {
        if (!premiumManager.isActive()) {
            _state.update { it.copy(premiumGateMessage = "Upgrade to use auto-refresh") }
            return
        }
        prefs.edit().putInt("playlist_refresh_hours", hours).apply()
        _state.update { it.copy(playlistRefreshHours = hours) }
    }

    fun setCatchupWindow(days: Int) {
        if (!premiumManager.isActive()) { _state.update { it.copy(premiumGateMessage = "Upgrade to use catch-up TV") }; return }
        prefs.edit().putInt("catchup_window_days", days).apply()
        _state.update { it.copy(catchupWindowDays = days) }
    }

    /**
     * Only enabling is gated. A free user can always switch the preview off, since enabled = false
     * skips the check.
     */
    fun setPreviewInDrawer(enabled: Boolean) {
        if (enabled && !premiumManager.isActive()) { _state.update { it.copy(premiumGateMessage = "Upgrade to use channel preview") }; return }
        prefs.edit().putBoolean("preview_in_drawer_enabled", enabled).apply()
        _state.update { it.copy(previewInDrawerEnabled = enabled) }
    }
    /**
     * Sets the flag to true and nothing in this class sets it back to false.
     */
    fun setPreviewWarningSeen() {
        prefs.edit().putBoolean("preview_warning_seen", true).apply()
        _state.update { it.copy(previewWarningSeen = true) }
    }

    /** Audio + subtitle delay in ms. */
    fun setAvSync(ms: Int) {
        prefs.edit().putInt("av_sync_ms", ms).apply()
        _state.update { it.copy(avSyncMs = ms) }
    }

    /** User-set parental PIN. Empty string clears it. */
    fun setPin(newPin: String) {
        prefs.edit().putString("pin_lock_value", newPin).apply()
        _state.update { it.copy(pinIsSet = newPin.isNotEmpty()) }
        val activeId = profileManager.activeProfileId()
        if (activeId.isNotEmpty()) {
            if (newPin.isNotEmpty()) {
                profileManager.updateProfile(activeId, pin = newPin)
                return
            }
            profileManager.updateProfile(activeId, clearPin = true)
        }
    }

    /**
     * Plain string comparison with the stored value. No stored key gives false. A stored ""
     * matches only an empty input, and "1234" matches only "1234".
     */
    fun verifyPin(input: String): Boolean {
        val stored = prefs.getString("pin_lock_value", null) ?: return false
        return input == stored
    }

    fun setAdultFilter(enabled: Boolean) {
        prefs.edit().putBoolean("adult_filter_enabled", enabled).apply()
        _state.update { it.copy(adultFilterEnabled = enabled) }
    }

    /**
     * A non-null message makes the screen show the upgrade gate. dismissPremiumGate sets it back
     * to null.
     */
    fun showPremiumGate(msg: String) {
        _state.update { it.copy(premiumGateMessage = msg) }
    }

    fun dismissPremiumGate() {
        _state.update { it.copy(premiumGateMessage = null) }
    }

    /** Sports kickoff label language. */
    fun setSportsLang(lang: String) {
        prefs.edit().putString("sports_lang", lang).apply()
        _state.update { it.copy(sportsLang = lang) }
    }

    /**
     * Any value other than "12h" counts as 24-hour. For example, "24h" and "" both set is24h =
     * true.
     */
    fun setTimeFormat(format: String) {
        prefs.edit().putString("time_format", format).apply()
        _state.update { it.copy(timeFormat = format) }
        // Update the global time format holder
        TimeFormatHolder.is24h = format != "12h"
    }

    // ─── Sections ──────────────────────────────────

    fun selectSection(section: SettingsSection) {
        // A free user choosing RECORDINGS or GROUPS gets the gate message and selectedSection
        // stays unchanged.
        if (section == SettingsSection.RECORDINGS && !premiumManager.isActive()) {
            _state.update { it.copy(premiumGateMessage = "Upgrade to use recording") }
        } else if (section == SettingsSection.GROUPS && !premiumManager.isActive()) {
            _state.update { it.copy(premiumGateMessage = "Upgrade to manage hidden groups") }
        } else {
            _state.update { it.copy(selectedSection = section) }
            // Opening a section triggers its loads. GROUPS loads groups and hidden channels,
            // APPEARANCE loads sort settings, and ACCOUNT refreshes the sync time, device count
            // and premium fields.
            if (section == SettingsSection.GROUPS) {
                loadGroupsForActivePlaylist()
                loadHiddenChannels()
            }
            if (section == SettingsSection.APPEARANCE) {
                loadSortSettings()
            }
            // Cloud playlists are pulled only while an account is signed in.
            if (section == SettingsSection.PLAYLISTS && _state.value.account != null) {
                pullCloudPlaylists()
            }
            if (section == SettingsSection.ACCOUNT) {
                refreshSyncTimestamp()
                loadDeviceCount()
                refreshPremiumStatus()
            }
        }
    }

    // ─── Playlists ──────────────────────────────────

    fun showAddPlaylistDialog() {
        // A free user gets the gate message and the dialog stays closed.
        if (!premiumManager.isActive()) {
            _state.update { it.copy(premiumGateMessage = "Upgrade to add more playlists") }
        } else {
            _state.update { it.copy(showAddDialog = true) }
        }
    }

    fun dismissAddDialog() {
        _state.update { it.copy(showAddDialog = false) }
    }

    /**
     * Clears both the error and the notice in one update.
     */
    fun clearImportError() {
        _state.update { it.copy(importError = null, importNotice = null) }
    }

    fun addPlaylist(url: String, name: String) {
        val xtreamCredentials = parseXtreamFromUrl(url)
        if (xtreamCredentials != null) {
            addXtreamPlaylist(xtreamCredentials.first, xtreamCredentials.second, xtreamCredentials.third, name)
            return
        }
        // Closes the dialog and marks the import as running before the coroutine starts.
        _state.update { it.copy(isImporting = true, showAddDialog = false, importProgress = null) }
        viewModelScope.launch {
            try {
                M3uImportJob(url, name)
            } catch (e: Exception) {
                // The error text shows in the result dialog. The isImporting reset below runs
                // whether or not the import threw, because it follows the try/catch.
                _state.update { it.copy(importError = importErrorMessage(e)) }
            }
            _state.update { it.copy(isImporting = false, importProgress = null) }
        }
    }

    fun addPortalPlaylist(url: String, mac: String, username: String, password: String, deviceId: String, name: String) {
        _state.update { it.copy(isImporting = true, showAddDialog = false) }
        viewModelScope.launch {
            try {
                PortalImportJob(url, mac, username, password, deviceId, name)
            } catch (e: Exception) {
                _state.update { it.copy(importError = importErrorMessage(e)) }
            }
            _state.update { it.copy(isImporting = false) }
        }
    }

    /**
     * XtreamImportJob takes the name second, before username and password, which is not the order
     * of this method's parameters.
     */
    fun addXtreamPlaylist(server: String, username: String, password: String, name: String) {
        _state.update { it.copy(isImporting = true, showAddDialog = false, importProgress = null) }
        viewModelScope.launch {
            try {
                XtreamImportJob(server, name, username, password)
            } catch (e: Exception) {
                _state.update { it.copy(importError = importErrorMessage(e)) }
            }
            _state.update { it.copy(isImporting = false, importProgress = null) }
        }
    }

    /**
     * Sets activeProviderKey at once instead of waiting for the loadPlaylists collector to see the
     * DAO change. It is a suspend function so syncAllCloudPlaylists can call it in sequence.
     */
    suspend fun activatePlaylist(key: String) {
        db.playlistDao().setActivePlaylist(key)
        _state.update { it.copy(activeProviderKey = key) }
    }

    /**
     * Premium-gated. The DAO write happens in a new coroutine, so it has not finished when this
     * returns.
     */
    fun setActivePlaylist(playlist: Playlist) {
        if (!premiumManager.isActive()) {
            _state.update { it.copy(premiumGateMessage = "Upgrade to switch playlists") }
            return
        }
        viewModelScope.launch { activatePlaylist(playlist.providerKey) }
    }

    /**
     * Removes channels first and then the playlist row, and drops the cached group counts for that
     * key. The hidden_groups_ preference for the key is left in place.
     */
    fun deletePlaylist(playlist: Playlist) {
        viewModelScope.launch {
            db.channelDao().deleteByProviderKey(playlist.providerKey)
            db.playlistDao().delete(playlist)
            invalidateGroupsCache(playlist.providerKey)
        }
    }

    /**
     * notifyChange follows the rename so that flow collectors such as loadPlaylists re-query.
     */
    fun renamePlaylist(playlist: Playlist, newName: String) {
        viewModelScope.launch {
            db.playlistDao().rename(playlist.providerKey, newName)
            db.playlistDao().notifyChange()
        }
    }

    /**
     * The URL is normalised with ensureScheme before saving. reimportPlaylist then starts its own
     * coroutine with the updated row.
     */
    fun editM3uUrl(playlist: Playlist, newUrl: String) {
        viewModelScope.launch {
            val updated = playlist.copy(url = ensureScheme(newUrl))
            db.playlistDao().insertOrUpdate(updated)
            reimportPlaylist(updated)
        }
    }

    /**
     * The normalised server goes into both url and the credentials JSON, which the xtream branch
     * of importPlaylistInline reads.
     */
    fun editPlaylistCredentials(playlist: Playlist, server: String, username: String, password: String) {
        viewModelScope.launch {
            val credentials = JSONObject()
                .put("server", ensureScheme(server))
                .put("username", username)
                .put("password", password)
                .toString()
            val updated = playlist.copy(url = ensureScheme(server), credentials = credentials)
            db.playlistDao().insertOrUpdate(updated)
            reimportPlaylist(updated)
        }
    }

    /**
     * The DAO stores the flag as 1 or 0.
     */
    fun toggleEnabled(playlist: Playlist, enabled: Boolean) {
        viewModelScope.launch {
            db.playlistDao().setEnabled(playlist.providerKey, if (enabled) 1 else 0)
            db.playlistDao().notifyChange()
        }
    }

    /**
     * Same as reimportPlaylist except that it leaves importProgress as it was at the start and
     * end. refreshingKey marks which row shows a spinner.
     */
    fun refreshPlaylist(playlist: Playlist) {
        _state.update { it.copy(refreshingKey = playlist.providerKey) }
        viewModelScope.launch {
            try {
                importPlaylistInline(playlist)
            } catch (e: Exception) {
                _state.update { it.copy(importError = importErrorMessage(e)) }
            }
            _state.update { it.copy(refreshingKey = null) }
        }
    }

    fun reimportPlaylist(playlist: Playlist) {
        _state.update { it.copy(refreshingKey = playlist.providerKey, importProgress = null) }
        viewModelScope.launch {
            try {
                importPlaylistInline(playlist)
            } catch (e: Exception) {
                _state.update { it.copy(importError = importErrorMessage(e)) }
            }
            _state.update { it.copy(refreshingKey = null, importProgress = null) }
        }
    }

    /**
     * Runs on the IO dispatcher and only opens the connection, reading no response. Any server
     * that accepts the connection counts as reachable. A malformed URL or a connect failure throws
     * and gives false.
     */
    suspend fun isServerReachable(playlist: Playlist): Boolean = withContext(Dispatchers.IO) {
        try {
            java.net.URL(playlist.url).openConnection().connect()
            true
        } catch (_: Exception) { false }
    }

    /** Swaps the freshly imported [tempKey] rows in for [providerKey]'s channels and stores the new counts. */
    private suspend fun swapInCounts(providerKey: String, tempKey: String, live: Int, movies: Int, series: Int) {
        db.channelDao().atomicSwap(providerKey, tempKey)
        db.playlistDao().updateCounts(providerKey, live + movies + series, live, movies, series, System.currentTimeMillis())
    }

    /**
     * Re-imports a playlist into a temporary provider key and swaps it in
     * once the import has finished.
     */
    @Throws(JSONException::class)
    suspend fun importPlaylistInline(playlist: Playlist) {
        // For example, provider key "abc" imports into "abc_reimport".
        val tempKey = "${playlist.providerKey}_reimport"
        val onProgress: (Int) -> Unit = { progress ->
            _state.update { it.copy(importProgress = "Importing… $progress") }
        }
        // Clears rows left under the temporary key by an earlier run that did not reach the swap.
        db.channelDao().deleteByProviderKey(tempKey)
        // An unreadable credentials string becomes null, so the server falls back to playlist.url
        // and both username and password to "". optString returns "" for a missing field, so JSON
        // without "server" gives an empty server, not the URL.
        if (playlist.playlistType == "xtream") {
            val credentials = playlist.credentials?.let {
                try { JSONObject(it) } catch (e: Exception) { null }
            }
            val server = credentials?.optString("server") ?: playlist.url
            val username = credentials?.optString("username") ?: ""
            val password = credentials?.optString("password") ?: ""
            val result = xtream.importChannelsAsync(server, username, password, tempKey, onProgress)
            swapInCounts(playlist.providerKey, tempKey, result.liveCount, result.movieCount, result.seriesCount)
            // The EPG URL is rebuilt from the same credentials on every xtream re-import, in the
            // form server + "/xmltv.php?username=…&password=…".
            db.playlistDao().updateEpgUrl(playlist.providerKey, "$server/xmltv.php?username=$username&password=$password")
            return
        }
        // Missing or unreadable credentials become an empty JSONObject. Blank fields are passed to
        // the portal as null rather than "".
        if (playlist.playlistType == "portal") {
            val credentials = playlist.credentials?.let { try { JSONObject(it) } catch (e: Exception) { null } } ?: JSONObject()
            val result = portal.runImport(
                playlist.url, credentials.optString("mac"),
                credentials.optString("username").ifBlank { null },
                credentials.optString("password").ifBlank { null },
                credentials.optString("deviceId").ifBlank { null },
                tempKey,
            )
            // A reported error is thrown before the swap, so the old channels stay and the
            // caller's catch shows the message.
            result.error?.let { throw IllegalStateException(it) }
            swapInCounts(playlist.providerKey, tempKey, result.liveCount, result.movieCount, result.seriesCount)
            // The token and baseUrl the portal returns are merged into the stored credentials for
            // later use.
            result.token?.let { credentials.put("token", it) }
            result.baseUrl?.let { credentials.put("baseUrl", it) }
            db.playlistDao().updateCredentials(playlist.providerKey, credentials.toString())
            return
        }
        // An M3U row whose URL matches an Xtream pattern is imported through the Xtream loader and
        // then saved again with type "xtream" and a credentials JSON. Later re-imports of that row
        // take the xtream branch above.
        val xtreamCredentials = parseXtreamFromUrl(playlist.url)
        if (xtreamCredentials != null) {
            val (server, username, password) = xtreamCredentials
            val result = xtream.importChannelsAsync(server, username, password, tempKey, onProgress)
            db.channelDao().atomicSwap(playlist.providerKey, tempKey)
            db.playlistDao().updateCounts(
                playlist.providerKey,
                result.liveCount + result.movieCount + result.seriesCount,
                result.liveCount,
                result.movieCount,
                result.seriesCount,
                System.currentTimeMillis(),
            )
            // The M3U link was an Xtream panel: store it as an Xtream playlist
            val credentials = JSONObject()
            credentials.put("server", server)
            credentials.put("username", username)
            credentials.put("password", password)
            db.playlistDao().insertOrUpdate(
                playlist.copy(playlistType = "xtream", url = server, credentials = credentials.toString())
            )
            db.playlistDao().updateEpgUrl(playlist.providerKey, "$server/xmltv.php?username=$username&password=$password")
            return
        }
        // Plain M3U. The parser gets filesDir for the series file it may write, named with the
        // temporary key.
        val result = parser.parseAndWrite(playlist.url, tempKey, onProgress, context.filesDir)
        db.channelDao().atomicSwap(playlist.providerKey, tempKey)
        val tempSeries = File(context.filesDir, "m3u_series_$tempKey.ndjson.gz")
        val finalSeries = File(context.filesDir, "m3u_series_${playlist.providerKey}.ndjson.gz")
        // For key "abc" the file m3u_series_abc_reimport.ndjson.gz replaces
        // m3u_series_abc.ndjson.gz. The old file is deleted first so the rename has no existing
        // target.
        if (tempSeries.exists()) {
            finalSeries.delete()
            tempSeries.renameTo(finalSeries)
        }
        db.playlistDao().updateCounts(
            playlist.providerKey,
            result.liveCount + result.movieCount + result.seriesCount,
            result.liveCount,
            result.movieCount,
            result.seriesCount,
            System.currentTimeMillis(),
        )
        // When the playlist declares no EPG URL, the stored one is kept.
        val epgUrl = result.epgUrl ?: return
        db.playlistDao().updateEpgUrl(playlist.providerKey, epgUrl)
    }

    /**
     * Only these two exception types get custom text, and subclasses match too because of `is`.
     * Any other message is cut to 120 characters, and a null message gives "Unknown error".
     * checkForUpdate and downloadUpdate use it as well.
     */
    fun importErrorMessage(e: Exception): String {
        if (e is UnknownHostException) {
            return "Cannot connect: server hostname not found. Check the URL is correct and your device has internet access."
        }
        if (e is SocketTimeoutException) {
            return "Connection timed out. The server may be offline or unreachable. Please try again."
        }
        return e.message?.take(120) ?: "Unknown error"
    }

    // ─── EPG ──────────────────────────────────

    fun setEpgUrlText(url: String) {
        // Typing clears the last status so an old result is not shown beside new text.
        _state.update { it.copy(epgUrlText = url, epgStatus = null) }
    }

    /**
     * Without an active playlist it returns before setting epgSaving. The trimmed text is saved
     * even when empty.
     */
    fun saveEpgUrl() {
        val key = _state.value.activeProviderKey ?: return
        val url = _state.value.epgUrlText.trim()
        _state.update { it.copy(epgSaving = true, epgSaved = false, epgStatus = null) }
        viewModelScope.launch {
            db.playlistDao().updateEpgUrl(key, url)
            _state.update { it.copy(epgSaving = false, epgSaved = true) }
        }
    }

    fun refreshEpg() {
        val value = _state.value
        // A blank typed URL falls back to the auto-built one, then to the playlist's own. If none exists, nothing loads.
        val url = value.epgUrlText.ifBlank { value.autoEpgUrl.orEmpty() }.ifBlank { value.epgUrl }
        // Example: with epgUrlText "  " and autoEpgUrl null, the chain ends at the playlist's
        // epgUrl. If that is blank too, nothing loads and epgStatus keeps its value.
        if (url.isBlank()) return
        _state.update { it.copy(epgStatus = null) }
        epgLoader.load(url, true)
    }

    /**
     * Clears EPG data for the active playlist key only.
     */
    fun clearEpg() {
        val key = _state.value.activeProviderKey ?: return
        viewModelScope.launch { epgLoader.clear(key) }
    }

    // ─── Hidden groups / channels ──────────────────────────────────

    private fun invalidateGroupsCache(providerKey: String) {
        hiddenGroupsCache.remove(providerKey)
    }

    /**
     * A playlist chosen in the groups screen takes priority over the active one.
     */
    private fun loadGroupsForActivePlaylist() {
        val key = _state.value.selectedHiddenGroupsKey ?: _state.value.activeProviderKey ?: return
        loadGroupsForKey(key)
    }

    /**
     * On a cache hit the hidden set is still re-read from prefs, so toggles made since caching
     * show. On a miss it empties the lists, marks the key as loading, runs the three count
     * queries, caches them and calls itself again. That second call always hits the cache, so it
     * recurses at most once.
     */
    private fun loadGroupsForKey(key: String) {
        val cached = hiddenGroupsCache[key]
        if (cached != null) {
            val hidden = loadHiddenGroupsFromPrefs(key)
            _state.update { it.copy(
                liveGroups = cached.liveGroups,
                vodGroups = cached.movieGroups,
                seriesGroups = cached.seriesGroups,
                hiddenGroups = hidden,
                groupsLoadingKey = null,
                groupsLoading = false,
            ) }
            return
        }
        _state.update { it.copy(
            liveGroups = emptyList(),
            vodGroups = emptyList(),
            seriesGroups = emptyList(),
            groupsLoadingKey = key,
            groupsLoading = true,
        ) }
        viewModelScope.launch {
            val dao = db.channelDao()
            // Three queries in a row, for live, vod and de-duplicated series groups, then cached
            // under the key that started the load.
            hiddenGroupsCache[key] = GroupsCacheEntry(
                dao.getGroupCounts(key, listOf("live")),
                dao.getGroupCounts(key, listOf("vod")),
                dao.getSeriesGroupCountsDeduped(key),
            )
            loadGroupsForKey(key)
        }
    }

    /**
     * Scans every preference key. Example: "hidden_channels_News" holding {"u1","u2"} gives
     * [("News","u1"), ("News","u2")], and a value that is not a set adds nothing. The keys have no
     * provider part, so the entries cover all playlists.
     */
    private fun loadHiddenChannels() {
        viewModelScope.launch {
            val channels = prefs.all.filterKeys { it.startsWith("hidden_channels_") }.flatMap { (k, v) ->
                (v as? Set<*>).orEmpty().map { k.removePrefix("hidden_channels_") to it.toString() }
            }
            _state.update { it.copy(hiddenChannels = channels) }
        }
    }

    /**
     * Remembers the choice so toggleHiddenGroup writes under the same key, then loads that
     * playlist's groups.
     */
    fun selectHiddenGroupsPlaylist(providerKey: String) {
        _state.update { it.copy(selectedHiddenGroupsKey = providerKey) }
        loadGroupsForKey(providerKey)
    }

    fun loadHiddenGroupsFromPrefs(providerKey: String): Set<String> {
        val hiddenKey = "hidden_groups_$providerKey"
        return prefs.getStringSet(hiddenKey, emptySet()) ?: emptySet()
    }

    /**
     * Starts from hiddenGroups in state, which loadGroupsForKey filled for the same key. Example:
     * with {"News"} hidden, toggling "News" saves an empty set and toggling "Kids" saves
     * {"News","Kids"}.
     */
    fun toggleHiddenGroup(groupName: String) {
        if (!premiumManager.isActive()) {
            _state.update { it.copy(premiumGateMessage = "Upgrade to manage hidden groups") }
            return
        }
        // Toggles are stored under the playlist chosen in selectHiddenGroupsPlaylist, or under
        // the active playlist's key when none was chosen.
        val key = _state.value.selectedHiddenGroupsKey ?: _state.value.activeProviderKey ?: return
        val hidden = _state.value.hiddenGroups.toMutableSet()
        if (hidden.contains(groupName)) {
            hidden.remove(groupName)
        } else {
            hidden.add(groupName)
        }
        prefs.edit().putStringSet("hidden_groups_$key", hidden).apply()
        _state.update { it.copy(hiddenGroups = hidden.toSet()) }
        viewModelScope.launch { profileSync.pushActiveProfile() }
    }

    /**
     * Only removes. A URL that is not in the group's set changes nothing and pushes nothing. The
     * toggleChannelHidden name further down forwards here.
     */
    fun unhideChannel(groupName: String, streamUrl: String) {
        val stored = prefs.getStringSet("hidden_channels_$groupName", emptySet()) ?: return
        val hidden = stored.toMutableSet()
        if (hidden.remove(streamUrl)) {
            prefs.edit().putStringSet("hidden_channels_$groupName", hidden).apply()
            _state.update { state ->
                state.copy(hiddenChannels = state.hiddenChannels.filterNot {
                    it.first == groupName && it.second == streamUrl
                })
            }
            viewModelScope.launch { profileSync.pushActiveProfile() }
        }
    }

    // ─── Account / devices ──────────────────────────────────

    fun toggleDevices() {
        // The device list is cleared on every toggle and fetched again only when the panel opens,
        // so a reopened panel never shows the old list.
        val wasShown = _state.value.showDevices
        _state.update { it.copy(showDevices = !wasShown, devices = null) }
        if (!wasShown) {
            loadDevices()
        }
    }

    /**
     * The list is re-fetched after the change, so it shows the server's state.
     */
    fun removeDevice(deviceId: String) {
        viewModelScope.launch {
            accountRepo.removeDevice(deviceId)
            loadDevices()
        }
    }

    fun renameDevice(deviceId: String, newName: String) {
        viewModelScope.launch {
            accountRepo.renameDevice(deviceId, newName)
            loadDevices()
        }
    }

    /**
     * Deletes every profile except the active one before signing out, then logs out. The account
     * in state becomes null only after the logout call returns.
     */
    fun logout() {
        val activeId = profileManager.activeProfileId()
        profileManager.profiles.value.filter { it.profileId != activeId }.forEach { profileManager.deleteProfile(it.profileId) }
        profileManager.refreshProfiles()
        viewModelScope.launch {
            accountRepo.logout()
            accountRepo.clearSessionExpired()
            _state.update { it.copy(account = null) }
        }
    }

    /**
     * Emptying pendingUploads is how the profile sync prompt is dismissed.
     */
    fun dismissProfileSyncPrompt() {
        profileManager.pendingUploads = emptyList()
    }

    // ─── Premium / checkout ──────────────────────────────────

    fun refreshPremiumStatus() {
        // On success isLifetime is true for premium with no expiresAt, false for premium with an
        // expiry, and unchanged when not premium. Slot and device limits are copied on every
        // success. On failure the state is left unchanged.
        viewModelScope.launch { premiumManager.refreshFromRepo().onSuccess { r -> _state.update { it.copy(isLifetime = if (r.isPremium) r.expiresAt == null else it.isLifetime, extraDeviceSlots = r.extraDeviceSlots, maxExtraSlots = r.maxExtraSlots, maxDevices = r.maxDevices) } } }
    }

    /**
     * A null portal URL ends loading and shows the error text instead of opening the portal.
     */
    fun openManagePortal() {
        viewModelScope.launch {
            _state.update { it.copy(portalLoading = true, portalError = null) }
            val url = accountRepo.fetchPortalUrl()
            _state.update { if (url != null) it.copy(managePortalUrl = url, portalLoading = false) else it.copy(portalLoading = false, portalError = "Unable to open subscription portal. Please try again.") }
        }
    }

    /**
     * Premium status is read again once the portal closes.
     */
    fun dismissPortal() {
        _state.update { it.copy(managePortalUrl = null) }
        refreshPremiumStatus()
    }

    /**
     * Unlike startSlotCheckout, a null URL here sets no error text. Loading just ends with
     * checkoutUrl null.
     */
    fun startCheckout(priceId: String) {
        viewModelScope.launch {
            _state.update { it.copy(checkoutLoading = true) }
            val url = accountRepo.startCheckout(priceId)
            _state.update { it.copy(checkoutUrl = url, checkoutLoading = false) }
        }
    }

    /**
     * Uses the same checkoutUrl field as startCheckout, so dismissCheckout closes either one.
     */
    fun startSlotCheckout(quantity: Int) {
        viewModelScope.launch {
            _state.update { it.copy(slotCheckoutLoading = true, slotCheckoutError = null) }
            val url = accountRepo.startSlotCheckout(quantity)
            _state.update { it.copy(checkoutUrl = url, slotCheckoutLoading = false, slotCheckoutError = if (url == null) "Unable to start checkout. Please try again." else null) }
        }
    }

    fun dismissCheckout() {
        _state.update { it.copy(checkoutUrl = null, checkoutError = null) }
    }

    // ─── Cloud sync ──────────────────────────────────

    fun pullCloudPlaylists() {
        viewModelScope.launch {
            val pending = playlistSync.pullPlaylists()
            // The same list again (the section re-opened, or the prompt's Preview re-selecting it) is already listed.
            if (pending.isNotEmpty() && pending != _state.value.cloudPlaylists) {
                _state.update { it.copy(cloudPlaylists = pending, showCloudSyncPrompt = true) }
            }
        }
    }

    /**
     * Runs inside the caller's coroutine, so an import error reaches the loop in
     * syncAllCloudPlaylists and is counted there.
     */
    private suspend fun importCloudPlaylistNow(dto: PlaylistSyncDto) {
        val playlist = PlaylistSync.toPlaylist(dto)
        db.playlistDao().insertOrUpdate(playlist)
        importPlaylistInline(playlist)
    }

    /** Adds one cloud playlist as a local one (it leaves the cloud rows) and imports its channels. */
    fun importCloudPlaylist(dto: PlaylistSyncDto) {
        viewModelScope.launch {
            val playlist = PlaylistSync.toPlaylist(dto)
            db.playlistDao().insertOrUpdate(playlist)
            // reimportPlaylist starts its own coroutine, so this returns before the channels are
            // imported. Failures go to importError, not to cloudSyncErrors.
            _state.update { s -> s.copy(cloudPlaylists = s.cloudPlaylists.filterNot { it.providerKey == dto.providerKey }) }
            reimportPlaylist(playlist)
        }
    }

    /**
     * Replaces the pending list with the given one before importing it all.
     */
    fun importPendingCloudPlaylists(playlists: List<PlaylistSyncDto>) {
        if (playlists.isEmpty()) return
        _state.update { it.copy(cloudPlaylists = playlists) }
        syncAllCloudPlaylists()
    }

    fun syncAllCloudPlaylists() {
        // The pending list is sorted by channel count (SortComparator(1)) before importing. An empty list
        // leaves the prompt state untouched.
        val list = _state.value.cloudPlaylists.sortedWith(SortComparator(1))
        if (list.isEmpty()) return
        // Hides the prompt and resets the progress fields before the loop starts, so the screen
        // shows 0 of N at once.
        _state.update { it.copy(
            showCloudSyncPrompt = false,
            cloudSyncImporting = true,
            cloudSyncCurrent = 0,
            cloudSyncTotal = list.size,
            cloudSyncErrors = emptyList(),
        ) }
        viewModelScope.launch {
            val errors = mutableListOf<String>()
            list.forEachIndexed { index, dto ->
                _state.update { it.copy(cloudSyncCurrentName = dto.name) }
                profileManager.setSyncStatus("Importing ${dto.name}\u2026", true)
                try {
                    // A server that does not answer is skipped and counted as failed.
                    if (!isServerReachable(PlaylistSync.toPlaylist(dto))) errors.add("Server unreachable for ${dto.name}")
                    else {
                        // Writes the row and imports its channels before moving to the next
                        // playlist, one at a time.
                        importCloudPlaylistNow(dto)
                        // The first playlist is made active while the rest keep importing.
                        if (index == 0) activatePlaylist(dto.providerKey)
                        // After the first playlist, and only when more follow, a 2 s pause keeps
                        // the status message visible.
                        if (index == 0 && list.size > 1) { profileManager.setSyncStatus("First playlist imported \u2014 loading channels...", true); delay(2_000L) }
                    }
                } catch (e: Exception) {
                    // A failure adds a message and the loop moves on to the next playlist.
                    errors.add(importErrorMessage(e))
                }
                // Failed entries are counted too. With 3 playlists and the second unreachable,
                // progress still reaches 3 and the final status is "All playlists imported (1
                // failed)".
                _state.update { it.copy(cloudSyncCurrent = index + 1) }
            }
            if (list.size > 1) {
                profileManager.setSyncStatus("All playlists imported" + (if (errors.isNotEmpty()) " (${errors.size} failed)" else ""), true)
                delay(3_000L)
            }
            // Hides the sync status only after the summary's 3 s pause, which happens only when
            // more than one playlist was imported.
            profileManager.setSyncStatus(active = false)
            // The pending list is emptied whatever the outcome, and errors stay in state until
            // clearCloudSyncErrors.
            _state.update { it.copy(cloudSyncImporting = false, cloudPlaylists = emptyList(), cloudSyncErrors = errors) }
        }
    }

    fun dismissCloudSyncPrompt() {
        _state.update { it.copy(showCloudSyncPrompt = false) }
    }

    /** The prompt's second button: closes it and shows the pending playlists' rows in the playlists section. */
    fun cloudPreviewInDrawer() {
        // Selecting PLAYLISTS pulls cloud playlists again when signed in. pullCloudPlaylists skips
        // a list equal to the one already in state.
        dismissCloudSyncPrompt()
        selectSection(SettingsSection.PLAYLISTS)
    }

    fun clearCloudSyncErrors() {
        _state.update { it.copy(cloudSyncErrors = emptyList()) }
    }

    fun clearSyncToast() {
        _state.update { it.copy(syncToast = null) }
    }

    // ─── Names the settings screen calls ──────────────────────────────────

    fun setSection(section: SettingsSection) = selectSection(section)
    /**
     * Each line below only forwards to the method it names, so the premium checks and loads of the
     * target still apply.
     */
    fun openAddPlaylist() = showAddPlaylistDialog()
    fun closeAddPlaylist() = dismissAddDialog()
    fun addM3uPlaylist(url: String, name: String) = addPlaylist(url, name)
    fun addStalkerPlaylist(url: String, mac: String, username: String, password: String, deviceId: String, name: String) =
        addPortalPlaylist(url, mac, username, password, deviceId, name)
    fun setActiveProvider(playlist: Playlist) = setActivePlaylist(playlist)
    /**
     * Forwards to the playlist interval, not the EPG one. setEpgRefreshHours covers EPG.
     */
    fun setRefreshHours(hours: Int) = setPlaylistRefreshInterval(hours)
    fun setEpgRefreshHours(hours: Int) = setEpgRefreshInterval(hours)
    fun setBufferSeconds(seconds: Int) = setBufferSize(seconds)
    fun updateEpg() = refreshEpg()
    fun toggleGroupHidden(groupName: String) = toggleHiddenGroup(groupName)
    /**
     * Forwards to unhideChannel, which only removes a channel from the hidden set.
     */
    fun toggleChannelHidden(groupName: String, streamUrl: String) = unhideChannel(groupName, streamUrl)
    fun selectHiddenGroupsProvider(providerKey: String) = selectHiddenGroupsPlaylist(providerKey)
    fun dismissGate() = dismissPremiumGate()
    fun dismissSyncToast() = clearSyncToast()
    fun dismissCloudSyncErrors() = clearCloudSyncErrors()
    fun cloudImportAll() = syncAllCloudPlaylists()
    fun signOut() = logout()

    /** The result dialog shows the error or the success message; closing it clears both. */
    fun clearImportResult() {
        clearImportError()
        _state.update { it.copy(importSuccess = null) }
    }

    /**
     * Saves the trimmed form of the given text for the active playlist.
     */
    fun saveEpgUrl(url: String) {
        setEpgUrlText(url)
        saveEpgUrl()
    }

    /** A blank EPG URL makes refreshEpg fall back to the playlist's own (auto) URL. */
    fun useAutoEpgUrl() {
        // The empty text is only set in state, not saved, so the stored EPG URL is unchanged.
        setEpgUrlText("")
        refreshEpg()
    }

    // ─── About / update ──────────────────────────────────

    fun checkForUpdate() {
        viewModelScope.launch {
            try {
                val info = app.epg.AppUpdater(context).checkForUpdate()
                _state.update { it.copy(updateInfo = info, updateStatus = if (info == null) "Up to date" else "Version ${info.versionName} available") }
            } catch (e: Exception) {
                _state.update { it.copy(updateStatus = importErrorMessage(e)) }
            }
        }
    }

    /**
     * Created once when the ViewModel is constructed and reused for every download.
     */
    val updateDownloader = app.epg.UpdateDownloader(context)

    /**
     * The authority "<package>.updates" must match the FileProvider declared for the app.
     * FLAG_ACTIVITY_NEW_TASK is needed because context is the application context.
     * FLAG_GRANT_READ_URI_PERMISSION lets the installer open the file.
     */
    fun downloadUpdate(info: app.epg.UpdateInfo) {
        viewModelScope.launch {
            try {
                val apk = updateDownloader.download(info)
                // The system's package installer reads the file through the app's FileProvider (res/xml/update_paths.xml).
                context.startActivity(Intent(Intent.ACTION_VIEW)
                    .setDataAndType(FileProvider.getUriForFile(context, "${context.packageName}.updates", apk), "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION))
            } catch (e: Exception) {
                _state.update { it.copy(updateStatus = importErrorMessage(e)) }
            }
        }
    }

    // ─── Format helpers ──────────────────────────────────

    fun parseXtreamFromUrl(raw: String): Triple<String, String, String>? {
        val normalised = ensureScheme(raw)
        return try {
            val uri = Uri.parse(normalised)
            // The path is lowercased only for matching. The query values and path segments keep
            // their original case.
            val path = uri.path?.lowercase() ?: ""
            // Pattern 1: get.php or player_api.php with query params
            if (path.contains("get.php") || path.contains("player_api.php")) {
                val username = uri.getQueryParameter("username") ?: return null
                val password = uri.getQueryParameter("password") ?: return null
                val server = buildString {
                    append(uri.scheme).append("://").append(uri.host)
                    if (uri.port > 0 && uri.port != 80 && uri.port != 443) append(":${uri.port}")
                }
                return Triple(server, username, password)
            }
            // Pattern 2: /username/password/streamId
            val segs = uri.pathSegments
            // Needs exactly three non-empty segments with an all-digit third one. "/a/b/12.ts"
            // fails because of the dot.
            if (segs.size == 3 && segs[2].all { c -> c.isDigit() }) {
                val server = buildString {
                    append(uri.scheme).append("://").append(uri.host)
                    if (uri.port > 0 && uri.port != 80 && uri.port != 443) append(":${uri.port}")
                }
                return Triple(server, segs[0], segs[1])
            }
            null
        } catch (_: Exception) { null }
    }

    /**
     * Builds Xtream EPG URL from playlist credentials.
     * Returns full URL to xmltv.php, or null if it can't be built.
     */
    fun buildAutoEpgUrl(playlist: com.almenix.tv.data.models.Playlist): String? {
        if (playlist.playlistType != "xtream" || playlist.credentials == null) return null
        return try {
            val json = org.json.JSONObject(playlist.credentials)
            val server   = json.optString("server")
            val username = json.optString("username")
            val password = json.optString("password")
            if (server.isNotBlank() && username.isNotBlank()) {
                "$server/xmltv.php?username=$username&password=$password"
            } else null
        } catch (_: Exception) { null }
    }

    fun ensureScheme(url: String): String {
        var u = url.trim()
        if (u.startsWith("http://") || u.startsWith("https://")) return u
        if (u.startsWith("//")) return "http:$u"
        if (u.isNotBlank()) u = "http://$u"
        return u
    }

    companion object {
        /**
         * Each value is two colour strings joined by "|" and stored as the profile's avatarColor.
         * A theme key that is not listed leaves the avatar unchanged in setColorTheme.
         */
        private val THEME_TO_GRADIENT = mapOf(
            "default" to "#E53935|#B71C1C",
            "blue" to "#1565C0|#0D47A1",
            "purple" to "#7B1FA2|#4A148C",
            "green" to "#1B5E20|#33691E",
            "gold" to "#F57C00|#E65100",
            "teal" to "#0097A7|#006064",
            "rose" to "#AD1457|#880E4F",
            "orange" to "#F57C00|#E65100",
        )
    }
}
