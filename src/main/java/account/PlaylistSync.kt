/*
 * Reconciles playlists in the local database with the list held by the account's cloud, read and
 * written through AccountRepository. pullPlaylists updates local rows that match a cloud entry and
 * returns the cloud entries not yet stored locally, without inserting them; importPlaylist stores
 * one such entry. pushPlaylists uploads local entries plus cloud entries that match nothing local,
 * but only after a pull has succeeded once, which is why sync runs pull before push. Both steps
 * record a last-sync time in shared preferences.
 */
package account

import android.content.Context
import android.util.Log
import androidx.core.content.edit
import com.almenix.tv.data.db.PlaylistDao
import com.almenix.tv.data.models.Playlist
import com.almenix.tv.data.network.PlaylistSyncDto
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONObject

class PlaylistSync(
    private val context: Context,
    private val accountRepo: AccountRepository,
    private val playlistDao: PlaylistDao
) {
    /**
     * The converters mirror each other on url: a blank local url goes to the cloud as null, and a
     * null cloud url is stored as an empty string. toPlaylist stamps both dates with the current
     * time and passes no channelCount.
     */
    companion object {
        private const val TAG = "PlaylistSync"
        /**
         * Written after a pull that received a non-empty cloud list and after every push whose
         * save did not throw.
         */
        private const val KEY_LAST_SYNC_MILLIS = "last_sync_millis"

        /** Converts a [Playlist] entity to a [PlaylistSyncDto] for cloud transport. */
        fun Playlist.toDto() = PlaylistSyncDto(
            providerKey = providerKey,
            name = playlistName,
            type = playlistType,
            url = url.ifBlank { null },
            credentials = credentials,
            epgUrl = epgUrl,
            channelCount = channelCount
        )

        /** Builds a local [Playlist] entity from a cloud [PlaylistSyncDto]. */
        fun toPlaylist(dto: PlaylistSyncDto) = Playlist(
            providerKey = dto.providerKey,
            playlistName = dto.name,
            playlistType = dto.type,
            url = dto.url ?: "",
            importDate = System.currentTimeMillis(),
            lastUpdated = System.currentTimeMillis(),
            credentials = dto.credentials,
            epgUrl = dto.epgUrl
        )
    }

    private val prefs by lazy {
        context.getSharedPreferences("playlist_sync", Context.MODE_PRIVATE)
    }

    val discoveredPlaylists = MutableStateFlow<List<PlaylistSyncDto>>(emptyList())
    val playlists: StateFlow<List<PlaylistSyncDto>> = discoveredPlaylists.asStateFlow()

    /**
     * Set only when a pull completes without throwing, even if the cloud list was empty. Until
     * then pushPlaylists returns at once, so a push cannot replace the cloud list before any pull
     * has read it.
     */
    @Volatile
    private var initialSyncDone = false

    /** Pulls playlists from the cloud and merges with local DB. Cloud never deletes locals. */
    suspend fun pullPlaylists(): List<PlaylistSyncDto> {
        // Any exception from the fetch or the DAO is logged and yields an empty list, leaving
        // initialSyncDone unchanged.
        return try {
            val cloud = accountRepo.fetchPlaylists()
            val local = playlistDao.getAll()

            // Exact key match — skip (already local)
            val localKeys = local.map { it.providerKey }.toSet()
            // URL fingerprint — for cross-device match (m3u/epg)
            val localUrlFps = local.filter { it.url.isNotBlank() }.associateBy { it.url.trimEnd('/') }
            // Credential fingerprint — for cross-device match
            val localCredFps = local.filter { !it.credentials.isNullOrBlank() }
                .associateBy { parseCredentialsKey(it.credentials) }
                .filterKeys { it.isNotBlank() }

            // Fingerprints of cloud entries already kept, so later cloud entries with the same URL
            // or the same credentials are left out of the result.
            val seenUrlFps = mutableSetOf<String>()
            val seenCredFps = mutableSetOf<String>()
            val netNew = mutableListOf<PlaylistSyncDto>()

            for (dto in cloud) {
                if (dto.providerKey in localKeys) continue

                val urlFp = dto.url?.takeIf { it.isNotBlank() }?.trimEnd('/')
                val credFp = parseCredentialsKey(dto.credentials)
                val localMatch = (urlFp?.let { localUrlFps[it] })
                    ?: (if (credFp.isNotBlank()) localCredFps[credFp] else null)

                // The matched local row takes the cloud name every time, while its epgUrl is
                // filled only when the local value is blank.
                if (localMatch != null) {
                    // Take the cloud name; fill epgUrl from cloud if it's missing locally
                    playlistDao.rename(localMatch.providerKey, dto.name)
                    if (!dto.epgUrl.isNullOrBlank() && localMatch.epgUrl.isNullOrBlank()) {
                        playlistDao.updateEpgUrl(localMatch.providerKey, dto.epgUrl)
                    }
                    Log.d(TAG, "Merged cloud name '${dto.name}' into local playlist ${localMatch.providerKey}")
                    continue
                }

                // Skip duplicate cloud entries via fingerprint
                if (urlFp != null && urlFp.isNotBlank()) {
                    if (urlFp in seenUrlFps) continue
                    seenUrlFps.add(urlFp)
                }
                if (credFp.isNotBlank()) {
                    if (credFp in seenCredFps) continue
                    seenCredFps.add(credFp)
                }

                netNew.add(dto)
            }

            if (cloud.isNotEmpty()) {
                prefs.edit { putLong(KEY_LAST_SYNC_MILLIS, System.currentTimeMillis()) }
            }
            initialSyncDone = true
            netNew
        } catch (e: Exception) {
            Log.e(TAG, "Failed to pull playlists: ${e.message}")
            emptyList()
        }
    }

    /** Pushes full local playlist list to cloud. Preserves other-device entries not in local DB. */
    suspend fun pushPlaylists() {
        // Returns without logging; a pull must have succeeded earlier on this instance.
        if (!initialSyncDone) return
        try {
            val local = playlistDao.getAll()
            val localDtos = local.map { it.toDto() }
            val localKeys = local.map { it.providerKey }.toSet()
            val localUrlFps = local.filter { it.url.isNotBlank() }.map { it.url.trimEnd('/') }.toSet()
            // Same fingerprints as in pullPlaylists, so a cloud entry counts as local on a key,
            // URL or credential match.
            val localCredFps = local.map { parseCredentialsKey(it.credentials) }.filter { it.isNotBlank() }.toSet()

            // A failed fetch here skips the save below, so entries from other devices stay in
            // the cloud.
            val remoteOnly = try {
                val cloud = accountRepo.fetchPlaylists()
                // Keeps only cloud entries that match no local row in any of the three ways. A
                // cloud entry with another key but a local row's URL is therefore replaced by that
                // row's own DTO.
                cloud.filter { dto ->
                    dto.providerKey !in localKeys &&
                    (dto.url.isNullOrBlank() || dto.url.trimEnd('/') !in localUrlFps) &&
                    (dto.credentials.isNullOrBlank() || parseCredentialsKey(dto.credentials) !in localCredFps)
                }
            } catch (e: Exception) {
                Log.e(TAG, "Failed to fetch playlists before push: ${e.message}")
                return
            }

            // Local entries come first, followed by the kept remote ones.
            accountRepo.savePlaylists(localDtos + remoteOnly)
            prefs.edit { putLong(KEY_LAST_SYNC_MILLIS, System.currentTimeMillis()) }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to push playlists: ${e.message}")
        }
    }

    /** Pull (which also allows the first push), then push the local list. */
    suspend fun sync() {
        // The pull result is discarded here. A failed pull does not stop the push, but the push
        // still returns early unless some earlier pull succeeded.
        pullPlaylists()
        pushPlaylists()
    }

    /** Stores a playlist offered by the cloud as a local row. */
    suspend fun importPlaylist(dto: PlaylistSyncDto) = playlistDao.insertOrUpdate(toPlaylist(dto))

    private fun parseCredentialsKey(raw: String?): String {
        if (raw.isNullOrBlank()) return ""
        return try {
            val json = JSONObject(raw)
            "${json.optString("server", "").trimEnd('/')}|${json.optString("username", "")}|${json.optString("password", "")}"
        } catch (_: Exception) {
            ""
        }
    }

}
