/*
 * Mirrors each profile's lists, hidden and pinned groups, channel buckets, continue-watching
 * progress and chosen settings between profile-specific SharedPreferences files and the server
 * through accountRepo. A push runs buildPayload to read those files into a SyncPayload and hands
 * it to pushSync; a pull fetches with pullSync and runs applyPayload, which writes each field back
 * under its own merge rule. The shared "tvpro_sync" file holds last_sync_millis and
 * last_push_millis, and the latter drives isInPushGuard, which for 60 seconds after a push stops
 * an empty remote field from wiping non-empty local data. Both bulk push methods return early
 * until dirty is set, as the pulls and pushContinueWatching do.
 */
package account

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import app.epg.ProfileManager
import com.almenix.tv.data.network.ContinueWatchingDto
import com.almenix.tv.data.network.CustomGroupDto
import com.almenix.tv.data.network.SyncPayload

/**
 * Syncs per-profile data (favorites, watch_later, hidden groups, continue_watching, settings)
 * to the server and pulls it back from the server.
 *
 * Local data is stored in profile-specific SharedPreferences files
 * (e.g. "tvpro_user_lists_default").
 */
class ProfileSync(
    private val context: Context,
    private val accountRepo: AccountRepository,
    private val profileManager: ProfileManager,
    private val playlistDao: com.almenix.tv.data.db.PlaylistDao
) {
    /**
     * One file shared by every profile, holding only sync timestamps; lazy, so the Context is
     * first touched on first use.
     */
    private val syncPrefs by lazy { context.getSharedPreferences("tvpro_sync", Context.MODE_PRIVATE) }

    // Settings keys accepted from remote
    private val allowedSettingKeys = listOf(
        "audio_lang", "subtitle_lang", "subs_enabled",
        "adult_filter_enabled", "sports_lang",
        "catchup_window_days", "pin_lock_enabled", "pin_lock_value"
    )

    // Per-tab sort preferences
    private val sortKeys = listOf(
        "sort_groups_live", "sort_channels_live",
        "sort_groups_movies", "sort_channels_movies",
        "sort_groups_series", "sort_channels_series"
    )

    // All settings keys included in the pushed payload
    private val syncedSettingKeys = allowedSettingKeys + sortKeys

    /**
     * Called after pulls and after pushes, so this records the last exchange in either direction,
     * in wall-clock milliseconds.
     */
    private fun markSynced() { syncPrefs.edit().putLong("last_sync_millis", System.currentTimeMillis()).apply() }
    /**
     * True only when all three hold: the remote value is empty, local has data, and a push was
     * recorded less than 60,000 ms ago. Example: push at t, empty favorites pulled at t+30 s with
     * local favorites present gives true and the wipe is skipped; the same pull at t+90 s gives
     * false and local is cleared. A stored 0 means no push yet and never guards.
     */
    fun isInPushGuard(incomingEmpty: Boolean, localHasData: Boolean): Boolean {
        if (!incomingEmpty || !localHasData) return false
        val lastPush = syncPrefs.getLong("last_push_millis", 0L)
        return lastPush != 0L && System.currentTimeMillis() - lastPush < 60_000L
    }
    // === Dirty flag — pushes are skipped while it is not set ===
    @Volatile
    var dirty = false

    // === Helpers ===

    private fun profilePrefs(profileId: String, baseName: String): SharedPreferences {
        // Example: baseName "tvpro_settings" with profile id "p1" opens the file
        // "tvpro_settings_p1", so profiles never share list or setting keys.
        return context.getSharedPreferences("${baseName}_$profileId", Context.MODE_PRIVATE)
    }

    /**
     * Maps remote playlist keys to local playlist keys for the hidden-groups restore.
     * Matches playlists by providerKey, URL or credentials (server+username+password);
     * remote keys without a match are left out of the result.
     */
    private fun mergePlaylistKeys(
        remotePlaylists: List<com.almenix.tv.data.network.PlaylistSyncDto>,
        localPlaylists: List<com.almenix.tv.data.models.Playlist>
    ): Map<String, String> {
        // Build lookup maps for local playlists
        val localByUrl = localPlaylists
            .filter { !it.url.isNullOrBlank() }
            .associateBy { it.url!!.trimEnd('/') }
        val localByCredentials = localPlaylists
            .filter { !it.credentials.isNullOrBlank() }
            .mapNotNull { playlist ->
                val key = credentialKey(playlist.credentials)
                if (key.isNotBlank()) key to playlist else null
            }
            .toMap()

        // Result maps remote providerKey to local providerKey; a remote playlist with no match
        // gets no entry, and callers decide what to do then.
        val result = mutableMapOf<String, String>()
        // Tries run in a fixed order per remote playlist, providerKey, then URL, then credentials,
        // and the first hit wins through continue.
        for (remote in remotePlaylists) {
            // Try 1: exact providerKey match
            val direct = localPlaylists.find { it.providerKey == remote.providerKey }
            if (direct != null) {
                result[remote.providerKey] = direct.providerKey
                continue
            }
            // Try 2: match by URL
            val remoteUrl = remote.url
            if (!remoteUrl.isNullOrBlank()) {
                // The remote URL is trimmed exactly like the map keys, otherwise a trailing slash
                // on one side would defeat the match.
                val urlMatch = localByUrl[remoteUrl.trimEnd('/')]
                if (urlMatch != null) {
                    result[remote.providerKey] = urlMatch.providerKey
                    continue
                }
            }
            // Try 3: match by credentials
            val credKey = credentialKey(remote.credentials)
            // A blank key means the remote has no usable credentials, so the lookup is skipped
            // instead of matching on an empty string.
            if (credKey.isNotBlank()) {
                val credMatch = localByCredentials[credKey]
                if (credMatch != null) {
                    result[remote.providerKey] = credMatch.providerKey
                    continue
                }
            }
        }
        return result
    }

    private fun credentialKey(credentialsJson: String?): String {
        if (credentialsJson.isNullOrBlank()) return ""
        return try {
            val json = org.json.JSONObject(credentialsJson)
            val server = json.optString("server", "").trimEnd('/')
            val username = json.optString("username", "")
            val password = json.optString("password", "")
            "$server|$username|$password"
        } catch (_: Exception) {
            ""
        }
    }

    /**
     * Lists are stored as one pipe-joined string; empty segments are dropped, so "a||b|" reads as
     * [a, b] and a missing key reads as an empty list.
     */
    private fun readList(prefs: SharedPreferences, key: String): List<String> {
        val raw = prefs.getString(key, "") ?: ""
        return if (raw.isBlank()) emptyList() else raw.split("|").filter { it.isNotBlank() }
    }

    // === Build local payload for a profile ===

    private suspend fun buildPayload(profileId: String): SyncPayload {
        // buildPayload reads these three per-profile files and gathers every synced field into one
        // SyncPayload; each optional section has its own try so a failure there is logged and the
        // rest still goes out.
        val lists = profilePrefs(profileId, "tvpro_user_lists")
        val settings = profilePrefs(profileId, "tvpro_settings")
        val continueWatch = profilePrefs(profileId, "tvpro_continue_watching")

        val favorites = readList(lists, "favorites")
        val watchLater = readList(lists, "watch_later")

        val hiddenGroups = mutableListOf<String>()
        try {
            // Hidden groups are stored as a string set per playlist under
            // hidden_groups_<providerKey> and sent as "<providerKey>:<group>", e.g. "pk1:News".
            // Only playlists currently returned by the DAO are read, so sets kept under other keys
            // are not pushed.
            val playlists = playlistDao.getAll()
            for (playlist in playlists) {
                val key = "hidden_groups_${playlist.providerKey}"
                val groups = settings.getStringSet(key, emptySet()) ?: emptySet()
                for (group in groups) {
                    hiddenGroups.add("${playlist.providerKey}:$group")
                }
            }
        } catch (e: Exception) {
            Log.w("ProfileSync", "Failed to collect hidden groups: ${e.message}")
        }

        // Continue watching — read from profile-specific prefs
        val all = continueWatch.all
        val continueWatching = mutableListOf<ContinueWatchingDto>()
        // Continue-watching entries share a suffix per item: url_<h> holds the stream URL, pos_,
        // dur_ and ts_ hold Longs, and cw_* hold metadata. An entry is sent only when url_ is a
        // String and pos_ is a positive Long; a position stored as any other type skips it.
        for ((key, value) in all) {
            if (!key.startsWith("url_") || value !is String) continue
            val hash = key.removePrefix("url_")
            val positionMs = all["pos_$hash"] as? Long ?: continue
            if (positionMs <= 0) continue
            val durationMs = all["dur_$hash"] as? Long ?: 0L
            val updatedAt = all["ts_$hash"] as? Long ?: 0L
            // Milliseconds are truncated to whole seconds, e.g. 95,500 ms becomes positionSec 95;
            // missing duration and timestamp become 0, and missing title and type become empty
            // text.
            continueWatching.add(
                ContinueWatchingDto(
                    streamUrl = value as String,
                    title = all["cw_name_$hash"] as? String ?: "",
                    logoUrl = all["cw_logo_$hash"] as? String,
                    positionSec = (positionMs / 1000).toInt(),
                    durationSec = (durationMs / 1000).toInt(),
                    updatedAt = updatedAt,
                    type = all["cw_type_$hash"] as? String ?: "",
                    groupName = all["cw_group_$hash"] as? String,
                    providerKey = all["cw_pk_$hash"] as? String
                )
            )
        }

        // Color theme — read from profile-specific prefs
        val colorTheme = settings.getString("color_theme_key", null)

        // Synced settings — allowed keys and per-tab sort preferences
        val allSettings = mutableMapOf<String, String>()
        // Only keys in syncedSettingKeys are sent and each value is stringified, so true becomes
        // "true" and 7 becomes "7"; applyPayload parses these forms back.
        for (key in syncedSettingKeys) {
            val value = settings.all[key] ?: continue
            allSettings[key] = value.toString()
        }

        // Pinned groups — format: "tab:groupName"
        val pinnedList = mutableSetOf<String>()
        try {
            // Collect from all provider-keyed pinned_groups prefs
            for ((key, value) in settings.all) {
                // Keys look like pinned_groups_<tab>_<rest>, and the tab is the text before the
                // first underscore after the prefix; "pinned_groups_live_pk1" = "A|B" yields
                // "live:A" and "live:B". A set is used because applyPayload writes the same list
                // to every playlist, so the duplicates collapse here.
                if (key.startsWith("pinned_groups_") && value is String && value.isNotBlank()) {
                    val middle = key.removePrefix("pinned_groups_")
                    val uIdx = middle.indexOf('_')
                    if (uIdx > 0) {
                        val tab = middle.substring(0, uIdx)
                        for (g in value.split("|")) {
                            if (g.isNotBlank()) pinnedList.add("$tab:$g")
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Log.w("ProfileSync", "Failed to collect pinned groups: ${e.message}")
        }

        // Custom groups — format: "name" per group (live tab only)
        val customGroupsList = mutableListOf<CustomGroupDto>()
        try {
            // Only the live tab's custom group names are read, so every CustomGroupDto sent
            // carries tab "live".
            val rawLiveGroups = settings.getString("custom_groups_live", "") ?: ""
            if (rawLiveGroups.isNotBlank()) {
                for (name in rawLiveGroups.split("|").filter { it.isNotBlank() }) {
                    customGroupsList.add(CustomGroupDto(name = name, tab = "live"))
                }
            }
        } catch (e: Exception) {
            Log.w("ProfileSync", "Failed to collect custom groups: ${e.message}")
        }

        // Channel-level data: per custom_group_channels_*, pinned_channels_*, hidden_channels_*
        val customGroupChannels = mutableMapOf<String, List<String>>()
        val channelPins = mutableMapOf<String, List<String>>()
        val channelHides = mutableMapOf<String, List<String>>()
        try {
            // The bucket key is whatever follows the prefix. Custom group channels and pins are
            // string values parsed by parseList; hidden channels are read only as string sets, and
            // a String stored under hidden_channels_ yields nothing.
            for ((key, value) in settings.all) {
                when {
                    key.startsWith("custom_group_channels_live_") -> {
                        val bucketKey = key.removePrefix("custom_group_channels_live_")
                        val channels = parseList(value)
                        if (channels.isNotEmpty()) customGroupChannels[bucketKey] = channels
                    }
                    key.startsWith("pinned_channels_") -> {
                        val bucketKey = key.removePrefix("pinned_channels_")
                        val channels = parseList(value)
                        if (channels.isNotEmpty()) channelPins[bucketKey] = channels
                    }
                    key.startsWith("hidden_channels_") -> {
                        val bucketKey = key.removePrefix("hidden_channels_")
                        val channels = when (value) {
                            is Set<*> -> value.filterIsInstance<String>()
                            else -> emptyList()
                        }
                        if (channels.isNotEmpty()) channelHides[bucketKey] = channels
                    }
                }
            }
        } catch (e: Exception) {
            Log.w("ProfileSync", "Failed to collect channel-level data: ${e.message}")
        }

        // Empty optional sections become null through takeIf, and applyPayload leaves local data
        // alone for a null section; favorites, watchLater and continueWatching are always sent,
        // even empty. providerKey is fixed to "default" and updatedAt is the build time.
        return SyncPayload(
            profileId = profileId,
            providerKey = "default",
            favorites = favorites,
            watchLater = watchLater,
            hiddenGroups = hiddenGroups.takeIf { it.isNotEmpty() },
            continueWatching = continueWatching,
            colorTheme = colorTheme,
            settings = allSettings,
            pinnedGroups = pinnedList.toList().takeIf { it.isNotEmpty() },
            customGroups = customGroupsList.takeIf { it.isNotEmpty() },
            customGroupChannels = customGroupChannels.takeIf { it.isNotEmpty() },
            channelPins = channelPins.takeIf { it.isNotEmpty() },
            channelHides = channelHides.takeIf { it.isNotEmpty() },
            updatedAt = System.currentTimeMillis()
        )
    }

    // === Apply a remote payload into local prefs ===

    private suspend fun applyPayload(profileId: String, payload: SyncPayload) {
        // applyPayload writes one pulled payload into the same three files, section by section;
        // each section uses its own editor and apply, so one failing section does not undo the
        // others.
        val lists = profilePrefs(profileId, "tvpro_user_lists")
        val settings = profilePrefs(profileId, "tvpro_settings")
        val continueWatch = profilePrefs(profileId, "tvpro_continue_watching")

        // Favorites — never accept empty from remote during push guard window (60s after push)
        val favoritesEmpty = payload.favorites.isEmpty()
        // Outside the guard the remote list replaces the local one entirely, with duplicates
        // removed in first-seen order; an empty remote writes "", which readList reads back as
        // empty.
        val favoritesLocalHasData = readList(lists, "favorites").isNotEmpty()
        if (!isInPushGuard(favoritesEmpty, favoritesLocalHasData)) {
            lists.edit().putString("favorites", payload.favorites.distinct().joinToString("|")).apply()
        } else {
            Log.d("ProfileSync", "Skipped favorites wipe — empty remote within push guard window")
        }

        // Watch later — never accept empty from remote during push guard window (60s after push)
        val watchLaterEmpty = payload.watchLater.isEmpty()
        val watchLaterLocalHasData = readList(lists, "watch_later").isNotEmpty()
        if (!isInPushGuard(watchLaterEmpty, watchLaterLocalHasData)) {
            lists.edit().putString("watch_later", payload.watchLater.distinct().joinToString("|")).apply()
        } else {
            Log.d("ProfileSync", "Skipped watch_later wipe — empty remote within push guard window")
        }

        // Hidden groups — map remote playlist keys to local ones by key, URL or credentials
        if (!payload.hiddenGroups.isNullOrEmpty()) {
            // Entries split at the first colon so group names may contain colons: "pk1:A:B" gives
            // playlist pk1 and group "A:B". Entries with no colon or a leading colon are dropped.
            val remoteByPlaylist = mutableMapOf<String, MutableSet<String>>()
            for (entry in payload.hiddenGroups) {
                val colonIdx = entry.indexOf(':')
                if (colonIdx > 0) {
                    val playlistKey = entry.substring(0, colonIdx)
                    val groupName = entry.substring(colonIdx + 1)
                    remoteByPlaylist.getOrPut(playlistKey) { mutableSetOf() }.add(groupName)
                }
            }

            try {
                val localPlaylists = playlistDao.getAll()
                // A failed fetch becomes an empty list, which makes mergePlaylistKeys return no
                // mappings, so every remote playlist key is then used unchanged.
                val remotePlaylists = try { accountRepo.fetchPlaylists() } catch (_: Exception) { emptyList() }
                val playlistKeyMap = mergePlaylistKeys(remotePlaylists, localPlaylists)

                val editor = settings.edit()
                for ((remoteKey, groups) in remoteByPlaylist) {
                    // Unmatched remote keys are kept as they are
                    val localKey = playlistKeyMap[remoteKey] ?: remoteKey
                    // Replaces the whole set for each playlist named in the payload;
                    // hidden_groups_ keys for playlists absent from the payload are left as they
                    // are, and this section has no push guard.
                    editor.putStringSet("hidden_groups_$localKey", groups.toSet())
                }
                editor.apply()
            } catch (e: Exception) {
                Log.w("ProfileSync", "Failed to apply hidden groups: ${e.message}")
            }
        }

        // Pinned groups — never accept empty from remote during push guard window if we already have local data
        if (payload.pinnedGroups != null) {
            // Local data counts as present when any pinned_groups_ key holds non-blank text,
            // whichever tab or playlist it belongs to.
            val localHasPinned = settings.all.any { (key, value) ->
                key.startsWith("pinned_groups_") && value is String && value.isNotBlank()
            }
            if (!isInPushGuard(payload.pinnedGroups.isEmpty(), localHasPinned)) {
                try {
                    val playlists = playlistDao.getAll()
                    val editor = settings.edit()
                    // Clear existing pinned groups before applying
                    for (key in settings.all.keys) {
                        if (key.startsWith("pinned_groups_")) editor.remove(key)
                    }
                    // Collect names per tab, store to all playlist-keyed prefs
                    val tabBuckets = mutableMapOf<String, MutableList<String>>()
                    for (entry in payload.pinnedGroups) {
                        val colonIdx = entry.indexOf(':')
                        if (colonIdx > 0) {
                            val tab = entry.substring(0, colonIdx)
                            val groupName = entry.substring(colonIdx + 1)
                            tabBuckets.getOrPut(tab) { mutableListOf() }.add(groupName)
                        }
                    }
                    // Each tab's list goes to every local playlist, e.g. live [A, B] with
                    // playlists pk1 and pk2 writes "A|B" to pinned_groups_live_pk1 and
                    // pinned_groups_live_pk2. With no local playlists only the removals happen, so
                    // all pins are cleared.
                    for ((tab, names) in tabBuckets) {
                        val joined = names.joinToString("|")
                        for (playlist in playlists) {
                            editor.putString("pinned_groups_${tab}_${playlist.providerKey}", joined)
                        }
                    }
                    editor.apply()
                } catch (e: Exception) {
                    Log.w("ProfileSync", "Failed to apply pinned groups: ${e.message}")
                }
            }
        }

        // Custom groups (not per-channel bucket members)
        if (payload.customGroups != null) {
            // Only live-tab groups with non-blank names count, and the guard is checked against
            // this filtered list, so a payload holding only other tabs is treated as empty.
            val remoteGroups = payload.customGroups.filter { it.tab == "live" && it.name.isNotBlank() }
            val localHasCustom = !settings.getString("custom_groups_live", "").isNullOrBlank()
            if (!isInPushGuard(remoteGroups.isEmpty(), localHasCustom)) {
                try {
                    val groups = remoteGroups.map { it.name }.distinct()
                    settings.edit().putString("custom_groups_live", groups.joinToString("|")).apply()
                } catch (e: Exception) {
                    Log.w("ProfileSync", "Failed to apply custom groups: ${e.message}")
                }
            }
        }

        // Custom group channels — full replacement unless an empty remote arrives within the push guard window
        if (payload.customGroupChannels != null) {
            // all on an empty map is true, so a remote empty map counts as empty. Members are
            // written newline-joined, and parseList checks for newlines before pipes when reading
            // them back.
            val remoteEmpty = payload.customGroupChannels.values.all { it.isEmpty() }
            val localHas = settings.all.any { (key, value) ->
                key.startsWith("custom_group_channels_live_") && value is String && value.isNotBlank()
            }
            if (!isInPushGuard(remoteEmpty, localHas)) {
                try {
                    val editor = settings.edit()
                    // Clear existing first
                    for (key in settings.all.keys) {
                        if (key.startsWith("custom_group_channels_live_")) editor.remove(key)
                    }
                    for ((key, channels) in payload.customGroupChannels) {
                        if (channels.isNotEmpty()) {
                            editor.putString("custom_group_channels_live_$key", channels.joinToString("\n"))
                        }
                    }
                    editor.apply()
                } catch (e: Exception) {
                    Log.w("ProfileSync", "Failed to apply custom_group_channels: ${e.message}")
                }
            }
        }

        // Channel pins — full replacement, guarded like favorites
        if (payload.channelPins != null) {
            // Same clear-then-write pattern as the custom group channels, with the bucket key
            // restored as the pinned_channels_ suffix.
            val remoteEmpty = payload.channelPins.values.all { it.isEmpty() }
            val localHas = settings.all.any { (key, value) ->
                key.startsWith("pinned_channels_") && value is String && value.isNotBlank()
            }
            if (!isInPushGuard(remoteEmpty, localHas)) {
                try {
                    val editor = settings.edit()
                    for (key in settings.all.keys) {
                        if (key.startsWith("pinned_channels_")) editor.remove(key)
                    }
                    for ((key, channels) in payload.channelPins) {
                        if (channels.isNotEmpty()) {
                            editor.putString("pinned_channels_$key", channels.joinToString("\n"))
                        }
                    }
                    editor.apply()
                } catch (e: Exception) {
                    Log.w("ProfileSync", "Failed to apply channel_pins: ${e.message}")
                }
            }
        }

        // Channel hides — full replacement, guarded like favorites
        if (payload.channelHides != null) {
            // Hidden channels are kept as string sets, unlike pins, so the local check and the
            // writes use sets instead of joined text.
            val remoteEmpty = payload.channelHides.values.all { it.isEmpty() }
            val localHas = settings.all.any { (key, value) ->
                key.startsWith("hidden_channels_") && value is Set<*> && value.isNotEmpty()
            }
            if (!isInPushGuard(remoteEmpty, localHas)) {
                try {
                    val editor = settings.edit()
                    for (key in settings.all.keys) {
                        if (key.startsWith("hidden_channels_")) editor.remove(key)
                    }
                    for ((key, channels) in payload.channelHides) {
                        if (channels.isNotEmpty()) {
                            editor.putStringSet("hidden_channels_$key", channels.toSet())
                        }
                    }
                    editor.apply()
                } catch (e: Exception) {
                    Log.w("ProfileSync", "Failed to apply channel_hides: ${e.message}")
                }
            }
        }

        // Continue watching — remote entries newer than the local ones overwrite them
        val cwEditor = continueWatch.edit()
        // Local entries missing from the payload are never deleted; each remote entry is matched
        // by the String.hashCode of its URL.
        for (entry in payload.continueWatching) {
            val hash = entry.streamUrl.hashCode().toString()
            val localUpdated = continueWatch.getLong("ts_$hash", 0L)
            // Strictly newer wins: local ts 1000 against remote 1000 keeps local, and a missing
            // local ts reads as 0, so any positive remote time is taken. Seconds go back to
            // milliseconds, 95 becoming 95,000 ms.
            if (entry.updatedAt > localUpdated) {
                cwEditor.putLong("pos_$hash", entry.positionSec * 1000L)
                cwEditor.putString("url_$hash", entry.streamUrl)
                cwEditor.putLong("ts_$hash", entry.updatedAt)
                if (entry.durationSec > 0) cwEditor.putLong("dur_$hash", entry.durationSec * 1000L)
                // Optional fields are written only when present, so existing local metadata
                // survives a remote entry that lacks it.
                if (entry.title.isNotBlank()) cwEditor.putString("cw_name_$hash", entry.title)
                if (!entry.logoUrl.isNullOrBlank()) cwEditor.putString("cw_logo_$hash", entry.logoUrl)
                if (!entry.groupName.isNullOrBlank()) cwEditor.putString("cw_group_$hash", entry.groupName)
                if (!entry.type.isNullOrBlank()) cwEditor.putString("cw_type_$hash", entry.type)
                if (!entry.providerKey.isNullOrBlank()) cwEditor.putString("cw_pk_$hash", entry.providerKey)
            }
        }
        cwEditor.apply()

        // Color theme — only set if local is unset or still the default
        if (!payload.colorTheme.isNullOrBlank()) {
            // A remote theme is adopted only when local has none or still holds "default"; any
            // other local choice wins.
            val currentTheme = settings.getString("color_theme_key", null)
            if (currentTheme.isNullOrBlank() || currentTheme == "default") {
                settings.edit().putString("color_theme_key", payload.colorTheme).apply()
            }
        }

        // Settings — only allow safe keys, preserve local non-sort settings
        if (!payload.settings.isNullOrEmpty()) {
            // Keys outside both lists are ignored. Sort keys always take the remote value; other
            // allowed keys are written only when the local file has no value under that key. Text
            // is stored by shape: "true"/"false" as Boolean, integer text like "7" as Int,
            // anything else as String.
            val editor = settings.edit()
            for ((key, value) in payload.settings) {
                val isSort = key in sortKeys
                if ((key in allowedSettingKeys || isSort)) {
                    // Sort settings are always applied; others only if local doesn't already have one set
                    if (isSort || settings.all[key] == null) {
                        when (value) {
                            "true", "false" -> editor.putBoolean(key, value.toBoolean())
                            else -> {
                                val int = value.toIntOrNull()
                                if (int != null) editor.putInt(key, int)
                                else editor.putString(key, value)
                            }
                        }
                    }
                }
            }
            editor.apply()
        }
    }

    companion object {
        /**
         * A non-String or blank value gives an empty list; newline separators take precedence over
         * pipes, and text with neither becomes a single-item list.
         */
        private fun parseList(raw: Any?): List<String> {
            val str = raw as? String ?: return emptyList()
            if (str.isBlank()) return emptyList()
            return when {
                str.contains('\n') -> str.split('\n').filter { it.isNotBlank() }
                str.contains('|') -> str.split('|').filter { it.isNotBlank() }
                else -> listOf(str)
            }
        }
    }

    // === Public API ===

    /**
     * Pull settings from server for all profiles.
     * Applies remote data to local profile-specific prefs.
     */
    suspend fun pullAllProfiles() {
        // Works over the current snapshot of profiles; a null pull skips that profile and an
        // exception is logged without stopping the loop.
        var pulled = false
        val profiles = profileManager.profiles.value
        for (profile in profiles) {
            val profileId = profile.profileId
            try {
                val payload = accountRepo.pullSync(profileId) ?: continue
                applyPayload(profileId, payload)
                pulled = true
            } catch (e: Exception) {
                Log.w("ProfileSync", "Failed to pull sync for ${profile.name}: ${e.message}")
            }
        }
        // Mark dirty when any remote data was applied
        markSynced()
        // markSynced runs even when nothing was applied, while dirty is set only when at least one
        // payload was applied.
        if (pulled) dirty = true
    }

    /**
     * Pull settings for the active profile only.
     */
    suspend fun pullActiveProfile() {
        try {
            // A blank active id, a null payload or an exception returns before markSynced, so
            // neither the timestamp nor dirty changes in those cases.
            val profileId = profileManager.activeProfileId()
            if (profileId.isBlank()) return
            val payload = accountRepo.pullSync(profileId) ?: return
            applyPayload(profileId, payload)
            markSynced()
            dirty = true
        } catch (e: Exception) {
            Log.w("ProfileSync", "Failed to pull profile sync: ${e.message}")
        }
    }

    /**
     * Push settings for all profiles.
     */
    suspend fun pushAllProfiles() {
        // dirty is not cleared here, so once set every later call pushes again.
        if (!dirty) return // nothing marked as changed
        val profiles = profileManager.profiles.value
        for (profile in profiles) {
            try {
                val payload = buildPayload(profile.profileId)
                accountRepo.pushSync(payload)
            } catch (e: Exception) {
                Log.w("ProfileSync", "Failed to push sync for ${profile.name}: ${e.message}")
            }
        }
        markSynced()
                // Written after the loop, so the guard window starts when the last push attempt
                // ends, whether or not the individual pushes succeeded.
                syncPrefs.edit().putLong("last_push_millis", System.currentTimeMillis()).apply()
    }

    /**
     * Push settings for the active profile only.
     */
    suspend fun pushActiveProfile() {
        // Unlike the bulk version, an exception from pushSync skips both timestamps, so a failed
        // push opens no guard window.
        if (!dirty) return // nothing marked as changed
        try {
            val profileId = profileManager.activeProfileId()
            if (profileId.isBlank()) return
            val payload = buildPayload(profileId)
            accountRepo.pushSync(payload)
            markSynced()
            syncPrefs.edit().putLong("last_push_millis", System.currentTimeMillis()).apply()
        } catch (e: Exception) {
            Log.w("ProfileSync", "Failed to push profile sync: ${e.message}")
        }
    }

    /**
     * Uploads one profile's fields (null = unchanged); a profile the server does not know yet
     * (404) is created instead. Failures, including being signed out, are only logged.
     */
    suspend fun pushSingle(
        profileId: String,
        name: String? = null,
        avatarIcon: String? = null,
        avatarColor: String? = null,
        isKids: Boolean? = null,
        allowedGroups: List<String>? = null,
        pin: String? = null
    ) {
        try {
            // pin != null is passed as the PIN flag, so a call without a pin passes false for it;
            // avatarColor comes before avatarIcon in this call.
            accountRepo.updateProfile(profileId, name, avatarColor, avatarIcon, isKids, pin, pin != null, allowedGroups)
        } catch (e: retrofit2.HttpException) {
            // Non-404 HTTP errors are logged and end the call. On 404 the profile is created from
            // the locally stored profile's fields, not from this method's arguments, reusing the
            // same id and sending no PIN; if the profile is not known locally nothing happens.
            if (e.code() != 404) {
                Log.w("ProfileSync", "Failed to push profile $profileId: ${e.message}")
                return
            }
            val p = profileManager.profiles.value.find { it.profileId == profileId } ?: return
            runCatching { accountRepo.createProfile(p.name, p.avatarColor, p.avatarIcon, p.isKids, p.allowedGroups, profileId) }
                .onFailure { Log.w("ProfileSync", "Failed to create profile $profileId: ${it.message}") }
        } catch (e: Exception) {
            // Any other failure, such as a network error, is only logged.
            Log.w("ProfileSync", "Failed to push profile $profileId: ${e.message}")
        }
    }

    /** Pushes the active profile after its continue-watching list changed. */
    suspend fun pushContinueWatching() {
        // Sets dirty first; without it pushActiveProfile would return at its guard and nothing
        // would be sent.
        dirty = true
        pushActiveProfile()
    }

    /** Tells the server the profile no longer has a PIN. */
    suspend fun pushClearPin(profileId: String) {
        // Only hasPin is passed by name; a failure is logged and nothing is retried.
        runCatching { accountRepo.updateProfile(profileId, hasPin = false) }
            .onFailure { Log.w("ProfileSync", "Failed to clear PIN of $profileId: ${it.message}") }
    }
}
