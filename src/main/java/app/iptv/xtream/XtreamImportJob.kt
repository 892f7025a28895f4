package app.iptv.xtream

import android.util.Log

/**
 * Imports the live, VOD and series entries of an Xtream server into the `channels` table,
 * replacing the rows previously stored for [providerKey].
 */
suspend fun runXtreamImport(
    loader: XtreamChannelLoader,
    serverUrl: String,
    username: String,
    password: String,
    providerKey: String,
    progressCallback: ((Int) -> Unit)?
): ImportCounts {
    val ld = loader
    val db = ld.database
    val base = serverUrl.trimEnd('/')
    val q = "username=${username}&password=$password"

    var newCachedApiPathJson: String? = null
    // Each path in `apiPaths` is tried in order, and the first one whose live-categories probe
    // returns a response is kept; the probe body is never read, so it is closed at once.
    for (pathSuffix in ld.apiPaths) {
        val probeUrl = "$base/$pathSuffix?$q&action=get_live_categories"
        val probeResp = ld.requestWithUserAgents(probeUrl)
        if (probeResp != null) {
            probeResp.close()
            newCachedApiPathJson = pathSuffix
            break
        }
    }

    if (newCachedApiPathJson == null) {
        Log.e("XtreamImporter", "No endpoint resolved for $base")
        Log.e("XtreamImporter", "FAILED: No endpoint resolved for $base — returning 0 channels")
        // This return happens before the delete, so existing rows for the provider stay in place.
        return ImportCounts(0, 0, 0)
    }
    val resolvedBase = "$base/$newCachedApiPathJson"

    val dbRef = db.writableDatabase
    // The cache_size value is negative, so it is a size in KiB (about 8 MB). Automatic WAL
    // checkpoints are turned off for the bulk insert, and the truncating checkpoint at the end
    // replaces them.
    dbRef.rawQuery("PRAGMA cache_size = -8000", null).close()
    dbRef.rawQuery("PRAGMA temp_store = MEMORY", null).close()
    dbRef.rawQuery("PRAGMA wal_autocheckpoint = 0", null).close()
    dbRef.execSQL("DELETE FROM channels WHERE providerKey = ?", arrayOf(providerKey))

    var totalImported = 0
    // The lambda reads `totalImported` at call time, so counts from a later phase add to the
    // earlier ones: after 12000 live rows, a VOD count of 5000 is reported as 17000.
    val cb: ((Int) -> Unit)? = { count: Int ->
        progressCallback?.invoke(totalImported + count)
    }

    val liveCategoryMap = ld.fetchCategories(resolvedBase, q, "get_live_categories")
    val vodCategoryMap = ld.fetchCategories(resolvedBase, q, "get_vod_categories")
    val seriesCategoryMap = ld.fetchCategories(resolvedBase, q, "get_series_categories")

    val liveCount = ld.importStreams(
        base, resolvedBase, q, username, password, providerKey,
        "get_live_streams", "live", liveCategoryMap, progressCallback = cb
    )
    totalImported += liveCount
    // The phase total is reported here as well, because the batched callbacks fire only on
    // multiples of 5000.
    progressCallback?.invoke(totalImported)

    val vodCount = ld.importStreams(
        base, resolvedBase, q, username, password, providerKey,
        "get_vod_streams", "vod", vodCategoryMap, progressCallback = cb
    )
    totalImported += vodCount
    progressCallback?.invoke(totalImported)

    val seriesCountResult: Int
    run {
        val seriesUrl = "$resolvedBase?$q&action=get_series"
        var count = 0
        val seriesResp = ld.requestWithUserAgents(seriesUrl)
        if (seriesResp != null) {
            val seriesStream = seriesResp.body?.source()?.inputStream()
            if (seriesStream != null) {
                val db2 = db.writableDatabase
                // Syncing is turned off only for the series phase, and the finally block sets it
                // back to NORMAL.
                db2.rawQuery("PRAGMA synchronous = OFF", null).close()
                db2.beginTransaction()
                try {
                    val insertStmt = db2.compileStatement(
                        "INSERT INTO channels(name,logoUrl,groupName,streamUrl,type,provider,tvgId,stableId,epgId,providerKey) VALUES(?,?,?,?,?,?,?,?,?,?)"
                    )
                    val reader = android.util.JsonReader(seriesStream.bufferedReader())
                    reader.use {
                        // A top-level value that is not an array is ignored, which leaves count at
                        // 0 and commits an empty transaction.
                        if (reader.peek() == android.util.JsonToken.BEGIN_ARRAY) {
                            reader.beginArray()
                            while (reader.hasNext()) {
                                if (reader.peek() == android.util.JsonToken.BEGIN_OBJECT) {
                                    var name = "Unknown"; var logo: String? = null; var sid = ""
                                    var grp: String? = null; var gid: String? = null
                                    reader.beginObject()
                                    while (reader.hasNext()) {
                                        // Blank names fall back to "Unknown", and blank cover or
                                        // category values become null so they are stored as SQL
                                        // NULL.
                                        when (reader.nextName()) {
                                            "name" -> { val n = ld.readNullableString(reader) ?: "Unknown"; name = if (n.isNotBlank()) n else "Unknown" }
                                            "cover" -> { val c = ld.readNullableString(reader); logo = if (!c.isNullOrBlank()) c else null }
                                            "series_id" -> sid = ld.readIdAsString(reader)
                                            "category_name" -> { val c = ld.readNullableString(reader); grp = if (!c.isNullOrBlank()) c else null }
                                            "category_id" -> { val c = ld.readIdAsString(reader); gid = if (c.isNotBlank()) c else null }
                                            else -> reader.skipValue()
                                        }
                                    }
                                    reader.endObject()
                                    // Entries with no series id, or whose name
                                    // `ChannelFilter.isDecorated` flags, are skipped and not
                                    // counted.
                                    if (sid.isBlank() || ChannelFilter.isDecorated(name)) continue
                                    // A category name given in the entry wins; otherwise the
                                    // category id is looked up in the map from
                                    // get_series_categories.
                                    if (grp == null && gid != null) grp = seriesCategoryMap[gid]
                                    // The stored URL is the get_series_info request for this
                                    // series, and the series id also serves as stableId.
                                    val url = "$resolvedBase?$q&action=get_series_info&series_id=$sid"
                                    insertStmt.bindString(1, name)
                                    if (logo != null) insertStmt.bindString(2, logo) else insertStmt.bindNull(2)
                                    if (grp != null) insertStmt.bindString(3, grp) else insertStmt.bindNull(3)
                                    insertStmt.bindString(4, url)
                                    insertStmt.bindString(5, "series_shell")
                                    insertStmt.bindString(6, "xtream")
                                    insertStmt.bindNull(7)
                                    insertStmt.bindString(8, sid)
                                    insertStmt.bindNull(9)
                                    insertStmt.bindString(10, providerKey)
                                    insertStmt.executeInsert()
                                    count++
                                    if (count % 5000 == 0) cb?.invoke(count)
                                    // Commit in batches to keep each transaction bounded
                                    if (count % 20000 == 0) {
                                        // Every 20000 rows the open batch is committed and a new
                                        // one begins, so a later failure cannot roll back earlier
                                        // batches.
                                        db2.setTransactionSuccessful(); db2.endTransaction(); db2.beginTransaction()
                                    }
                                } else {
                                    reader.skipValue()
                                }
                            }
                            reader.endArray()
                        }
                    }
                    insertStmt.close(); db2.setTransactionSuccessful()
                } catch (e: Exception) {
                    // Keep the rows inserted before the failure
                    if (count > 0) runCatching { db2.setTransactionSuccessful() }
                } finally {
                    // The open transaction is committed only if it was marked successful just
                    // before; otherwise it is rolled back.
                    db2.endTransaction()
                    db2.rawQuery("PRAGMA synchronous = NORMAL", null).close()
                    seriesResp.close()
                }
            } else {
                seriesResp.close()
            }
        }
        // The count includes rows from batches committed before any failure.
        seriesCountResult = count
    }
    totalImported += seriesCountResult
    progressCallback?.invoke(totalImported)

    // The auto-checkpoint interval goes back to 1000 pages and temp storage to its default. The
    // TRUNCATE checkpoint then folds the WAL into the database file and empties the log.
    dbRef.rawQuery("PRAGMA wal_autocheckpoint = 1000", null).close()
    dbRef.rawQuery("PRAGMA temp_store = DEFAULT", null).close()
    dbRef.rawQuery("PRAGMA wal_checkpoint(TRUNCATE)", null).close()

    return ImportCounts(liveCount, vodCount, seriesCountResult)
}
