/*
 * Drives a TV profile picker. It decides whether the picker is needed at startup, routes profile
 * taps through PIN checks, and creates, edits and deletes profiles. One navigation flow says which
 * screen is shown. The selected profile, the two PIN-mode flags and a pending action together say
 * what a PIN entry is for: each entry point sets all of them before moving to PIN_ENTRY, and
 * verifyPin reads them to choose the next screen. Changes go to ProfileManager first, then to the
 * server in coroutines whose failures are ignored.
 */
package com.almenix.tv.ui.profile

import app.ui.profile.PendingAction
import app.ui.profile.ProfileSaveCoroutine
import app.ui.profile.PickerNavState

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.almenix.tv.data.db.ChannelDao
import com.almenix.tv.data.db.GroupCount
import com.almenix.tv.data.db.PlaylistDao
import com.almenix.tv.data.db.ProfileEntity

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

import app.epg.PlanManager
import app.epg.ProfileManager
import app.epg.UserListStore

import account.AccountRepository
import account.ProfileSync

/**
 * Exposes PlanManager and AccountRepository publicly so screens can read plan and account state
 * directly. The other dependencies stay private and are reached only through these methods.
 */
@HiltViewModel
class ProfileViewModel @Inject constructor(
    private val profileManager: ProfileManager,
    private val userListsService: UserListStore,
    private val profileSync: ProfileSync,
    val accountRepo: AccountRepository,
    private val channelDao: ChannelDao,
    private val playlistDao: PlaylistDao,
    val premiumManager: PlanManager
) : ViewModel() {

    val profiles = profileManager.profiles
    val activeProfile = profileManager.activeProfile
    /**
     * Emits true while the account flow holds a non-null user.
     */
    val isLoggedIn = accountRepo.userFlow.map { it != null }

    // Navigation state: which screen is shown
    private val _navState = MutableStateFlow(PickerNavState.PICKER)
    val navState = _navState.asStateFlow()

    // Selected profile for PIN entry or editing
    private val _selectedProfile = MutableStateFlow<ProfileEntity?>(null)
    val selectedProfile = _selectedProfile.asStateFlow()

    // PIN verification mode: true = verify against the parent PIN, false = verify against the SELECTED profile's PIN
    private val _parentPinMode = MutableStateFlow(false)
    val parentPinMode = _parentPinMode.asStateFlow()

    // Set-PIN mode (not just verify)
    private val _parentPinSetMode = MutableStateFlow(false)
    val parentPinSetMode = _parentPinSetMode.asStateFlow()

    /**
     * This is a plain field, not a flow, because only verifyPin reads it. It records what a
     * successful parent-PIN entry should open, and is reset to NONE once that screen opens or the
     * PIN screen is dismissed.
     */
    private var _pendingAction = PendingAction.NONE

    /**
     * Returns true when the picker must be shown. With one profile, it activates that profile,
     * loads its lists and theme, starts a background merge of cloud profiles, moves to DONE and
     * returns false. With three profiles, it only re-applies the active profile's theme and
     * returns true. With zero profiles, onlyProfile is null, so it falls through to return false
     * and the state stays PICKER.
     */
    fun initialize(): Boolean {
        val count = profileManager.profiles.value.size
        if (count <= 1) {
            // Single profile — auto-use it
            val onlyProfile = profileManager.profiles.value.firstOrNull()
            if (onlyProfile != null) {
                profileManager.setActiveProfile(onlyProfile.profileId)
                userListsService.load()
                profileManager.applyThemeColor(onlyProfile.avatarColor)
                viewModelScope.launch {
                    // runCatching keeps a failed fetch or merge from cancelling the scope. Startup
                    // proceeds with the local profiles either way.
                    runCatching { profileManager.mergeCloudProfiles(accountRepo.fetchProfiles()) }
                }
                _navState.value = PickerNavState.DONE
                return false
            }
        } else {
            // Multiple profiles — apply active profile's theme
            profileManager.activeProfile.value?.let { profileManager.applyThemeColor(it.avatarColor) }
        }
        return count > 1
    }

    /**
     * Decides between a direct switch and a PIN prompt. Leaving a kids profile for an adult one is
     * checked first, and that branch always returns.
     */
    fun onProfileTapped(profile: ProfileEntity) {
        val activeProfile = profileManager.activeProfile.value

        // Kids profile requires a PIN to enter adult profiles
        if (activeProfile?.isKids == true && !profile.isKids) {
            if (profile.pinHash != null) {
                _selectedProfile.value = profile
                _parentPinMode.value = false
                _parentPinSetMode.value = false
                _navState.value = PickerNavState.PIN_ENTRY
            } else if (profileManager.anyAdultHasPin()) {
                // No PIN on target but a parent PIN exists — verify parent first
                _selectedProfile.value = profile
                _parentPinMode.value = true
                _parentPinSetMode.value = false
                _navState.value = PickerNavState.PIN_ENTRY
            } else {
                // No PIN anywhere — allow through
                selectProfile(profile)
            }
            return
        }

        // The PIN is read from the current stored list, not from the tapped object. A profile
        // missing from the list skips the PIN check and is selected directly.
        val tapped = profileManager.profiles.value.find { it.profileId == profile.profileId }
        if (tapped != null && !tapped.isKids) {
            val pinHash = tapped.pinHash
            if (pinHash != null) {
                // Adult profile has its own PIN — require verification
                _selectedProfile.value = profile
                _parentPinMode.value = false
                _parentPinSetMode.value = false
                _navState.value = PickerNavState.PIN_ENTRY
                return
            }
        }

        // Adult profile without PIN, or kids profile — select directly
        selectProfile(profile)
    }

    /**
     * The push is launched before the active id changes and the pull is launched after it.
     * Navigation is set to DONE without waiting for either sync.
     */
    private fun selectProfile(profile: ProfileEntity) {
        viewModelScope.launch {
            profileSync.pushActiveProfile()
        }
        profileManager.setActiveProfile(profile.profileId)
        userListsService.load()
        profileManager.applyThemeColor(profile.avatarColor)
        _navState.value = PickerNavState.DONE
        viewModelScope.launch {
            profileSync.pullActiveProfile()
        }
    }

    /**
     * Returns true only when the PIN matched and the next step was started. A wrong PIN changes no
     * state, so the caller can simply let the user retry.
     */
    fun verifyPin(pin: String): Boolean {
        if (_parentPinMode.value) {
            // Verify against manager's PIN (parent PIN)
            if (profileManager.verifyParentPin(pin)) {
                // Only the parent-mode flag is cleared here. The selected profile stays set, so
                // the NONE branch below can switch to it.
                _parentPinMode.value = false
                // Handle pending action after PIN success
                when (_pendingAction) {
                    PendingAction.CREATE -> {
                        _pendingAction = PendingAction.NONE
                        _navState.value = PickerNavState.EDITOR_CREATE
                    }
                    PendingAction.MANAGE -> {
                        _pendingAction = PendingAction.NONE
                        _navState.value = PickerNavState.MANAGE
                    }
                    PendingAction.EDIT -> {
                        _pendingAction = PendingAction.NONE
                        _navState.value = PickerNavState.EDITOR_EDIT
                    }
                    PendingAction.NONE -> {
                        _selectedProfile.value?.let { selectProfile(it) }
                    }
                }
                return true
            }
            return false
        }

        // Verify against selected profile's PIN (switch profile)
        val profile = _selectedProfile.value ?: return false
        val stored = profileManager.profiles.value.find { it.profileId == profile.profileId }
        // Only the hash is stored, so the entered PIN is hashed and compared. A stored profile
        // without a PIN never verifies here.
        if (stored?.pinHash != null && stored.pinHash == ProfileManager.hashPin(pin)) {
            selectProfile(profile)
            return true
        }
        return false
    }

    // ── Profile management actions ──

    fun showManageProfiles() {
        // A parent PIN is demanded only while a kids profile is active and some adult has a PIN.
        // Otherwise the management screen opens directly.
        if (profileManager.isKidsModeActive() && profileManager.anyAdultHasPin()) {
            _pendingAction = PendingAction.MANAGE
            _selectedProfile.value = profileManager.profiles.value.firstOrNull { !it.isKids }
            _parentPinMode.value = true
            _parentPinSetMode.value = false
            _navState.value = PickerNavState.PIN_ENTRY
        } else {
            _navState.value = PickerNavState.MANAGE
        }
    }

    fun showCreateProfile() {
        // The plan check comes before any PIN gate. A non-premium user only gets the gate message,
        // and navigation does not change.
        if (!premiumManager.isActive()) {
            _premiumGateMessage.value = "Upgrade to create additional profiles"
            return
        }
        if (profileManager.isKidsModeActive() && profileManager.anyAdultHasPin()) {
            _pendingAction = PendingAction.CREATE
            _selectedProfile.value = profileManager.profiles.value.firstOrNull { !it.isKids }
            _parentPinMode.value = true
            _parentPinSetMode.value = false
            _navState.value = PickerNavState.PIN_ENTRY
        } else {
            _navState.value = PickerNavState.EDITOR_CREATE
        }
    }

    fun showEditProfile(profile: ProfileEntity) {
        // The profile is stored before the gate so that, after a successful parent PIN,
        // EDITOR_EDIT opens with it already selected.
        _selectedProfile.value = profile
        if (profileManager.isKidsModeActive() && profileManager.anyAdultHasPin()) {
            _pendingAction = PendingAction.EDIT
            _parentPinMode.value = true
            _parentPinSetMode.value = false
            _navState.value = PickerNavState.PIN_ENTRY
        } else {
            _navState.value = PickerNavState.EDITOR_EDIT
        }
    }

    fun createProfile(
        name: String,
        avatarIcon: String,
        avatarColor: String,
        isKids: Boolean,
        allowedGroups: List<String>? = null
    ) {
        // The picker is shown again even when creation returns null. The server sync starts only
        // when both the profile and its id are non-null.
        val profile = profileManager.createProfile(name, avatarIcon, avatarColor, isKids, allowedGroups)
        _navState.value = PickerNavState.PICKER
        if (profile != null) {
            val pid = profile.profileId
            if (pid != null) {
                // Sync the new profile to server
                viewModelScope.launch {
                    // The first argument is 0 here, and the new profile's id is passed.
                    // updateProfile passes 1 and the whole profile.
                    ProfileSaveCoroutine(0, this@ProfileViewModel, name, avatarColor, avatarIcon, isKids, allowedGroups, pid).run()
                }
            }
        }
    }

    fun deleteProfile() {
        val profile = _selectedProfile.value ?: return
        // Navigation changes only when the manager reports success. On failure the current screen
        // stays.
        if (profileManager.deleteProfile(profile.profileId)) {
            _navState.value = PickerNavState.PICKER
        }
    }

    fun updateProfile(
        name: String,
        avatarIcon: String,
        avatarColor: String,
        isKids: Boolean,
        allowedGroups: List<String>? = null
    ) {
        val profile = _selectedProfile.value ?: return
        // Allowed groups are kept only for kids profiles. With isKids false and groups such as
        // Cartoons, null is stored and clearAllowedGroups removes any earlier list.
        profileManager.updateProfile(
            profileId = profile.profileId,
            name = name,
            avatarIcon = avatarIcon,
            avatarColor = avatarColor,
            isKids = isKids,
            allowedGroups = if (isKids) allowedGroups else null,
            clearAllowedGroups = !isKids
        )
        // If editing the active profile, update theme
        if (profile.profileId == profileManager.activeProfileId()) {
            profileManager.applyThemeColor(avatarColor)
        }
        _navState.value = PickerNavState.PICKER
        // Sync to server
        viewModelScope.launch {
            ProfileSaveCoroutine(1, this@ProfileViewModel, name, avatarColor, avatarIcon, isKids, allowedGroups, profile).run()
        }
    }

    // Saves the PIN on the selected profile and switches to it.

    fun setParentPinAndSwitch(pin: String) {
        val profile = _selectedProfile.value ?: return
        // Both modes are cleared before the switch so that a later PIN screen starts from plain
        // verification.
        profileManager.updateProfile(profileId = profile.profileId, pin = pin)
        _parentPinSetMode.value = false
        _parentPinMode.value = false
        selectProfile(profile)
    }

    // PIN management

    fun setPin(profileId: String, pin: String) {
        // The stored profile is re-read so the screen sees the new pin hash. If the id is not
        // found, the selection becomes null.
        profileManager.updateProfile(profileId = profileId, pin = pin)
        _selectedProfile.value = profileManager.profiles.value.find { it.profileId == profileId }
        // Sync PIN change to server
        viewModelScope.launch {
            // The local PIN is already saved, so a failed server call is dropped silently and only
            // the server copy lags.
            runCatching { accountRepo.updateProfile(profileId, pin = pin, hasPin = true) }
        }
    }

    fun clearPin(profileId: String) {
        profileManager.updateProfile(profileId = profileId, clearPin = true)
        _selectedProfile.value = profileManager.profiles.value.find { it.profileId == profileId }
        // Clear PIN on server too
        viewModelScope.launch {
            runCatching { accountRepo.updateProfile(profileId, hasPin = false) }
        }
    }

    /** Re-reads the stored profiles, so the picker shows changes made elsewhere. */
    fun loadProfile(profileId: String) = profileManager.refreshProfiles()

    /** Sets the parent PIN on the active adult profile, else on the first adult profile. */
    fun setAdultPin(pin: String) {
        // Prefers the active profile when it is an adult. Otherwise it takes the first adult in
        // the list, and with no adult at all it does nothing.
        val adult = profileManager.activeProfile.value?.takeIf { !it.isKids }
            ?: profileManager.profiles.value.firstOrNull { !it.isKids } ?: return
        profileManager.updateProfile(profileId = adult.profileId, pin = pin)
        viewModelScope.launch { runCatching { accountRepo.updateProfile(adult.profileId, pin = pin, hasPin = true) } }
    }

    // ── Return to picker from management screens ──

    fun showPicker() {
        _navState.value = PickerNavState.PICKER
    }

    /**
     * Needs at least two profiles and a target other than the active one. With two profiles and an
     * inactive target it returns true; with one profile it always returns false.
     */
    fun canDeleteProfile(profile: ProfileEntity): Boolean {
        return profileManager.profiles.value.size > 1 &&
                profile.profileId != profileManager.activeProfileId()
    }

    /** Skip PIN setup prompt — select profile directly */
    fun skipPinAndSelect() {
        // Both PIN modes are reset so that no leftover flag affects the next PIN prompt.
        val profile = _selectedProfile.value ?: return
        _parentPinSetMode.value = false
        _parentPinMode.value = false
        selectProfile(profile)
    }

    /** Cancel PIN flow / dismiss — return to picker */
    fun onPinBack() {
        // The pending action is dropped so that a later parent-PIN success does not open a screen
        // the user backed out of.
        _pendingAction = PendingAction.NONE
        _navState.value = PickerNavState.PICKER
    }

    // ── Editor group loading ──
    private val _editorLiveGroups = MutableStateFlow<Map<String, Int>>(emptyMap())
    val editorLiveGroups = _editorLiveGroups.asStateFlow()
    private val _editorMoviesGroups = MutableStateFlow<Map<String, Int>>(emptyMap())
    val editorMoviesGroups = _editorMoviesGroups.asStateFlow()
    private val _editorSeriesGroups = MutableStateFlow<Map<String, Int>>(emptyMap())
    val editorSeriesGroups = _editorSeriesGroups.asStateFlow()

    /**
     * All three queries run before any flow is written. Empty group names are removed. Any
     * exception leaves all three maps empty, replacing earlier values.
     */
    fun loadAllGroupsForEditor() {
        viewModelScope.launch {
            try {
                val live = channelDao.getGroupCountsAll(listOf("live")).filter { it.groupName.isNotEmpty() }
                val movies = channelDao.getGroupCountsAll(listOf("vod")).filter { it.groupName.isNotEmpty() }
                val series = channelDao.getSeriesGroupCountsDedupedAll().filter { it.groupName.isNotEmpty() }
                _editorLiveGroups.value = live.associate { it.groupName to it.count }
                _editorMoviesGroups.value = movies.associate { it.groupName to it.count }
                _editorSeriesGroups.value = series.associate { it.groupName to it.count }
            } catch (e: Exception) {
                _editorLiveGroups.value = emptyMap()
                _editorMoviesGroups.value = emptyMap()
                _editorSeriesGroups.value = emptyMap()
            }
        }
    }

    /**
     * Keeps group names whose lowercased form contains a kids keyword. sortedBy is stable, so
     * names starting with one of the listed prefixes move to the front while keeping their map
     * order. For example, matches Kids Zone and UK Kids come back as UK Kids, then Kids Zone.
     */
    fun autoDetectKidsGroups(allGroups: Map<String, Int>): List<String> {
        val kidsKeywords = ProfileManager.kidsKeywords
        val usePrefixMatch = listOf("us ", "uk ", "ca ", "au ", "en ", "us|", "uk|", "ca|", "au|")
        val candidates = allGroups.keys.filter { group ->
            val gl = group.lowercase()
            kidsKeywords.any { kw -> gl.contains(kw) }
        }
        return candidates.sortedBy { group ->
            val gl = group.lowercase()
            if (usePrefixMatch.any { gl.startsWith(it) }) 0 else 1
        }
    }

    /**
     * Return groups filtered and sorted for kids profiles by kids-friendly keywords.
     */
    fun filterKidsGroups(counts: List<GroupCount>): Map<String, Int> {
        // The result is ordered by name using case-sensitive comparison. associate keeps that
        // order, and if a name repeats, the later count wins.
        val kidsKeywords = ProfileManager.kidsKeywords
        return counts.filter { group ->
            val gl = group.groupName.lowercase()
            kidsKeywords.any { kw -> gl.contains(kw) }
        }.sortedBy { it.groupName }.associate { it.groupName to it.count }
    }

    /** True if any adult profile has a PIN set. */
    fun anyAdultHasPin(): Boolean = profileManager.anyAdultHasPin()

    // ── Premium gates ──
    private val _premiumGateMessage = MutableStateFlow<String?>(null)
    /**
     * A non-null value is the text to show; null means no gate is open.
     */
    val premiumGateMessage = _premiumGateMessage.asStateFlow()

    fun dismissPremiumGate() {
        _premiumGateMessage.value = null
    }

}
