/*
 * Holds stateless rules that work only on their arguments, including a SharedPreferences when one
 * is passed. isGroupHeader runs a chain of checks, cheapest first, and returns true at the first
 * match. The catch-up and EPG builders read Xtream credentials from JSON. The pin, hide and
 * custom-group helpers read preference keys built by the key functions here, and always identify
 * channels by stream URL.
 */
package com.almenix.tv.ui.livetv

import android.content.SharedPreferences
import com.almenix.tv.data.models.Channel
import com.almenix.tv.data.models.EpgEntry
import com.almenix.tv.data.models.Playlist
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Rules the live guide shares with the shell and the player view models: group-header detection,
 * EPG and catch-up URLs, per-group pin/hide and custom live groups.
 */
object LiveChannelRules {
    // The patterns were blank, which matches every name (each channel counted as a header): a name between runs of
    // one repeated symbol, such as "== Sports ==", and the symbols before a name's first letter or digit and after its last.
    private val DECORATOR_WRAP_RE = Regex("^\\s*([^\\p{L}\\p{N}\\s])\\1+.*([^\\p{L}\\p{N}\\s])\\2+\\s*$")
    /**
     * Strips every run of non-alphanumeric characters at either end, spaces included, so "** News
     * **" becomes "News".
     */
    private val LEADING_TRAILING_NON_ALNUM = Regex("^[^\\p{L}\\p{N}]+|[^\\p{L}\\p{N}]+$")

    /** Heuristic: whether an M3U entry is a group header / separator rather than a playable channel. */
    fun isGroupHeader(name: String, group: String, url: String): Boolean {
        if (name.length < 2 || url.isBlank() || url == "http://0.0.0.0" || url == "https://0.0.0.0" ||
                url == "http://" || url == "https://" || name.equals(group, ignoreCase = true)) {
            return true
        }
        val nameAlnum = name.filter { it.isLetterOrDigit() }.lowercase(Locale.ROOT)
        // A name with fewer than three letters or digits is a header. For example, "A1" and "--"
        // are headers, while "HBO" goes on to the next check.
        if (nameAlnum.length < 3) return true
        val groupAlnum = group.filter { it.isLetterOrDigit() }.lowercase(Locale.ROOT)
        // Punctuation and case are ignored here. The name "Sports!" in the group "SPORTS" gives
        // "sports" on both sides.
        if (groupAlnum.isNotEmpty() && nameAlnum == groupAlnum) return true
        val stripped = LEADING_TRAILING_NON_ALNUM.replace(name, "").trim()
        // "** News **" strips to "News" and matches the group "news".
        if (stripped.isNotEmpty() && stripped.equals(group, ignoreCase = true)) return true

        val nameAscii = name.filter { it in 'a'..'z' || it in 'A'..'Z' || it in '0'..'9' }.lowercase(Locale.ROOT)
        val groupAscii = group.filter { it in 'a'..'z' || it in 'A'..'Z' || it in '0'..'9' }.lowercase(Locale.ROOT)
        // Only ASCII letters and digits are kept on both sides. A group with none of them never
        // matches at this step.
        if (groupAscii.isNotEmpty() && nameAscii == groupAscii) return true

        // Name wrapped in decoration, e.g. "== Sports ==": compare the inner part with the group.
        val first = name.indexOfFirst { it.isLetterOrDigit() }
        val last = name.indexOfLast { it.isLetterOrDigit() }
        // This runs only when the name both starts and ends with a non-alphanumeric character and
        // has at least two alphanumerics. For "== Sports ==", first is 3, last is 8 and inner is
        // "Sports".
        if (first > 0 && last < name.length - 1 && last > first) {
            val inner = name.substring(first, last + 1).trim()
            if (inner.equals(group, ignoreCase = true)) return true
            val innerAscii = inner.filter { it in 'a'..'z' || it in 'A'..'Z' || it in '0'..'9' }.lowercase(Locale.ROOT)
            if (groupAscii.isNotEmpty() && innerAscii == groupAscii) return true
        }

        val symbols = name.count { !it.isLetterOrDigit() && !it.isWhitespace() && !"".contains(it) }
        // Besides symbol-heavy names, any name that opens and closes with a run of one repeated
        // symbol is a header whatever its group. For example, "== Sports ==" in the group "Live"
        // matches DECORATOR_WRAP_RE.
        if ((symbols >= 4 && symbols.toFloat() / name.length >= 0.35f) || DECORATOR_WRAP_RE.containsMatchIn(name)) {
            return true
        }

        // The group is split on | : > < - /, and each part is reduced to lowercase letters and
        // digits and kept only if it is 3 or more characters long. The group "UK | Sports" gives
        // ["sports"], so a channel named "SPORTS" in it is a header.
        val groupParts = group.split("|", ":", ">", "<", "-", "/")
            .map { part -> part.trim().filter { it.isLetterOrDigit() }.lowercase(Locale.ROOT) }
            .filter { it.length >= 3 }
        if (groupParts.any { it == nameAlnum }) return true
        // This is the same match on the ASCII-only name. Any name that gets past it counts as a
        // playable channel.
        return groupParts.any { it == nameAscii }
    }

