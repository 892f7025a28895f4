/*
 * Reads and writes the recordings table through AppDatabase's SQLite handles, and turns each
 * returned row into a Recording with the shared fromCursor mapper. The list queries share one
 * ordering: rows with status recording come first, then scheduled, then all others, and each group
 * is newest first. Each write is a single statement with no transaction around it. Calls are
 * synchronous, so callers choose the thread.
 */
package com.almenix.tv.data.db

import android.content.ContentValues
import android.database.Cursor

import com.almenix.tv.data.models.Recording

class RecordingDao(private val db: AppDatabase) {

    fun getAll(): List<Recording> {
        val list = mutableListOf<Recording>()
        // Sort key example: scheduled rows with scheduledStart 2000 and 1000 come out 2000 then
        // 1000; a row with scheduledStart 0 sorts by startedAt instead, still descending.
        db.readableDatabase.rawQuery(
            "SELECT * FROM recordings ORDER BY CASE status WHEN 'recording' THEN 0 WHEN 'scheduled' THEN 1 ELSE 2 END, CASE WHEN scheduledStart > 0 THEN scheduledStart ELSE startedAt END DESC", null
        ).use { c -> while (c.moveToNext()) list.add(fromCursor(c)) }
        return list
    }

    /**
     * Returns null when no row has this id; only the first match is mapped.
     */
    fun getById(id: Long): Recording? = db.readableDatabase
        .rawQuery("SELECT * FROM recordings WHERE id = ?", arrayOf(id.toString()))
        .use { c -> if (c.moveToFirst()) fromCursor(c) else null }

    fun getActive(): List<Recording> {
        val list = mutableListOf<Recording>()
        db.readableDatabase
            .rawQuery("SELECT * FROM recordings WHERE status = 'recording' ORDER BY startedAt DESC", null)
            .use { c -> while (c.moveToNext()) list.add(fromCursor(c)) }
        return list
    }

    /**
     * Returns the new row id, or -1 if SQLite rejects the insert; r.id is not written.
     */
    fun insert(r: Recording): Long = db.writableDatabase.insert("recordings", null, ContentValues().apply {
        put("channelName",    r.channelName)
        put("channelLogo",    r.channelLogo)
        put("groupName",      r.groupName)
        put("streamUrl",      r.streamUrl)
        put("filePath",       r.filePath)
        put("fileSize",       r.fileSize)
        put("startedAt",      r.startedAt)
        put("stoppedAt",      r.stoppedAt)
        put("durationMs",     r.durationMs)
        put("status",         r.status)
        put("programTitle",   r.programTitle)
        put("scheduledStart", r.scheduledStart)
        put("scheduledEnd",   r.scheduledEnd)
        put("profileId",      r.profileId)
    })

    /**
     * Status is always written; each other value is written only when above zero, so passing 0
     * keeps the stored column. For example, updateStatus(7, s, stoppedAt = 5000) changes only
     * status and stoppedAt.
     */
    fun updateStatus(
        id: Long, status: String,
        stoppedAt: Long = 0, durationMs: Long = 0,
        fileSize: Long = 0, startedAt: Long = 0
    ) {
        db.writableDatabase.update("recordings", ContentValues().apply {
            put("status", status)
            if (startedAt > 0)  put("startedAt", startedAt)
            if (stoppedAt > 0)  put("stoppedAt", stoppedAt)
            if (durationMs > 0) put("durationMs", durationMs)
            if (fileSize > 0)   put("fileSize", fileSize)
        }, "id = ?", arrayOf(id.toString()))
    }

    /**
     * Writes the size unconditionally, so 0 is stored as given, unlike in updateStatus.
     */
    fun updateFileSize(id: Long, fileSize: Long) {
        db.writableDatabase.update("recordings",
            ContentValues().apply { put("fileSize", fileSize) },
            "id = ?", arrayOf(id.toString()))
    }

    /**
     * Deleting an id with no row changes nothing, and no file at filePath is touched here.
     */
    fun delete(id: Long) {
        db.writableDatabase.delete("recordings", "id = ?", arrayOf(id.toString()))
    }

    /**
     * A null where clause removes every row, across all profiles.
     */
    fun deleteAll() {
        db.writableDatabase.delete("recordings", null, null)
    }

    /**
     * Ascending, so the earliest scheduled start comes first, unlike the descending order in
     * getAll.
     */
    fun getScheduled(): List<Recording> {
        val list = mutableListOf<Recording>()
        db.readableDatabase
            .rawQuery("SELECT * FROM recordings WHERE status = 'scheduled' ORDER BY scheduledStart ASC", null)
            .use { c -> while (c.moveToNext()) list.add(fromCursor(c)) }
        return list
    }

    /** Grabaciones filtradas por perfil. Si profileId está en blanco, devuelve todo. */
    fun getAllForProfile(profileId: String): List<Recording> {
        val list = mutableListOf<Recording>()
        // A blank id, including one of only spaces, selects the unfiltered query, which matches
        // getAll.
        val query = if (profileId.isBlank())
            "SELECT * FROM recordings ORDER BY CASE status WHEN 'recording' THEN 0 WHEN 'scheduled' THEN 1 ELSE 2 END, CASE WHEN scheduledStart > 0 THEN scheduledStart ELSE startedAt END DESC"
        else
            "SELECT * FROM recordings WHERE profileId = ? ORDER BY CASE status WHEN 'recording' THEN 0 WHEN 'scheduled' THEN 1 ELSE 2 END, CASE WHEN scheduledStart > 0 THEN scheduledStart ELSE startedAt END DESC"
        // The argument array must match the placeholders, so it is null when the query has none.
        val args = if (profileId.isBlank()) null else arrayOf(profileId)
        db.readableDatabase.rawQuery(query, args).use { c -> while (c.moveToNext()) list.add(fromCursor(c)) }
        return list
    }

    /**
     * Looks up each column by name and throws if one is absent; a null profileId becomes an empty
     * string.
     */
    private fun fromCursor(c: Cursor) = Recording(
        id             = c.getLong(c.getColumnIndexOrThrow("id")),
        channelName    = c.getString(c.getColumnIndexOrThrow("channelName")),
        channelLogo    = c.getString(c.getColumnIndexOrThrow("channelLogo")),
        groupName      = c.getString(c.getColumnIndexOrThrow("groupName")),
        streamUrl      = c.getString(c.getColumnIndexOrThrow("streamUrl")),
        filePath       = c.getString(c.getColumnIndexOrThrow("filePath")),
        fileSize       = c.getLong(c.getColumnIndexOrThrow("fileSize")),
        startedAt      = c.getLong(c.getColumnIndexOrThrow("startedAt")),
        stoppedAt      = c.getLong(c.getColumnIndexOrThrow("stoppedAt")),
        durationMs     = c.getLong(c.getColumnIndexOrThrow("durationMs")),
        status         = c.getString(c.getColumnIndexOrThrow("status")),
        programTitle   = c.getString(c.getColumnIndexOrThrow("programTitle")),
        scheduledStart = c.getLong(c.getColumnIndexOrThrow("scheduledStart")),
        scheduledEnd   = c.getLong(c.getColumnIndexOrThrow("scheduledEnd")),
        profileId      = c.getString(c.getColumnIndexOrThrow("profileId")) ?: ""
    )
}
