/*
 * Plain profile record whose avatar, kids flag, PIN hash and group list have defaults, and whose
 * three timestamps default to current epoch milliseconds.
 */
package com.almenix.tv.data.db

data class ProfileEntity(
    val profileId: String,
    val name: String,
    val avatarIcon: String = "person",
    val avatarColor: String = "#E50914",
    val isKids: Boolean = false,
    val pinHash: String? = null,
    val allowedGroups: List<String>? = null,
    val createdAt: Long = System.currentTimeMillis(),
    val lastUsedAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis()
)