    /** EPG URL of [playlist]; Xtream playlists without one get a URL built from their credentials. */
    fun buildEpgUrl(playlist: Playlist): String? {
        val epgUrl = playlist.epgUrl
        // A blank EPG URL is treated as missing.
        if (epgUrl != null && !epgUrl.isBlank()) return playlist.epgUrl
        if (playlist.playlistType == "xtream" && playlist.credentials != null) {
            // Malformed credentials JSON falls through to the final null.
            try {
                val json = JSONObject(playlist.credentials)
                val server = json.optString("server")
                val username = json.optString("username")
                val password = json.optString("password")
                // optString returns "" for a missing key. Server and username must be present, but
                // a blank password is accepted.
                if (!server.isBlank() && !username.isBlank()) {
                    return server + "" + username + "&password=" + password
                }
            } catch (e: Exception) {
            }
        }
        return null
    }

    fun canCatchUp(active: Boolean, channel: Channel, catchupPlaylistType: String?, catchupCreds: JSONObject?): Boolean {
        if (!active) return false
        val sid = channel.stableId
        if (sid.isNullOrBlank()) return false
        // Catch-up needs an active plan, a non-blank stableId for the stream path, and cached
        // xtream credentials from cacheCatchupCreds.
        return catchupPlaylistType == "xtream" && catchupCreds != null
    }

