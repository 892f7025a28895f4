/*
 * Stores and reads channel rows in the SQLite table channels using raw SQL on the writable
 * database from AppDatabase. Each suspend method moves its work onto Dispatchers.IO, and the
 * result cursor is closed by use. Reads map rows into Channel objects with toChannelList, into
 * group names with toStringList, or into GroupCount pairs. Most queries filter by providerKey,
 * while the variants ending in All drop that filter and span every provider. atomicSwap moves rows
 * stored under a temporary providerKey onto the real key, deleting the rows that key held before,
 * all in one transaction.
 */
package com.almenix.tv.data.db

import android.database.Cursor
import android.util.Log
import com.almenix.tv.data.models.Channel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * All reads and writes go through db.writableDatabase, including plain SELECTs.
 */
class ChannelDao(private val db: AppDatabase) {

    /**
     * One transaction wraps the whole batch, and a single compiled statement is reused for every
     * row. INSERT OR REPLACE makes a row that conflicts with a uniqueness constraint on the table
     * replace the stored row instead of failing.
     */
    suspend fun insertAll(channels: List<Channel>) = withContext(Dispatchers.IO) {
        // An empty list returns before any transaction is opened.
        if (channels.isEmpty()) return@withContext
        val writableDatabase = db.writableDatabase
        writableDatabase.beginTransaction()
        try {
            val stmt = writableDatabase.compileStatement(
                "INSERT OR REPLACE INTO channels(name,logoUrl,groupName,streamUrl,type,provider,tvgId,stableId,epgId,providerKey) VALUES(?,?,?,?,?,?,?,?,?,?)"
            )
            // Every one of the ten slots is bound on each pass, with bindNull for null fields, so
            // a value bound for the previous channel never carries over into the next row.
            channels.forEach { ch ->
                stmt.bindString(1, ch.name)
                if (ch.logoUrl != null) stmt.bindString(2, ch.logoUrl) else stmt.bindNull(2)
                if (ch.groupName != null) stmt.bindString(3, ch.groupName) else stmt.bindNull(3)
                stmt.bindString(4, ch.streamUrl)
                stmt.bindString(5, ch.type)
                stmt.bindString(6, ch.provider)
                if (ch.tvgId != null) stmt.bindString(7, ch.tvgId) else stmt.bindNull(7)
                if (ch.stableId != null) stmt.bindString(8, ch.stableId) else stmt.bindNull(8)
                if (ch.epgId != null) stmt.bindString(9, ch.epgId) else stmt.bindNull(9)
                if (ch.providerKey != null) stmt.bindString(10, ch.providerKey) else stmt.bindNull(10)
                stmt.executeInsert()
            }
            stmt.close()
            // Marking success before endTransaction commits the batch. If any insert throws,
            // endTransaction in finally rolls back, and no channel from this call is kept.
            writableDatabase.setTransactionSuccessful()
        } finally {
            writableDatabase.endTransaction()
        }
    }

    /**
     * Counts rows per group for one provider and a set of types. One ? is built per type, and the
     * arguments list the key first, then the types, matching the order of the placeholders. For
     * example, types ["series","series_shell"] give "IN (?,?)" and arguments [key, "series",
     * "series_shell"].
     */
    suspend fun getGroupCounts(key: String, types: List<String>): List<GroupCount> = withContext(Dispatchers.IO) {
        val placeholders = types.joinToString(",") { "?" }
        db.writableDatabase.rawQuery(
            "SELECT groupName, COUNT(*) as count FROM channels WHERE providerKey = ? AND type IN ($placeholders) AND groupName IS NOT NULL GROUP BY groupName",
            (listOf(key) + types).toTypedArray()
        ).use { cursor ->
            val result = mutableListOf<GroupCount>()
            // Column 0 holds groupName and column 1 holds the count. Rows with a null groupName
            // are filtered out in SQL, so no null group reaches GroupCount.
            while (cursor.moveToNext()) {
                result.add(GroupCount(cursor.getString(0), cursor.getInt(1)))
            }
            result
        }
    }

