/*
 * Reads and writes rows of the SQLite playlists table, keyed by providerKey, running every query
 * on the IO dispatcher through AppDatabase's writable database. Reads turn cursor rows into
 * Playlist objects through the private Cursor extension helpers. getAllPlaylists joins a shared
 * change signal to getAll: collecting it runs one query at once, then runs it again after writes
 * that call notifyChange, with bursts collapsed by a 500 ms debounce. updateUrl,
 * updateCredentials, updateEpgUrl, setActiveByKey, clearActive, rename and setEnabled do not
 * signal, so collectors see those changes only after a later signalled write or a new collection.
 */
package com.almenix.tv.data.db

import android.database.Cursor
import android.database.sqlite.SQLiteStatement
import com.almenix.tv.data.models.Playlist
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.withContext

/**
 * CRUD for the playlists table.
 */
class PlaylistDao(private val db: AppDatabase) {

    /**
     * Has no replay and one buffer slot, so tryEmit never suspends and a signal sent with no
     * collector is dropped. Because the onStart emission sits after debounce, the first query is
     * not delayed, while three writes within 500 ms cause only one re-query.
     */
    private val _changeSignal = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    /**
     * Returns a cold Flow of all playlists ordered by importDate DESC.
     * Emits immediately on collection and re-emits whenever a write occurs.
     */
    fun getAllPlaylists(): Flow<List<Playlist>> =
        _changeSignal
            .debounce(500L)
            .onStart { emit(Unit) }
            .map { getAll() }

    /** Signals all active getAllPlaylists() collectors to re-query. */
    fun notifyChange() {
        // The result is ignored: if the slot is already full, the pending signal still triggers a
        // re-query that sees this write.
        _changeSignal.tryEmit(Unit)
    }

    /**
     * Each call returns a new list, newest importDate first. An empty table gives an empty list,
     * and use closes the cursor even if mapping throws.
     */
    suspend fun getAll(): List<Playlist> =
        withContext(Dispatchers.IO) {
            db.writableDatabase.rawQuery(
                "SELECT * FROM playlists ORDER BY importDate DESC", null
            ).use { it.toPlaylistList() }
        }

    /**
     * Returns null when no row has isActive = 1. The query has no ORDER BY, so which row wins when
     * several are flagged is not fixed.
     */
    suspend fun getActiveKey(): String? =
        withContext(Dispatchers.IO) {
            db.writableDatabase.rawQuery(
                "SELECT providerKey FROM playlists WHERE isActive = 1 LIMIT 1", null
            ).use { c -> if (c.moveToFirst()) c.getString(0) else null }
        }

    /**
     * Returns null when no row has this key. Otherwise the first matching row is mapped through
     * toPlaylist.
     */
    suspend fun getPlaylist(key: String): Playlist? =
        withContext(Dispatchers.IO) {
            db.writableDatabase.rawQuery(
                "SELECT * FROM playlists WHERE providerKey = ? LIMIT 1", arrayOf(key)
            ).use { c -> if (c.moveToFirst()) c.toPlaylist() else null }
        }

    /**
     * On a uniqueness conflict, INSERT OR REPLACE deletes the existing row and inserts this one.
     * Returns the row id from executeInsert, which is -1 if the insert did not happen.
     */
    suspend fun insert(playlist: Playlist): Long =
        withContext(Dispatchers.IO) {
            val stmt: SQLiteStatement = db.writableDatabase.compileStatement(
                """INSERT OR REPLACE INTO playlists
(providerKey,playlistName,playlistType,url,channelCount,groupCount,
 importDate,lastUpdated,isEnabled,isActive,credentials,
 liveCount,movieCount,seriesCount,expDate,epgUrl)
VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"""
            )
            // Bind indexes 1 to 16 follow the column list above, so adding or reordering a column
            // means renumbering every bind after it.
            stmt.bindString(1, playlist.providerKey)
            stmt.bindString(2, playlist.playlistName)
            stmt.bindString(3, playlist.playlistType)
            stmt.bindString(4, playlist.url)
            stmt.bindLong(5, playlist.channelCount.toLong())
            stmt.bindLong(6, playlist.groupCount.toLong())
            stmt.bindLong(7, playlist.importDate)
            stmt.bindLong(8, playlist.lastUpdated)
            // The Int flags are stored as 0/1 integers, which matches the isActive = 1 test in
            // getActiveKey.
            stmt.bindLong(9, playlist.isEnabled.toLong())
            stmt.bindLong(10, playlist.isActive.toLong())
            // bindString does not accept null, so each nullable column binds SQL NULL explicitly.
            if (playlist.credentials != null) stmt.bindString(11, playlist.credentials)
            else stmt.bindNull(11)
            stmt.bindLong(12, playlist.liveCount.toLong())
            stmt.bindLong(13, playlist.movieCount.toLong())
            stmt.bindLong(14, playlist.seriesCount.toLong())
            if (playlist.expDate != null) stmt.bindLong(15, playlist.expDate)
            else stmt.bindNull(15)
            if (playlist.epgUrl != null) stmt.bindString(16, playlist.epgUrl)
            else stmt.bindNull(16)
            // The statement is closed and collectors are signalled only after the row id has been
            // obtained.
            stmt.executeInsert().also { stmt.close(); notifyChange() }
        }

