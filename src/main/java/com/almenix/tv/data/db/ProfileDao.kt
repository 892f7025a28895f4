/*
 * Maps ProfileEntity to and from rows of the profiles table with plain SQLite calls, each running
 * on the caller's thread. values() and fromCursor() are the two halves of one mapping: isKids
 * becomes 0/1 and allowedGroups a JSON array string, so writes and reads agree on the column
 * format.
 */
package com.almenix.tv.data.db

import android.content.ContentValues
import android.database.Cursor
import org.json.JSONArray

/** Synchronous access to the profiles table; allowedGroups is kept as a JSON array. */
class ProfileDao(private val db: AppDatabase) {

    /**
     * Profiles come back in creation order, oldest first.
     */
    fun getAll(): List<ProfileEntity> = db.readableDatabase
        .rawQuery("SELECT * FROM profiles ORDER BY createdAt", null)
        .use { c -> buildList { while (c.moveToNext()) add(fromCursor(c)) } }

    /**
     * profileId is the primary key, so at most one row matches.
     */
    fun getById(profileId: String): ProfileEntity? = db.readableDatabase
        .rawQuery("SELECT * FROM profiles WHERE profileId = ?", arrayOf(profileId))
        .use { c -> if (c.moveToFirst()) fromCursor(c) else null }

    /**
     * CONFLICT_REPLACE turns an insert with an existing profileId into a replacement of that row.
     * The result is the row id, or -1 on failure.
     */
    fun insert(p: ProfileEntity): Long = db.writableDatabase.insertWithOnConflict(
        "profiles", null, values(p), android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE
    )

    /**
     * Returns the number of rows changed, which is 0 when no profile has this id.
     */
    fun update(p: ProfileEntity): Int =
        db.writableDatabase.update("profiles", values(p), "profileId = ?", arrayOf(p.profileId))

    fun delete(profileId: String): Int =
        db.writableDatabase.delete("profiles", "profileId = ?", arrayOf(profileId))

    private fun values(p: ProfileEntity) = ContentValues().apply {
        put("profileId", p.profileId)
        put("name", p.name)
        put("avatarIcon", p.avatarIcon)
        put("avatarColor", p.avatarColor)
        put("isKids", if (p.isKids) 1 else 0)
        put("pinHash", p.pinHash)
        // A null list is stored as NULL, while an empty list is stored as "[]", so the two read
        // back differently.
        put("allowedGroups", p.allowedGroups?.let { JSONArray(it).toString() })
        put("createdAt", p.createdAt)
        put("lastUsedAt", p.lastUsedAt)
        put("updatedAt", p.updatedAt)
    }

    private fun fromCursor(c: Cursor): ProfileEntity {
        val groups = c.getString(c.getColumnIndexOrThrow("allowedGroups"))
        return ProfileEntity(
            profileId = c.getString(c.getColumnIndexOrThrow("profileId")),
            name = c.getString(c.getColumnIndexOrThrow("name")),
            avatarIcon = c.getString(c.getColumnIndexOrThrow("avatarIcon")),
            avatarColor = c.getString(c.getColumnIndexOrThrow("avatarColor")),
            isKids = c.getInt(c.getColumnIndexOrThrow("isKids")) == 1,
            pinHash = c.getString(c.getColumnIndexOrThrow("pinHash")),
            allowedGroups = groups?.let { g -> JSONArray(g).let { a -> List(a.length()) { a.getString(it) } } },
            createdAt = c.getLong(c.getColumnIndexOrThrow("createdAt")),
            lastUsedAt = c.getLong(c.getColumnIndexOrThrow("lastUsedAt")),
            updatedAt = c.getLong(c.getColumnIndexOrThrow("updatedAt"))
        )
    }
}
