package app.epg

import android.content.Context
import android.content.SharedPreferences
import com.almenix.tv.data.db.ProfileDao
import com.almenix.tv.data.db.ProfileEntity
import com.almenix.tv.data.models.Profile
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import java.security.MessageDigest
import java.util.UUID

class ProfileManager(
    private val context: Context,
    private val profileDao: ProfileDao
) {
    val prefs: SharedPreferences by lazy { context.getSharedPreferences("tvpro_prefs", Context.MODE_PRIVATE) }

    private val settingsPrefs by lazy { context.getSharedPreferences("tvpro_settings", Context.MODE_PRIVATE) }

    /**
     * Keys use the same "main|dark" strings as avatarColors. Several colors share one theme name,
     * for example two entries map to "teal".
     */
    val colorThemeMap = mapOf(
        "#E53935|#B71C1C" to "default",
        "#1565C0|#0D47A1" to "blue",
        "#7B1FA2|#4A148C" to "purple",
        "#1B5E20|#33691E" to "green",
        "#F57C00|#E65100" to "gold",
        "#0097A7|#006064" to "teal",
        "#AD1457|#880E4F" to "rose",
        "#00897B|#004D40" to "teal",
        "#283593|#1A237E" to "blue",
        "#4E342E|#3E2723" to "default",
    )

    private val _activeProfile = MutableStateFlow<ProfileEntity?>(null)
    val activeProfile = _activeProfile.asStateFlow()

    private val _profiles = MutableStateFlow<List<ProfileEntity>>(emptyList())
    val profiles = _profiles.asStateFlow()

    /** Profiles pending cloud upload (local changes newer than cloud) */
    var pendingUploads: List<ProfileEntity> = emptyList()

    private val _syncQueue = MutableStateFlow<List<String>>(emptyList())
    val syncQueueFlow = _syncQueue.asStateFlow()

    private val _pinPrompt = MutableStateFlow<String?>(null)
    val pinPromptFlow = _pinPrompt.asStateFlow()
    fun setPinPrompt(profileId: String?) { _pinPrompt.value = profileId }

    private val _syncing = MutableStateFlow(false)
    val syncingFlow = _syncing.asStateFlow()
    private val _syncMessage = MutableStateFlow("Syncing account...")
    val getSyncMessageFlow = _syncMessage.asStateFlow()
    fun setSyncStatus(label: String = "Syncing account...", active: Boolean) {
        _syncing.value = active
        // The label changes only when syncing starts, so stopping keeps the last message.
        if (active) _syncMessage.value = label
    }

    fun hasKidsProfile(): Boolean = profiles.value.any { it.isKids }
    /**
     * Kids profiles are ignored even if they carry a pinHash.
     */
    fun isKidsModeActive(): Boolean = activeProfile.value?.isKids == true

    fun anyAdultHasPin(): Boolean = profiles.value.any { !it.isKids && it.pinHash != null }

    /** True if the PIN matches the PIN of any non-kids profile. */
    fun verifyParentPin(pin: String): Boolean {
        val hash = hashPin(pin)
        // Any adult profile's PIN is accepted, not just the active profile's.
        return profiles.value.any { !it.isKids && it.pinHash == hash }
    }

    fun refreshProfiles() { _profiles.value = profileDao.getAll() }

    init {
        // Check if migration has been done
        if (!prefs.getBoolean("profiles_initialized", false)) {
            // First launch on new profile system — create default profile
            val profileId = UUID.randomUUID().toString()
            val defaultProfile = ProfileEntity(
                profileId = profileId,
                name = "Profile 1",
                avatarIcon = "letter",
                avatarColor = avatarColors[0]
            )
            profileDao.insert(defaultProfile)
            saveActiveProfileId(profileId)
            // The flag is written before the copy, so a later launch never repeats the migration
            // even if it stops partway.
            prefs.edit().putBoolean("profiles_initialized", true).apply()

            // Copy existing data into the per-profile preference files
            migrateExistingData(profileId)
        }

        refreshProfiles()
        val savedId = prefs.getString("active_profile_id", null)
        // If the saved id no longer matches a profile, the first profile becomes active and line
        // 95 persists that choice.
        val active = profiles.value.firstOrNull { it.profileId == savedId } ?: profiles.value.firstOrNull()
        if (active != null) {
            _activeProfile.value = active
            if (savedId != active.profileId) saveActiveProfileId(active.profileId)
        }

    }

    private fun migrateExistingData(profileId: String) {
        // Migrate user_lists
        val oldListPrefs = context.getSharedPreferences("tvpro_user_lists", Context.MODE_PRIVATE)
        val newListPrefs = context.getSharedPreferences("tvpro_user_lists_$profileId", Context.MODE_PRIVATE)
        val oldListData = oldListPrefs.all
        if (oldListData.isNotEmpty()) {
            val editor = newListPrefs.edit()
            // Only the listed scalar types are copied, so string-set entries from the old file are
            // skipped. The old file is left unchanged.
            for ((key, value) in oldListData) {
                when (value) {
                    is String -> editor.putString(key, value)
                    is Boolean -> editor.putBoolean(key, value)
                    is Int -> editor.putInt(key, value)
                    is Long -> editor.putLong(key, value)
                    is Float -> editor.putFloat(key, value)
                }
            }
            editor.apply()
        }

        // Migrate continue_watching
        val oldCwPrefs = context.getSharedPreferences("tvpro_continue_watching", Context.MODE_PRIVATE)
        val newCwPrefs = context.getSharedPreferences("tvpro_continue_watching_$profileId", Context.MODE_PRIVATE)
        val oldCwData = oldCwPrefs.all
        if (oldCwData.isNotEmpty()) {
            val editor = newCwPrefs.edit()
            for ((key, value) in oldCwData) {
                when (value) {
                    is String -> editor.putString(key, value as String)
                    is Boolean -> editor.putBoolean(key, value)
                    is Int -> editor.putInt(key, value)
                    is Long -> editor.putLong(key, value)
                    is Float -> editor.putFloat(key, value)
                }
            }
            editor.apply()
        }

        // Migrate shell (last channel)
        val oldShellPrefs = context.getSharedPreferences("tvpro_shell", Context.MODE_PRIVATE)
        val newShellPrefs = context.getSharedPreferences("tvpro_shell_$profileId", Context.MODE_PRIVATE)
        val oldShellData = oldShellPrefs.all
        if (oldShellData.isNotEmpty()) {
            val editor = newShellPrefs.edit()
            for ((key, value) in oldShellData) {
                when (value) {
                    is String -> editor.putString(key, value as String)
                    is Boolean -> editor.putBoolean(key, value)
                    is Int -> editor.putInt(key, value)
                    is Long -> editor.putLong(key, value)
                    is Float -> editor.putFloat(key, value)
                }
            }
            editor.apply()
        }

        // Migrate sports
        val oldSportsPrefs = context.getSharedPreferences("tvpro_sports", Context.MODE_PRIVATE)
        val newSportsPrefs = context.getSharedPreferences("tvpro_sports_$profileId", Context.MODE_PRIVATE)
        val oldSportsData = oldSportsPrefs.all
        if (oldSportsData.isNotEmpty()) {
            val editor = newSportsPrefs.edit()
            for ((key, value) in oldSportsData) {
                when (value) {
                    is String -> editor.putString(key, value as String)
                    is Boolean -> editor.putBoolean(key, value)
                    is Int -> editor.putInt(key, value)
                    is Long -> editor.putLong(key, value)
                    is Float -> editor.putFloat(key, value)
                }
            }
            editor.apply()
        }

        // Migrate search
        val oldSearchPrefs = context.getSharedPreferences("tvpro_search", Context.MODE_PRIVATE)
        val newSearchPrefs = context.getSharedPreferences("tvpro_search_$profileId", Context.MODE_PRIVATE)
        val oldSearchData = oldSearchPrefs.all
        if (oldSearchData.isNotEmpty()) {
            val editor = newSearchPrefs.edit()
            for ((key, value) in oldSearchData) {
                when (value) {
                    is String -> editor.putString(key, value as String)
                    is Boolean -> editor.putBoolean(key, value)
                    is Int -> editor.putInt(key, value)
                    is Long -> editor.putLong(key, value)
                    is Float -> editor.putFloat(key, value)
                }
            }
            editor.apply()
        }

        // Migrate reminders
        val oldReminderPrefs = context.getSharedPreferences("epg_reminders", Context.MODE_PRIVATE)
        val newReminderPrefs = context.getSharedPreferences("epg_reminders_$profileId", Context.MODE_PRIVATE)
        val oldReminderData = oldReminderPrefs.all
        if (oldReminderData.isNotEmpty()) {
            val editor = newReminderPrefs.edit()
            for ((key, value) in oldReminderData) {
                when (value) {
                    is String -> editor.putString(key, value)
                    is Boolean -> editor.putBoolean(key, value)
                    is Int -> editor.putInt(key, value)
                    is Long -> editor.putLong(key, value)
                    is Float -> editor.putFloat(key, value)
                }
            }
            editor.apply()
        }

        // Migrate settings
        val oldSettingsPrefs = context.getSharedPreferences("tvpro_settings", Context.MODE_PRIVATE)
        val profileSettingsPrefs = context.getSharedPreferences("tvpro_settings_$profileId", Context.MODE_PRIVATE)
        val settingsToMigrate = listOf(
            "color_theme_key", "audio_lang", "subtitle_lang", "subs_enabled",
            "adult_filter_enabled", "sports_lang"
        )
        val editor = profileSettingsPrefs.edit()
        val oldSettings = oldSettingsPrefs.all
        for ((key, value) in oldSettings) {
            // Only the listed per-user keys and hidden_groups_ entries move. Every other key stays
            // in the shared tvpro_settings file.
            if (settingsToMigrate.contains(key) || key.startsWith("hidden_groups_")) {
                when (value) {
                    is String -> editor.putString(key, value)
                    is Boolean -> editor.putBoolean(key, value)
                    is Int -> editor.putInt(key, value)
                    is Long -> editor.putLong(key, value)
                    is Float -> editor.putFloat(key, value)
                }
            }
        }
        editor.apply()
    }

    fun activeProfileId(): String = activeProfile.value?.profileId ?: ""

    fun prefs(baseName: String): SharedPreferences {
        val profileId = activeProfileId()
        // With no active profile, the id is empty and the file name ends in a bare underscore, for
        // example "tvpro_shell_".
        return context.getSharedPreferences("${baseName}_${profileId}", Context.MODE_PRIVATE)
    }

    fun setActiveProfile(profileId: String) {
        val profile = profiles.value.firstOrNull { it.profileId == profileId } ?: return
        _activeProfile.value = profile
        saveActiveProfileId(profileId)
        // This stamps createdAt with the selection time, so a just-selected profile also falls
        // inside the 60-second window that mergeCloudProfiles uses to skip removal.
        val updated = profile.copy(createdAt = System.currentTimeMillis())
        profileDao.update(updated)
    }

    fun applyThemeColor(avatarColor: String) {
        val theme = colorThemeMap[avatarColor] ?: "default"
        // The theme is written to the shared tvpro_settings file, not to a per-profile copy. A
        // color missing from colorThemeMap maps to "default".
        settingsPrefs.edit().putString("color_theme_key", theme).apply()
    }

    /** Applies the given changes to a stored profile; null arguments keep the current values. */
    fun updateProfile(
        profileId: String,
        name: String? = null,
        avatarIcon: String? = null,
        avatarColor: String? = null,
        isKids: Boolean? = null,
        pin: String? = null,
        clearPin: Boolean = false,
        allowedGroups: List<String>? = null,
        clearAllowedGroups: Boolean = false
    ) {
        val existing = profileDao.getById(profileId) ?: return
        val kids = isKids ?: existing.isKids
        val updated = existing.copy(
            name = name?.trim() ?: existing.name,
            avatarIcon = avatarIcon ?: existing.avatarIcon,
            avatarColor = avatarColor ?: existing.avatarColor,
            isKids = kids,
            pinHash = if (clearPin) null else if (pin != null) hashPin(pin) else existing.pinHash,
            // Group restrictions only apply to kids profiles
            allowedGroups = if (!clearAllowedGroups && kids) allowedGroups ?: existing.allowedGroups else null,
            updatedAt = System.currentTimeMillis()
        )
        profileDao.update(updated)
        refreshProfiles()
        if (activeProfile.value?.profileId == profileId) {
            _activeProfile.value = updated
        }
    }

    /** Stores a new profile and returns it. */
    fun createProfile(name: String, avatarIcon: String, avatarColor: String, isKids: Boolean, allowedGroups: List<String>? = null): ProfileEntity? {
        val profile = ProfileEntity(UUID.randomUUID().toString(), name.trim(), avatarIcon, avatarColor, isKids,
            allowedGroups = if (isKids) allowedGroups else null)
        if (profileDao.insert(profile) < 0) return null
        refreshProfiles()
        return profile
    }

    /**
     * Deletes a profile and clears its per-profile prefs; the last profile is kept (false). When
     * the active profile goes, the first remaining one becomes active.
     */
    fun deleteProfile(profileId: String): Boolean {
        if (profiles.value.size <= 1 || profiles.value.none { it.profileId == profileId }) return false
        profileDao.delete(profileId)
        clearProfilePrefs(profileId)
        refreshProfiles()
        if (activeProfile.value?.profileId == profileId) profiles.value.firstOrNull()?.let { setActiveProfile(it.profileId) }
        return true
    }

    private fun clearProfilePrefs(profileId: String) {
        val baseNames = listOf(
            "tvpro_user_lists", "tvpro_continue_watching", "tvpro_shell",
            "tvpro_sports", "tvpro_search", "epg_reminders", "tvpro_settings"
        )
        // The base names mirror those used in migrateExistingData. Contents are cleared, but the
        // files themselves stay on disk.
        for (base in baseNames) {
            val p = context.getSharedPreferences("${base}_$profileId", Context.MODE_PRIVATE)
            p.edit().clear().apply()
        }
    }

    private fun saveActiveProfileId(profileId: String) {
        prefs.edit().putString("active_profile_id", profileId).apply()
    }

    /**
     * Merge cloud profile snapshots into the local Room DB.
     * - Profiles present on cloud but missing locally → insert (sync from other device)
     * - Profiles locally renamed but newer than cloud → update cloud later via pendingUploads
     */
    fun mergeCloudProfiles(cloudProfiles: List<Profile>): List<String> {
        // An empty cloud list returns before any deletion, so a missing snapshot never wipes local
        // profiles.
        if (cloudProfiles.isEmpty()) return emptyList()

        val localProfiles = profiles.value
        val cloudIds = cloudProfiles.map { it.profileId }.toSet()

        // Remove default placeholder "Profile 1" if cloud has real profiles
        val placeholder = localProfiles.find { it.name == "Profile 1" && !cloudIds.contains(it.profileId) }
        // The placeholder is deleted only when it is the sole local profile, so a user-named
        // "Profile 1" next to other profiles survives.
        if (placeholder != null && localProfiles.size == 1) {
            profileDao.delete(placeholder.profileId)
        }
        refreshProfiles()
        val localIds = profiles.value.map { it.profileId }.toSet()

        val added = mutableListOf<String>()
        val uploads = mutableListOf<ProfileEntity>()

        // 1. Cloud profiles → ensure local has them (insert if missing, or local rename wins if newer)
        for (cp in cloudProfiles) {
            val existing = profiles.value.find { it.profileId == cp.profileId }
            if (existing == null) {
                profileDao.insert(ProfileEntity(
                    profileId = cp.profileId,
                    name = cp.name,
                    avatarIcon = cp.avatarIcon.ifBlank { "letter" },
                    avatarColor = cp.avatarColor.ifBlank { avatarColors[0] },
                    isKids = cp.isKids,
                    allowedGroups = cp.allowedGroups,
                    updatedAt = cp.updatedAt
                ))
                added.add(cp.name)
            } else {
                val cloudAvatarIcon = cp.avatarIcon.ifBlank { existing.avatarIcon }
                val cloudAvatarColor = cp.avatarColor.ifBlank { existing.avatarColor }
                if (existing.name != cp.name ||
                    existing.avatarIcon != cloudAvatarIcon ||
                    existing.avatarColor != cloudAvatarColor ||
                    existing.isKids != cp.isKids) {
                    // If this device's profile is newer than the cloud, keep local values and re-upload.
                    if (existing.updatedAt > cp.updatedAt) {
                        uploads.add(existing)
                    } else {
                        profileDao.update(existing.copy(
                            name = cp.name,
                            avatarIcon = cloudAvatarIcon,
                            avatarColor = cloudAvatarColor,
                            isKids = cp.isKids,
                            allowedGroups = cp.allowedGroups ?: existing.allowedGroups,
                            updatedAt = cp.updatedAt
                        ))
                    }
                }
            }
        }

        // Each merge replaces this list, so uploads from a previous call that were not yet sent
        // are dropped.
        pendingUploads = uploads
        refreshProfiles()

        // 2. Local profiles missing from cloud → remove from this device
        // but skip profiles created less than 60 seconds ago
        val removed = mutableListOf<String>()
        val now = System.currentTimeMillis()
        for (lp in profiles.value) {
            if (lp.profileId !in cloudIds) {
                val age = now - lp.createdAt
                // Local profiles missing from the cloud are spared for 60 seconds after createdAt.
                // For example, a profile created 30_000 ms ago is kept, while one created 90_000
                // ms ago is deleted along with its per-profile preference files.
                if (age < 60_000L) continue
                profileDao.delete(lp.profileId)
                clearProfilePrefs(lp.profileId)
                removed.add(lp.name)
            }
        }
        refreshProfiles()

        // 3. Fix active profile
        val currentActive = activeProfile.value
        val stillExists = profiles.value.any { it.profileId == currentActive?.profileId }
        if (!stillExists) {
            // Falls back to a profile that exists in the cloud, then to any remaining profile. If
            // nothing remains, the old active value is left in place.
            val newActive = profiles.value.firstOrNull { it.profileId in cloudIds } ?: profiles.value.firstOrNull()
            if (newActive != null) {
                _activeProfile.value = newActive
                saveActiveProfileId(newActive.profileId)
            }
        } else {
            // The active profile is re-read so it carries the merged name, avatar and kids flag
            // instead of the stale instance.
            _activeProfile.value = profiles.value.find { it.profileId == currentActive?.profileId }
        }

        // Only the names of newly inserted profiles are returned, not the removed ones.
        return added
    }

    companion object {
        val avatarColors = listOf(
            "#E53935|#B71C1C",    // 0 red (default)
            "#1565C0|#0D47A1",    // 1 blue
            "#00897B|#004D40",    // 2 teal
            "#F57C00|#E65100",    // 3 gold
            "#7B1FA2|#4A148C",    // 4 purple
            "#0097A7|#006064",    // 5 cyan
            "#AD1457|#880E4F",    // 6 pink
            "#1B5E20|#33691E",    // 7 green
            "#283593|#1A237E",    // 8 indigo
            "#4E342E|#3E2723",    // 9 brown
        )
        /**
         * Returns 64 lowercase hex characters of the SHA-256 digest of the PIN's UTF-8 bytes.
         * Equal PINs give equal hashes, which verifyParentPin relies on.
         */
        fun hashPin(pin: String): String {
            return MessageDigest.getInstance("SHA-256")
                .digest(pin.toByteArray())
                .joinToString("") { "%02x".format(it) }
        }
        val avatarIcons = listOf(
            "letter", "avatar_cool_guy", "avatar_elegant_woman",
            "avatar_robot", "avatar_cat", "avatar_astronaut",
            "avatar_ninja", "avatar_panda", "avatar_lion",
            "avatar_owl", "avatar_fox", "avatar_alien", "avatar_kid"
        )

        /** Group name keywords that indicate kids content */
        val kidsKeywords = listOf(
            "kids", "children", "cartoon", "cartoons", "disney", "nick", "nickelodeon",
            "boomerang", "cbeebies", "pbs kids", "baby", "junior", "toon", "animation",
            "sesame", "treehouse", "kidzone", "kid zone", "minimax", "jimjam", "ducktv"
        )
    }
}
