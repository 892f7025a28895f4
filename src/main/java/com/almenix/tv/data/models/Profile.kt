/*
 * Immutable viewer profile owned by a user, with avatar defaults, a kids flag, an optional PIN
 * hash and an optional allowed-group list.
 */
package com.almenix.tv.data.models

data class Profile(
    val profileId: String,
    val userId: String,
    val name: String,
    val avatarColor: String = "#E50914",
    val avatarIcon: String = "person",
    val isKids: Boolean = false,
    val pinHash: String? = null,
    val allowedGroups: List<String>? = null,
    val updatedAt: Long = 0,
)
