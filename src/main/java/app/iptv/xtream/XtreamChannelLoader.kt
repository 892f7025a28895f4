/*
 * Fetches Xtream-style category and stream listings over HTTP and writes the streams as rows of
 * the channels table. requestWithUserAgents sends each request with each user agent in turn until
 * one answers with a success status. fetchCategories and importStreams then stream-parse the JSON
 * array body with JsonReader, using readIdAsString and readNullableString to accept ids and text
 * given as either numbers or strings. fetchCategories builds an id-to-name map that importStreams
 * uses for the group name when an item carries only a category id, and importChannelsAsync moves
 * the work onto the IO dispatcher and hands it to runXtreamImport.
 */
package app.iptv.xtream

import android.util.JsonReader
import android.util.JsonToken
import com.almenix.tv.data.db.AppDatabase
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class XtreamChannelLoader(
    val database: AppDatabase,
    val okHttpClient: OkHttpClient
) {
    val apiPaths = listOf(
        "player_api.php",
        "api/player_api.php",
        "panel_api.php",
        "player_api",
        "c/"
    )

    /**
     * Tried in list order by requestWithUserAgents; the first agent that gets a success status
     * wins, so the order decides which header a server sees first.
     */
    val userAgents = listOf(
        "IPTV-Smarters Player",
        "Dalvik/2.1.0 (Linux; U; Android 10; SM-G973F Build/QP1A.190711.020)",
        "okhttp/4.9.3",
        "Mozilla/5.0 (Linux; Android 10)"
    )

    /**
     * Returns the first successful response still open, so the caller owns it and must close it.
     * Any exception moves on to the next agent, and null comes back when every agent fails,
     * including when the URL cannot be parsed, since that throws on each attempt.
     */
    fun requestWithUserAgents(url: String): Response? {
        for (userAgent in userAgents) {
            try {
                val request = Request.Builder()
                    .url(url)
                    .header("User-Agent", userAgent)
                    .header("Accept", "application/json")
                    .header("Connection", "keep-alive")
                    .build()

                val response = okHttpClient.newCall(request).execute()
                if (response.isSuccessful) {
                    return response
                }
                // Releases the unsuccessful response's connection before the next agent is tried.
                response.close()
            } catch (e: Exception) {
                // Try next UA
            }
        }
        return null
    }

    fun fetchCategories(baseUrl: String, credentials: String, action: String): Map<String, String> {
        val url = "$baseUrl?$credentials&action=$action"
        val response = requestWithUserAgents(url) ?: return emptyMap()
        val body = response.body ?: run { response.close(); return emptyMap() }

        val map = mutableMapOf<String, String>()
        // Any parse error keeps the entries read so far, and the finally block closes the response
        // on every path once a body exists.
        try {
            JsonReader(body.byteStream().bufferedReader()).use { reader ->
                if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                    reader.beginArray()
                    while (reader.hasNext()) {
                        // Non-object array elements are consumed and ignored so the array walk
                        // stays in step.
                        if (reader.peek() != JsonToken.BEGIN_OBJECT) { reader.skipValue(); continue }
                        reader.beginObject()
                        var catId: String? = null
                        var catName: String? = null
                        while (reader.hasNext()) {
                            when (reader.nextName()) {
                                "category_id" -> catId = readIdAsString(reader).takeIf { it.isNotBlank() }
                                "category_name" -> catName = readNullableString(reader)?.takeIf { it.isNotBlank() }
                                else -> reader.skipValue()
                            }
                        }
                        reader.endObject()
                        // Entries missing either field, or with a blank one, are dropped; a
                        // repeated id keeps the last name read.
                        if (catId != null && catName != null) {
                            map[catId] = catName
                        }
                    }
                    reader.endArray()
                }
            }
        } catch (e: Exception) {
            // Ignore
        } finally {
            response.close()
        }
        return map
    }

    fun importStreams(
        baseUrl: String,
        serverUrl: String,
        credentials: String,
        username: String,
        password: String,
        providerKey: String,
        action: String,
        type: String,
        categoryNames: Map<String, String>,
        progressCallback: ((Int) -> Unit)?
    ): Int {
        // The listing is requested from serverUrl, while the stream URLs built below use baseUrl.
        val url = "$serverUrl?$credentials&action=$action"

        val response = requestWithUserAgents(url) ?: return 0
        val body = response.body ?: run { response.close(); return 0 }
        val stream: InputStream = body.byteStream()

        val db = database.writableDatabase
        var count = 0
        // Synchronous writes are off only for the import; the finally block sets them back to
        // NORMAL.
        db.rawQuery("PRAGMA synchronous = OFF", null).close()
        db.beginTransaction()

        try {
            // Bind indexes below follow this column order, 1 for name through 10 for providerKey.
            val inserter = db.compileStatement(
                "INSERT INTO channels(name,logoUrl,groupName,streamUrl,type,provider,tvgId,stableId,epgId,providerKey) VALUES(?,?,?,?,?,?,?,?,?,?)"
            )
            // Commits every 20000 rows, so 45000 items commit at 20000 and 40000, and the last
            // 5000 when the array ends.
            val batchSize = 20000

            JsonReader(stream.bufferedReader()).use { reader ->
                if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                    reader.beginArray()
                    while (reader.hasNext()) {
                        if (reader.peek() != JsonToken.BEGIN_OBJECT) { reader.skipValue(); continue }
                        reader.beginObject()
                        var streamId = ""
                        var name = "Unknown"
                        var categoryId: String? = null
                        var categoryNameForItem: String? = null
                        var streamIcon: String? = null
                        var epgChannelId: String? = null
                        var ext = "ts"

                        while (reader.hasNext()) {
                            when (reader.nextName()) {
                                "stream_id" -> streamId = readIdAsString(reader)
                                "name" -> name = readNullableString(reader)?.takeIf { it.isNotBlank() } ?: "Unknown"
                                "category_id" -> categoryId = readIdAsString(reader).takeIf { it.isNotBlank() }
                                "category_name" -> categoryNameForItem = readNullableString(reader)?.takeIf { it.isNotBlank() }
                                "stream_icon" -> streamIcon = readNullableString(reader)?.takeIf { it.isNotBlank() }
                                "epg_channel_id" -> epgChannelId = readNullableString(reader)?.takeIf { it.isNotBlank() }
                                "container_extension" -> ext = readNullableString(reader)?.takeIf { it.isNotBlank() } ?: "ts"
                                else -> reader.skipValue()
                            }
                        }
                        reader.endObject()

                        // Items without a usable stream_id, or whose name
                        // ChannelFilter.isDecorated matches, are skipped and not counted.
                        if (streamId.isBlank()) continue
                        if (ChannelFilter.isDecorated(name)) continue

                        // A category_name on the item wins; with only category_id 12 the name
                        // comes from categoryNames["12"], and the group stays null if the map has
                        // no such key.
                        val finalCategoryName = categoryNameForItem
                            ?: if (categoryId != null) categoryNames[categoryId] else null
                        
                        // Live streams always end in .ts whatever container_extension says; for
                        // vod, id 55 with extension mkv gives
                        // baseUrl/movie/username/password/55.mkv, and any other type uses the
                        // series path with the same extension rule.
                        val streamUrl = when (type) {
                            "live" -> "$baseUrl/live/$username/$password/$streamId.ts"
                            "vod" -> "$baseUrl/movie/$username/$password/$streamId.$ext"
                            else -> "$baseUrl/series/$username/$password/$streamId.$ext"
                        }

                        inserter.bindString(1, name)
                        if (streamIcon != null) inserter.bindString(2, streamIcon) else inserter.bindNull(2)
                        if (finalCategoryName != null) inserter.bindString(3, finalCategoryName) else inserter.bindNull(3)
                        inserter.bindString(4, streamUrl)
                        inserter.bindString(5, type)
                        inserter.bindString(6, "xtream")
                        if (epgChannelId != null) inserter.bindString(7, epgChannelId) else inserter.bindNull(7)
                        // The provider's stream id doubles as stableId, while epgId is always left
                        // null.
                        inserter.bindString(8, streamId)
                        inserter.bindNull(9)
                        inserter.bindString(10, providerKey)
                        inserter.executeInsert()

                        count++
                        if (count % 5000 == 0) {
                            // Runs on the importing thread every 5000 rows; a list with fewer rows
                            // never reports.
                            progressCallback?.invoke(count)
                        }
                        if (count % batchSize == 0) {
                            // Ends the current batch committed and opens the next one inside the
                            // same loop.
                            db.setTransactionSuccessful()
                            db.endTransaction()
                            db.beginTransaction()
                        }
                    }
                    reader.endArray()
                }
            }

            inserter.close()
            // Marks the last, partial batch for commit by the endTransaction in finally.
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            // Keep the rows inserted before the failure
            if (count > 0) {
                // Keeps the current batch's rows as well as earlier committed batches; with zero
                // rows the open transaction ends unmarked and rolls back.
                runCatching { db.setTransactionSuccessful() }
            }
        } finally {
            // Always closes the open transaction, whether it was marked successful or not.
            db.endTransaction()
            db.rawQuery("PRAGMA synchronous = NORMAL", null).close()
            response.close()
        }
        return count
    }

    suspend fun importChannelsAsync(
        serverUrl: String,
        username: String,
        password: String,
        providerKey: String,
        progressCallback: ((Int) -> Unit)?
    ): ImportCounts = withContext(Dispatchers.IO) {
        // Both blocking HTTP calls and database writes run on Dispatchers.IO, so progressCallback
        // is called from an IO thread rather than the caller's.
        runXtreamImport(this@XtreamChannelLoader, serverUrl, username, password, providerKey, progressCallback)
    }

    /**
     * Numbers are read as longs, so 42 becomes "42"; null, booleans, arrays and objects are
     * consumed and give an empty string, which callers treat as missing.
     */
    fun readIdAsString(reader: JsonReader): String {
        return when (reader.peek()) {
            JsonToken.NUMBER -> reader.nextLong().toString()
            JsonToken.STRING -> reader.nextString()
            else -> { reader.skipValue(); "" }
        }
    }

    /**
     * Same number and string handling as readIdAsString, but JSON null and any other token give
     * null instead of an empty string.
     */
    fun readNullableString(reader: JsonReader): String? {
        return when (reader.peek()) {
            JsonToken.NUMBER -> reader.nextLong().toString()
            JsonToken.STRING -> reader.nextString()
            JsonToken.NULL -> { reader.nextNull(); null }
            else -> { reader.skipValue(); null }
        }
    }
}
