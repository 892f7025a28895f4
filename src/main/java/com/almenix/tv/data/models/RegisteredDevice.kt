package com.almenix.tv.data.models

/**
 * Represents a TV device registered to a profile.
 */
data class RegisteredDevice(
    val deviceId: String,
    val deviceName: String,
    val deviceType: String = "fire_tv",
    val registeredAt: Long,
    val lastSeenAt: Long,
    val isCurrentDevice: Boolean = false
)