    /**
     * Same grouping as getGroupCounts but over every provider, so the only arguments are the
     * types.
     */
    suspend fun getGroupCountsAll(types: List<String>): List<GroupCount> = withContext(Dispatchers.IO) {
        val placeholders = types.joinToString(",") { "?" }
        db.writableDatabase.rawQuery(
            "SELECT groupName, COUNT(*) as count FROM channels WHERE type IN ($placeholders) AND groupName IS NOT NULL GROUP BY groupName",
            types.toTypedArray()
        ).use { cursor ->
            val result = mutableListOf<GroupCount>()
            while (cursor.moveToNext()) {
                result.add(GroupCount(cursor.getString(0), cursor.getInt(1)))
            }
            result
        }
    }

    /** Group counts over all playlists for a tab: "LIVE", "MOVIES" or "SERIES". */
    suspend fun getGroupsByType(tab: String): List<GroupCount> = getGroupCountsAll(
        when (tab) { "MOVIES" -> listOf("vod"); "SERIES" -> listOf("series", "series_shell"); else -> listOf("live") }
    )

    /**
     * Returns every row that exactly matches the provider, type and group, with no row limit.
     */
    suspend fun getChannelsForGroup(key: String, type: String, group: String): List<Channel> =
        withContext(Dispatchers.IO) {
            db.writableDatabase.rawQuery(
                "SELECT * FROM channels WHERE providerKey = ? AND type = ? AND groupName = ?",
                arrayOf(key, type, group)
            ).use { it.toChannelList() }
        }
    
    suspend fun getChannelsForGroupAll(type: String, group: String): List<Channel> =
        withContext(Dispatchers.IO) {
            db.writableDatabase.rawQuery(
                "SELECT * FROM channels WHERE type = ? AND groupName = ?",
                arrayOf(type, group)
            ).use { it.toChannelList() }
        }
    
    /**
     * The arguments run key, then types, then group, matching the placeholder order in the SQL. At
     * most 2000 rows come back.
     */
    suspend fun getChannelsForGroupMultiType(key: String, types: List<String>, group: String): List<Channel> =
        withContext(Dispatchers.IO) {
            val placeholders = types.joinToString(",") { "?" }
            val args = (listOf(key) + types + listOf(group)).toTypedArray()
            db.writableDatabase.rawQuery(
                "SELECT * FROM channels WHERE providerKey = ? AND type IN ($placeholders) AND groupName = ? LIMIT 2000", args
            ).use { it.toChannelList() }
        }

    /**
     * Cross-provider form of getChannelsForGroupMultiType, also capped at 2000 rows.
     */
    suspend fun getChannelsForGroupMultiTypeAll(types: List<String>, group: String): List<Channel> =
        withContext(Dispatchers.IO) {
            val placeholders = types.joinToString(",") { "?" }
            val args = (types + listOf(group)).toTypedArray()
            db.writableDatabase.rawQuery(
                "SELECT * FROM channels WHERE type IN ($placeholders) AND groupName = ? LIMIT 2000", args
            ).use { it.toChannelList() }
        }

    /**
     * A cold flow that runs the query once on each collection and emits a single list. No
     * dispatcher switch is made here, so the query runs in the collector's context.
     */
    fun getGroupNames(key: String, type: String): Flow<List<String>> = flow {
        emit(queryGroupNames(key, type))
    }

    /**
     * Returns distinct, non-null group names in ascending order.
     */
    private fun queryGroupNames(key: String, type: String): List<String> =
        db.writableDatabase.rawQuery(
            "SELECT DISTINCT groupName FROM channels WHERE providerKey = ? AND type = ? AND groupName IS NOT NULL ORDER BY groupName ASC",
            arrayOf(key, type)
        ).use { it.toStringList() }

    /**
     * Multi-type form of queryGroupNames, with the key bound before the types.
     */
    suspend fun getGroupNamesMultiType(key: String, types: List<String>): List<String> =
        withContext(Dispatchers.IO) {
            val placeholders = types.joinToString(",") { "?" }
            val allArgs = (listOf(key) + types).toTypedArray()
            db.writableDatabase.rawQuery(
                "SELECT DISTINCT groupName FROM channels WHERE providerKey = ? AND type IN ($placeholders) AND groupName IS NOT NULL ORDER BY groupName ASC", allArgs
            ).use { it.toStringList() }
        }

    /**
     * rawQuery accepts only String arguments, so limit is bound as text. There is no ORDER BY, so
     * which rows fill the limit is left to SQLite.
     */
    suspend fun getChannelsByType(type: String, limit: Int = 5000): List<Channel> =
        withContext(Dispatchers.IO) {
            db.writableDatabase.rawQuery(
                "SELECT * FROM channels WHERE type = ? LIMIT ?",
                arrayOf(type, limit.toString())
            ).use { it.toChannelList() }
        }

