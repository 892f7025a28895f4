/*
 * Opens the app's SQLite file at schema version 1 and creates all five tables on the first open.
 * It hands out one DAO object per table, each built lazily over this helper. Callers reach it
 * through getInstance, which keeps a single helper per process.
 */
package com.almenix.tv.data.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The app's one SQLite database (WAL). getInstance gives the process-wide instance that the
 * component graph also provides, and each DAO is made once so its change signal reaches every
 * collector.
 */
class AppDatabase private constructor(context: Context) :
    SQLiteOpenHelper(context.applicationContext, "tvpro.db", null, 1) {

    private val channelDao by lazy { ChannelDao(this) }
    private val playlistDao by lazy { PlaylistDao(this) }
    private val recordingDao by lazy { RecordingDao(this) }
    private val tmdbCacheDao by lazy { TmdbCacheDao(this) }
    private val profileDao by lazy { ProfileDao(this) }

    fun channelDao() = channelDao
    fun playlistDao() = playlistDao
    fun recordingDao() = recordingDao
    fun tmdbCacheDao() = tmdbCacheDao
    fun profileDao() = profileDao

    /**
     * VACUUM rebuilds the whole file, and SQLite refuses to run it inside an open transaction.
     */
    fun vacuum() = writableDatabase.execSQL("VACUUM")

    /**
     * onConfigure runs on every open, before onCreate or onUpgrade, so WAL mode is set each time
     * the connection opens.
     */
    override fun onConfigure(db: SQLiteDatabase) {
        db.enableWriteAheadLogging()
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("""CREATE TABLE channels(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL,
            logoUrl TEXT, groupName TEXT, streamUrl TEXT NOT NULL, type TEXT NOT NULL, provider TEXT NOT NULL,
            tvgId TEXT, stableId TEXT, epgId TEXT, providerKey TEXT)""")
        // Covers lookups by providerKey, then type, then groupName, in that left-to-right order.
        db.execSQL("CREATE INDEX idx_channels_key_type_group ON channels(providerKey, type, groupName)")
        // playlists has no id column: the UNIQUE providerKey identifies a row, and flags such as
        // isEnabled and isActive are 0/1 integers.
        db.execSQL("""CREATE TABLE playlists(providerKey TEXT NOT NULL UNIQUE, playlistName TEXT NOT NULL,
            playlistType TEXT NOT NULL, url TEXT, channelCount INTEGER NOT NULL DEFAULT 0,
            groupCount INTEGER NOT NULL DEFAULT 0, importDate INTEGER NOT NULL DEFAULT 0,
            lastUpdated INTEGER NOT NULL DEFAULT 0, isEnabled INTEGER NOT NULL DEFAULT 1,
            isActive INTEGER NOT NULL DEFAULT 0, credentials TEXT, liveCount INTEGER NOT NULL DEFAULT 0,
            movieCount INTEGER NOT NULL DEFAULT 0, seriesCount INTEGER NOT NULL DEFAULT 0, expDate INTEGER, epgUrl TEXT)""")
        db.execSQL("""CREATE TABLE recordings(id INTEGER PRIMARY KEY AUTOINCREMENT, channelName TEXT NOT NULL,
            channelLogo TEXT, groupName TEXT, streamUrl TEXT NOT NULL, filePath TEXT NOT NULL,
            fileSize INTEGER NOT NULL DEFAULT 0, startedAt INTEGER NOT NULL DEFAULT 0,
            stoppedAt INTEGER NOT NULL DEFAULT 0, durationMs INTEGER NOT NULL DEFAULT 0,
            status TEXT NOT NULL DEFAULT 'recording', programTitle TEXT, scheduledStart INTEGER NOT NULL DEFAULT 0,
            scheduledEnd INTEGER NOT NULL DEFAULT 0, profileId TEXT NOT NULL DEFAULT '')""")
        // Cached TMDB results are keyed by the query text, with fetchedAt kept alongside.
        db.execSQL("CREATE TABLE tmdb_cache(query TEXT PRIMARY KEY, result TEXT NOT NULL, fetchedAt INTEGER NOT NULL)")
        // allowedGroups holds a JSON array written by ProfileDao.
        db.execSQL("""CREATE TABLE profiles(profileId TEXT PRIMARY KEY, name TEXT NOT NULL, avatarIcon TEXT NOT NULL,
            avatarColor TEXT NOT NULL, isKids INTEGER NOT NULL DEFAULT 0, pinHash TEXT, allowedGroups TEXT,
            createdAt INTEGER NOT NULL, lastUsedAt INTEGER NOT NULL, updatedAt INTEGER NOT NULL)""")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit

    companion object {
        @Volatile private var instance: AppDatabase? = null

        /**
         * The second check inside the lock stops two threads that both saw null from building two
         * helpers. The constructor uses applicationContext, so an Activity passed here is not
         * retained.
         */
        fun getInstance(context: Context): AppDatabase =
            instance ?: synchronized(this) { instance ?: AppDatabase(context).also { instance = it } }
    }
}
