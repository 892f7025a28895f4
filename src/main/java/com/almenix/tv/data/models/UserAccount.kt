package com.almenix.tv.data.models

/**
 * Defaults: plan "free", no expiry (null), five devices; deviceId and token must always be
 * given.
 */
data class UserAccount(
    val userId: String,
    val email: String,
    val displayName: String,
    val plan: String = "free",
    val planExpiresAt: Long? = null,
    val deviceId: String,
    val token: String,
    val maxDevices: Int = 5
)