    /**
     * Same statement and bindings as insert, but the row id is discarded.
     */
    suspend fun insertOrUpdate(playlist: Playlist) {
        withContext(Dispatchers.IO) {
            val stmt: SQLiteStatement = db.writableDatabase.compileStatement(
                """INSERT OR REPLACE INTO playlists
(providerKey,playlistName,playlistType,url,channelCount,groupCount,
 importDate,lastUpdated,isEnabled,isActive,credentials,
 liveCount,movieCount,seriesCount,expDate,epgUrl)
VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"""
            )
            stmt.bindString(1, playlist.providerKey)
            stmt.bindString(2, playlist.playlistName)
            stmt.bindString(3, playlist.playlistType)
            stmt.bindString(4, playlist.url)
            stmt.bindLong(5, playlist.channelCount.toLong())
            stmt.bindLong(6, playlist.groupCount.toLong())
            stmt.bindLong(7, playlist.importDate)
            stmt.bindLong(8, playlist.lastUpdated)
            stmt.bindLong(9, playlist.isEnabled.toLong())
            stmt.bindLong(10, playlist.isActive.toLong())
            if (playlist.credentials != null) stmt.bindString(11, playlist.credentials)
            else stmt.bindNull(11)
            stmt.bindLong(12, playlist.liveCount.toLong())
            stmt.bindLong(13, playlist.movieCount.toLong())
            stmt.bindLong(14, playlist.seriesCount.toLong())
            if (playlist.expDate != null) stmt.bindLong(15, playlist.expDate)
            else stmt.bindNull(15)
            if (playlist.epgUrl != null) stmt.bindString(16, playlist.epgUrl)
            else stmt.bindNull(16)
            stmt.executeInsert()
            stmt.close()
            notifyChange()
        }
    }

    /**
     * A key that matches no row changes zero rows and raises no error.
     */
    suspend fun updateUrl(key: String, url: String) {
        withContext(Dispatchers.IO) {
            val stmt = db.writableDatabase.compileStatement(
                "UPDATE playlists SET url = ? WHERE providerKey = ?"
            )
            stmt.bindString(1, url)
            stmt.bindString(2, key)
            stmt.executeUpdateDelete()
            stmt.close()
        }
    }

    /**
     * Overwrites only the credentials column and leaves the row's other columns as they are.
     */
    suspend fun updateCredentials(key: String, credentials: String) {
        withContext(Dispatchers.IO) {
            val stmt = db.writableDatabase.compileStatement(
                "UPDATE playlists SET credentials = ? WHERE providerKey = ?"
            )
            stmt.bindString(1, credentials)
            stmt.bindString(2, key)
            stmt.executeUpdateDelete()
            stmt.close()
        }
    }

    /**
     * Passing null clears epgUrl to SQL NULL rather than leaving it unchanged.
     */
    suspend fun updateEpgUrl(key: String, url: String?) {
        withContext(Dispatchers.IO) {
            val stmt = db.writableDatabase.compileStatement(
                "UPDATE playlists SET epgUrl = ? WHERE providerKey = ?"
            )
            if (url != null) stmt.bindString(1, url) else stmt.bindNull(1)
            stmt.bindString(2, key)
            stmt.executeUpdateDelete()
            stmt.close()
        }
    }

    /**
     * Sets the flag without clearing it on other rows, so on its own it can leave more than one
     * row active.
     */
    suspend fun setActiveByKey(key: String) {
        withContext(Dispatchers.IO) {
            db.writableDatabase.execSQL(
                "UPDATE playlists SET isActive = 1 WHERE providerKey = ?", arrayOf(key)
            )
        }
    }

    /**
     * Applies to every row, leaving no active playlist until setActiveByKey runs.
     */
    suspend fun clearActive() {
        withContext(Dispatchers.IO) {
            db.writableDatabase.execSQL("UPDATE playlists SET isActive = 0")
        }
    }

    /**
     * Clears the current active playlist, then activates [key].
     */
    suspend fun setActivePlaylist(key: String) {
        // The clear must run first, or it would also reset the row just activated. The two
        // statements are separate, so getActiveKey called between them returns null.
        clearActive()
        setActiveByKey(key)
        // One signal covers both updates.
        notifyChange()
    }