    /**
     * Per-provider form of getChannelsByType.
     */
    suspend fun getChannelsSample(key: String, type: String, limit: Int = 5000): List<Channel> =
        withContext(Dispatchers.IO) {
            db.writableDatabase.rawQuery(
                "SELECT * FROM channels WHERE providerKey = ? AND type = ? LIMIT ?",
                arrayOf(key, type, limit.toString())
            ).use { it.toChannelList() }
        }

    /**
     * Returns live rows, optionally for one provider, with sports-like groups first. The CASE
     * gives 0 when the lowercased groupName contains any listed keyword and 1 otherwise, and ties
     * are broken by ascending id. A null groupName makes every LIKE null, so those rows fall to 1.
     * For example, with limit 8000 and 100 matching rows, those 100 come first, followed by the
     * 7900 non-matching rows with the lowest ids.
     */
    suspend fun getLiveChannelsForSports(limit: Int = 8000, providerKey: String? = null): List<Channel> =
        withContext(Dispatchers.IO) {
            // trimIndent strips the leading and trailing blank lines and the shared indentation,
            // and the provider clause is spliced in before the string is used.
            val base = "\n                SELECT * FROM channels\n                ${if (providerKey != null) "WHERE type = 'live' AND providerKey = ?" else "WHERE type = 'live'"}\n                ORDER BY\n                    CASE WHEN (\n                        lower(groupName) LIKE '%sport%'\n                        OR lower(groupName) LIKE '%soccer%'\n                        OR lower(groupName) LIKE '%football%'\n                        OR lower(groupName) LIKE '%futbol%'\n                        OR lower(groupName) LIKE '%mls%'\n                        OR lower(groupName) LIKE '%nba%'\n                        OR lower(groupName) LIKE '%nfl%'\n                        OR lower(groupName) LIKE '%nhl%'\n                        OR lower(groupName) LIKE '%basketball%'\n                        OR lower(groupName) LIKE '%baseball%'\n                        OR lower(groupName) LIKE '%hockey%'\n                        OR lower(groupName) LIKE '%cricket%'\n                        OR lower(groupName) LIKE '%ipl%'\n                        OR lower(groupName) LIKE '%ufc%'\n                        OR lower(groupName) LIKE '%boxing%'\n                        OR lower(groupName) LIKE '%mma%'\n                        OR lower(groupName) LIKE '%premier league%'\n                        OR lower(groupName) LIKE '%champions%'\n                        OR lower(groupName) LIKE '%la liga%'\n                        OR lower(groupName) LIKE '%serie a%'\n                        OR lower(groupName) LIKE '%bundesliga%'\n                        OR lower(groupName) LIKE '%live event%'\n                        OR lower(groupName) LIKE '%live sport%'\n                        OR lower(groupName) LIKE '%ppv%'\n                    ) THEN 0 ELSE 1 END,\n                    id ASC\n                LIMIT ?\n            ".trimIndent()
            // providerKey must come before limit because its ? appears earlier in the SQL.
            val args = if (providerKey != null)
                arrayOf(providerKey, limit.toString()) else arrayOf(limit.toString())
            db.writableDatabase.rawQuery(base, args).use { it.toChannelList() }
        }

    /**
     * Only vod and series_shell rows with a logo are included, highest id first.
     */
    suspend fun getRecentlyAdded(limit: Int = 30): List<Channel> =
        withContext(Dispatchers.IO) {
            db.writableDatabase.rawQuery(
                "SELECT * FROM channels WHERE type IN ('vod','series_shell') AND logoUrl IS NOT NULL ORDER BY id DESC LIMIT ?",
                arrayOf(limit.toString())
            ).use { it.toChannelList() }
        }

    /**
     * Returns all episodes of a series by stableId.
     */
    suspend fun getEpisodesByStableId(stableId: String, key: String): List<Channel> =
        withContext(Dispatchers.IO) {
            // Only type 'series' rows match, so series_shell rows for the same stableId are
            // excluded.
            db.writableDatabase.rawQuery(
                "SELECT * FROM channels WHERE stableId = ? AND providerKey = ? AND type = 'series'",
                arrayOf(stableId, key)
            ).use { it.toChannelList() }
        }