    fun buildCatchupUrl(catchupCreds: JSONObject?, channel: Channel, entry: EpgEntry): String? {
        // Returns null when there are no cached credentials or no stableId, since the stableId
        // names the stream file.
        val creds = catchupCreds ?: return null
        val sid = channel.stableId ?: return null
        // Trailing slashes are trimmed so the path below never starts with a double slash.
        val server = creds.optString("server").trimEnd('/')
        val username = creds.optString("username")
        val password = creds.optString("password")
        if (server.isBlank() || username.isBlank()) return null

        // The duration is in whole minutes with a minimum of 1, so a 90-minute entry gives 90 and
        // a 30-second entry gives 1.
        val durationMin = (entry.end - entry.start) / 60_000L
        val start = Date(entry.start)
        // Locale.US keeps digits ASCII whatever the device locale. The formatter uses the device
        // time zone for the start time.
        val fmt = SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US)
        // The path runs server, timeshift, username, password, minutes, start time, then the
        // stableId with ".ts". An entry whose end comes before its start still gets 1 minute, and
        // 90.5 minutes truncates to 90.
        return "$server/timeshift/$username/$password/${if (durationMin < 1) 1 else durationMin}/${fmt.format(start)}/$sid.ts"
    }

    /** Key format `pinned_channels_<group>`. */
    fun pinnedChannelsKey(groupName: String): String = "pinned_channels_$groupName"

    /** Channel-level hide key, `hidden_channels_<group>`. */
    fun hiddenChannelsKey(groupName: String): String = "hidden_channels_$groupName"

    fun getPinnedChannelUrls(settings: SharedPreferences, groupName: String): List<String> {
        // Pins are stored as one newline-separated string, which keeps their order. A missing key
        // reads as no pins.
        val raw = settings.getString(pinnedChannelsKey(groupName), "") ?: ""
        if (raw.isBlank()) return emptyList()
        return raw.split("\n").filter { it.isNotBlank() }
    }

    fun getHiddenChannelUrls(settings: SharedPreferences, groupName: String): Set<String> {
        // Hidden channels are stored as an unordered string set.
        return settings.getStringSet(hiddenChannelsKey(groupName), emptySet()) ?: emptySet()
    }

    /**
     * Apply channel-level pin + hide to a list of channels already loaded for a group. Pinned
     * channels jump to the top (in pin order); hidden channels are filtered out.
     */
    fun applyPinHide(channels: List<Channel>, hidden: Set<String>, pinnedUrls: List<String>): List<Channel> {
        // When there is nothing to apply, the same list instance is returned.
        if (hidden.isEmpty() && pinnedUrls.isEmpty()) return channels

        // 1. Drop hidden
        val visible = channels.filterNot { it.streamUrl in hidden }
        if (pinnedUrls.isEmpty()) return visible

        // 2. Pull pinned to top in pin order
        val pinnedSet = pinnedUrls.toSet()
        // Pinned channels follow pin order. A pinned URL that is hidden or not in this list is
        // skipped. When several channels share a pinned URL, only the first moves up, and the
        // others are dropped along with rest. For example, A, B, C with B hidden and pins [C, B]
        // gives C, A.
        val pinnedFirst = pinnedUrls.mapNotNull { url -> visible.firstOrNull { it.streamUrl == url } }
        val rest = visible.filterNot { it.streamUrl in pinnedSet }
        return pinnedFirst + rest
    }

    /** Hidden group names of [providerKey], or of every playlist (their union) when it is null. */
    fun getHiddenGroups(settings: SharedPreferences, providerKey: String?): Set<String> =
        if (providerKey != null) settings.getStringSet("hidden_groups_$providerKey", emptySet()) ?: emptySet()
        else settings.all.filterKeys { it.startsWith("hidden_groups_") }.values.filterIsInstance<Set<*>>().flatten().filterIsInstance<String>().toSet()

    /** Group sort mode of [tab] ("live" | "series" | "movies"); sorting is a premium feature. */
    fun groupSortMode(settings: SharedPreferences, premium: Boolean, tab: String): String =
        if (!premium) "default" else settings.getString("sort_groups_$tab", "default") ?: "default"

    /**
     * Custom live group names are stored as one '|'-separated string in display order.
     */
    const val CUSTOM_LIVE_KEY = "custom_groups_live"

    fun loadCustomLiveGroups(settings: SharedPreferences): List<String> {
        val raw = settings.getString(CUSTOM_LIVE_KEY, "") ?: ""
        if (raw.isBlank()) return emptyList()
        // Blank pieces, such as those left by a trailing '|', are dropped.
        return raw.split("|").filter { it.isNotBlank() }
    }

    fun customLiveChannelsKey(name: String): String = "custom_group_channels_live_$name"

    fun getCustomLiveChannelUrls(settings: SharedPreferences, name: String): List<String> {
        val key = customLiveChannelsKey(name)
        val raw = settings.getString(key, "") ?: ""
        if (raw.isBlank()) return emptyList()
        // Newline-separated is the format this method writes.
        if (raw.contains('\n')) {
            return raw.split('\n').filter { it.isNotBlank() }
        }
        if (!raw.contains('|')) {
            // A single URL with neither separator is returned on its own.
            return listOf(raw).filter { it.isNotBlank() }
        }
        // Pipe-separated values are rewritten in the newline-separated format.
        val urls = raw.split('|').filter { it.isNotBlank() }
        // The write happens during the read, so the next call takes the newline path.
        settings.edit().putString(key, urls.joinToString("\n")).apply()
        return urls
    }
}
