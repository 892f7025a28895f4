/*
 * Caches TMDB lookups per query string in tmdb_cache, and each call switches to Dispatchers.IO so
 * callers can suspend from the main thread. Entries are read, replaced, or purged by fetchedAt
 * age.
 */
package com.almenix.tv.data.db

import com.almenix.tv.data.models.TmdbCache

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TmdbCacheDao(private val db: AppDatabase) {
    /**
     * Opens the writable handle even for this read; LIMIT 1 maps at most one row.
     */
    suspend fun get(query: String): TmdbCache? = withContext(Dispatchers.IO) {
        db.writableDatabase.rawQuery(
            "SELECT * FROM tmdb_cache WHERE query = ? LIMIT 1", arrayOf(query)
        ).use { c ->
            if (c.moveToFirst()) TmdbCache(
                query     = c.getString(c.getColumnIndexOrThrow("query")),
                result    = c.getString(c.getColumnIndexOrThrow("result")),
                fetchedAt = c.getLong(c.getColumnIndexOrThrow("fetchedAt"))
            ) else null
        }
    }

    suspend fun insert(entry: TmdbCache) = withContext(Dispatchers.IO) {
        // OR REPLACE swaps out a row that conflicts on a unique constraint instead of failing.
        db.writableDatabase.execSQL(
            "INSERT OR REPLACE INTO tmdb_cache(query,result,fetchedAt) VALUES(?,?,?)",
            arrayOf<Any>(entry.query, entry.result, entry.fetchedAt)
        )
    }

    // Delete entries fetched before the given cutoff
    suspend fun purgeOld(cutoff: Long) = withContext(Dispatchers.IO) {
        // The comparison is strict, so an entry whose fetchedAt equals cutoff survives.
        db.writableDatabase.execSQL(
            "DELETE FROM tmdb_cache WHERE fetchedAt < ?", arrayOf(cutoff)
        )
    }
}