    /**
     * Only the display name changes; providerKey, which every lookup uses, stays the same.
     */
    suspend fun rename(key: String, name: String) {
        withContext(Dispatchers.IO) {
            db.writableDatabase.execSQL(
                "UPDATE playlists SET playlistName = ? WHERE providerKey = ?",
                arrayOf(name, key)
            )
        }
    }

    /**
     * The value is stored as given, with no check that it is 0 or 1.
     */
    suspend fun setEnabled(key: String, enabled: Int) {
        withContext(Dispatchers.IO) {
            db.writableDatabase.execSQL(
                "UPDATE playlists SET isEnabled = ? WHERE providerKey = ?", arrayOf<Any>(enabled, key)
            )
        }
    }

    /**
     * Deleting a key that is not present removes nothing but still signals collectors.
     */
    suspend fun deleteByKey(key: String) {
        withContext(Dispatchers.IO) {
            db.writableDatabase.execSQL(
                "DELETE FROM playlists WHERE providerKey = ?", arrayOf(key)
            )
            notifyChange()
        }
    }

    /**
     * Uses only providerKey from the object; its other fields play no part in the match.
     */
    suspend fun delete(playlist: Playlist) {
        withContext(Dispatchers.IO) {
            db.writableDatabase.execSQL(
                "DELETE FROM playlists WHERE providerKey = ?", arrayOf(playlist.providerKey)
            )
            notifyChange()
        }
    }

    /**
     * Sets channelCount to total as well as the three per-type counts; groupCount is not touched.
     */
    suspend fun updateCounts(key: String, total: Int, live: Int, movies: Int, series: Int, ts: Long) {
        withContext(Dispatchers.IO) {
            db.writableDatabase.execSQL(
                "UPDATE playlists SET channelCount=?,liveCount=?,movieCount=?,seriesCount=?,lastUpdated=? WHERE providerKey=?",
                arrayOf<Any>(total, live, movies, series, ts, key)
            )
            notifyChange()
        }
    }

    // ── Cursor helpers ────────────────────────────────────────────────────

    private fun Cursor.strColumn(name: String): String =
        getString(getColumnIndexOrThrow(name))

    /**
     * A column that is absent (index -1) or SQL NULL both give null, whereas strColumn throws when
     * the column is missing.
     */
    private fun Cursor.strNullColumn(name: String): String? {
        val idx = getColumnIndex(name)
        return if (idx < 0 || isNull(idx)) null else getString(idx)
    }

    private fun Cursor.intColumn(name: String): Int =
        getInt(getColumnIndexOrThrow(name))

    private fun Cursor.longColumn(name: String): Long =
        getLong(getColumnIndexOrThrow(name))

    /**
     * Same absent-or-NULL handling as strNullColumn, used for expDate.
     */
    private fun Cursor.longNullColumn(name: String): Long? {
        val idx = getColumnIndex(name)
        return if (idx < 0 || isNull(idx)) null else getLong(idx)
    }

    /**
     * A NULL or absent url column becomes an empty string, so Playlist.url is never null.
     */
    private fun Cursor.toPlaylist(): Playlist = Playlist(
        providerKey    = strColumn("providerKey"),
        playlistName   = strColumn("playlistName"),
        playlistType   = strColumn("playlistType"),
        url            = strNullColumn("url") ?: "",
        channelCount   = intColumn("channelCount"),
        groupCount     = intColumn("groupCount"),
        importDate     = longColumn("importDate"),
        lastUpdated    = longColumn("lastUpdated"),
        isEnabled      = intColumn("isEnabled"),
        isActive       = intColumn("isActive"),
        credentials    = strNullColumn("credentials"),
        liveCount      = intColumn("liveCount"),
        movieCount     = intColumn("movieCount"),
        seriesCount    = intColumn("seriesCount"),
        expDate        = longNullColumn("expDate"),
        epgUrl         = strNullColumn("epgUrl")
    )

    /**
     * A fresh cursor starts before the first row, so moveToNext visits every row, including the
     * first.
     */
    private fun Cursor.toPlaylistList(): List<Playlist> {
        val list = mutableListOf<Playlist>()
        while (moveToNext()) list.add(toPlaylist())
        return list
    }

    /** Updates playlist counts by rowid. */
    suspend fun updateCounts(id: Long, live: Int, movies: Int, series: Int, lastRefreshed: Long) {
        // Matches on SQLite's rowid instead of providerKey and, unlike the key overload, leaves
        // channelCount unchanged.
        withContext(Dispatchers.IO) {
            db.writableDatabase.execSQL(
                "UPDATE playlists SET liveCount=?,movieCount=?,seriesCount=?,lastUpdated=? WHERE rowid=?",
                arrayOf<Any>(live, movies, series, lastRefreshed, id)
            )
            notifyChange()
        }
    }
}