    /**
     * Returns series shells AND series episodes grouped together.
     * Counts DISTINCT series using stableId (falls back to id for null rows).
     */
    suspend fun getSeriesGroupCountsDeduped(key: String): List<GroupCount> =
        withContext(Dispatchers.IO) {
            // COALESCE counts each stableId once per group, while a row with a null stableId
            // counts alone under its own id. For example, a group holding one shell and three
            // episodes with stableId "s1", plus one row with a null stableId, counts 2.
            db.writableDatabase.rawQuery(
                "SELECT groupName, COUNT(DISTINCT COALESCE(stableId, CAST(id AS TEXT))) as count FROM channels " +
                "WHERE providerKey = ? AND type IN ('series','series_shell') AND groupName IS NOT NULL GROUP BY groupName",
                arrayOf(key)
            ).use { c ->
                val list = mutableListOf<GroupCount>()
                while (c.moveToNext()) list.add(GroupCount(c.getString(0), c.getInt(1)))
                list
            }
        }

    /**
     * With no provider filter, rows from different providers that share a stableId count once
     * within a group. No placeholders are used, so the argument array is null.
     */
    suspend fun getSeriesGroupCountsDedupedAll(): List<GroupCount> =
        withContext(Dispatchers.IO) {
            db.writableDatabase.rawQuery(
                "SELECT groupName, COUNT(DISTINCT COALESCE(stableId, CAST(id AS TEXT))) as count FROM channels " +
                "WHERE type IN ('series','series_shell') AND groupName IS NOT NULL GROUP BY groupName",
                null
            ).use { c ->
                val list = mutableListOf<GroupCount>()
                while (c.moveToNext()) list.add(GroupCount(c.getString(0), c.getInt(1)))
                list
            }
        }

    /**
     * The query is wrapped in % wildcards for a substring match, so any % or _ inside it also acts
     * as a wildcard. SQLite's default LIKE ignores case only for ASCII letters. At most 50 rows
     * are returned.
     */
    suspend fun search(key: String, type: String, query: String): List<Channel> =
        withContext(Dispatchers.IO) {
            db.writableDatabase.rawQuery(
                "SELECT * FROM channels WHERE providerKey = ? AND type = ? AND name LIKE ? LIMIT 50",
                arrayOf(key, type, "%$query%")
            ).use { it.toChannelList() }
        }

    /**
     * Cross-provider form of search.
     */
    suspend fun searchAll(type: String, query: String): List<Channel> =
        withContext(Dispatchers.IO) {
            db.writableDatabase.rawQuery(
                "SELECT * FROM channels WHERE type = ? AND name LIKE ? LIMIT 50",
                arrayOf(type, "%$query%")
            ).use { it.toChannelList() }
        }

    /**
     * Returns every episode row of the provider, with shells excluded.
     */
    suspend fun getAllSeries(key: String): List<Channel> =
        withContext(Dispatchers.IO) {
            db.writableDatabase.rawQuery(
                "SELECT * FROM channels WHERE providerKey = ? AND type = 'series'",
                arrayOf(key)
            ).use { it.toChannelList() }
        }

    /**
     * The empty check returns early because an empty list would produce "IN ()", which SQLite
     * rejects as a syntax error.
     */
    suspend fun getChannelsByUrls(urls: List<String>): List<Channel> =
        withContext(Dispatchers.IO) {
            if (urls.isEmpty()) return@withContext emptyList()
            val placeholders = urls.joinToString(",") { "?" }
            db.writableDatabase.rawQuery(
                "SELECT * FROM channels WHERE streamUrl IN ($placeholders)",
                urls.toTypedArray()
            ).use { it.toChannelList() }
        }

    suspend fun deleteByProviderKey(key: String) =
        withContext(Dispatchers.IO) {
            db.writableDatabase.execSQL(
                "DELETE FROM channels WHERE providerKey = ?",
                arrayOf(key)
            )
        }

    /**
     * Column indexes are resolved once before the loop. Optional fields need both a column index
     * of at least 0 and a non-null value, and a missing id column yields 0. name, streamUrl, type
     * and provider are read with no such checks. Reading starts from the cursor's current
     * position, so a cursor that has already been advanced loses the rows it has passed.
     */
    internal fun Cursor.toChannelList(): List<Channel> {
        val list = mutableListOf<Channel>()
        val colId         = getColumnIndex("id")
        val colName       = getColumnIndex("name")
        val colLogoUrl    = getColumnIndex("logoUrl")
        val colGroupName  = getColumnIndex("groupName")
        val colStreamUrl  = getColumnIndex("streamUrl")
        val colType       = getColumnIndex("type")
        val colProvider   = getColumnIndex("provider")
        val colTvgId      = getColumnIndex("tvgId")
        val colStableId   = getColumnIndex("stableId")
        val colEpgId      = getColumnIndex("epgId")
        val colProviderKey = getColumnIndex("providerKey")
        while (moveToNext()) {
            list.add(
                Channel(
                    id          = if (colId >= 0) getInt(colId) else 0,
                    name        = getString(colName),
                    logoUrl     = if (colLogoUrl >= 0 && !isNull(colLogoUrl)) getString(colLogoUrl) else null,
                    groupName   = if (colGroupName >= 0 && !isNull(colGroupName)) getString(colGroupName) else null,
                    streamUrl   = getString(colStreamUrl),
                    type        = getString(colType),
                    provider    = getString(colProvider),
                    tvgId       = if (colTvgId >= 0 && !isNull(colTvgId)) getString(colTvgId) else null,
                    stableId    = if (colStableId >= 0 && !isNull(colStableId)) getString(colStableId) else null,
                    epgId       = if (colEpgId >= 0 && !isNull(colEpgId)) getString(colEpgId) else null,
                    providerKey = if (colProviderKey >= 0 && !isNull(colProviderKey)) getString(colProviderKey) else null
                )
            )
        }
        return list
    }

    /**
     * Reads only the first column of each row.
     */
    internal fun Cursor.toStringList(): List<String> {
        val list = mutableListOf<String>()
        while (moveToNext()) list.add(getString(0))
        return list
    }

    /**
     * Deletes the rows under key and then relabels the rows under tempKey as key, inside one
     * transaction. The delete must come first, or the relabelled rows would be deleted along with
     * the old ones. If either statement throws, the rollback leaves both sets of rows as they
     * were. For example, 1200 old rows and 1300 temporary rows end as 1300 rows under key and 0
     * under tempKey.
     */
    suspend fun atomicSwap(key: String, tempKey: String): Unit =
        withContext(Dispatchers.IO) {
            val d = db.writableDatabase
            val tempCount = d.rawQuery(
                "SELECT COUNT(*) FROM channels WHERE providerKey = ?",
                arrayOf(tempKey)
            ).use { if (it.moveToFirst()) it.getInt(0) else 0 }
            val oldCount = d.rawQuery(
                "SELECT COUNT(*) FROM channels WHERE providerKey = ?",
                arrayOf(key)
            ).use { if (it.moveToFirst()) it.getInt(0) else 0 }
            // The counts taken before and after the swap feed only these log lines and do not
            // affect the data.
            Log.w("ChannelDao", "atomicSwap START: tempKey has $tempCount channels, realKey has $oldCount channels")

            d.beginTransaction()
            try {
                d.execSQL("DELETE FROM channels WHERE providerKey = ?", arrayOf(key))
                d.execSQL(
                    "UPDATE channels SET providerKey = ? WHERE providerKey = ?",
                    arrayOf(key, tempKey)
                )
                d.setTransactionSuccessful()
            } finally {
                d.endTransaction()
            }

            // Flush the WAL into the main database file
            d.rawQuery("PRAGMA wal_checkpoint(PASSIVE)", null).close()

            // These counts are read after the commit and the WAL checkpoint.
            val afterCount = d.rawQuery(
                "SELECT COUNT(*) FROM channels WHERE providerKey = ?",
                arrayOf(key)
            ).use { if (it.moveToFirst()) it.getInt(0) else 0 }
            val afterTemp = d.rawQuery(
                "SELECT COUNT(*) FROM channels WHERE providerKey = ?",
                arrayOf(tempKey)
            ).use { if (it.moveToFirst()) it.getInt(0) else 0 }
            val afterLive = d.rawQuery(
                "SELECT COUNT(*) FROM channels WHERE providerKey = ? AND type = 'live'",
                arrayOf(key)
            ).use { if (it.moveToFirst()) it.getInt(0) else 0 }
            Log.w("ChannelDao", "atomicSwap DONE: realKey=$afterCount (live=$afterLive), tempKey=$afterTemp remaining")
        }
}
