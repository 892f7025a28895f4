/*
 * Moshi-generated JSON model of an account's premium, trial and device-slot status, with
 * snake_case keys mapped onto camelCase properties.
 */
package com.almenix.tv.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * When a key is absent, the field's default applies, for example extraDeviceSlots 0 and maxDevices
 * 5; isPremium and plan have no default, so a payload missing either fails to parse.
 */
@JsonClass(generateAdapter = true)
data class PremiumStatusDto(
    @Json(name = "is_premium") val isPremium: Boolean,
    val plan: String,
    @Json(name = "expires_at") val expiresAt: Long?,
    @Json(name = "extra_device_slots") val extraDeviceSlots: Int = 0,
    @Json(name = "max_extra_slots") val maxExtraSlots: Int = 5,
    @Json(name = "max_devices") val maxDevices: Int = 5,
    @Json(name = "trial_active") val trialActive: Boolean = false,
    @Json(name = "trial_started_at") val trialStartedAt: Long? = null,
    @Json(name = "trial_ends_at") val trialEndsAt: Long? = null,
    @Json(name = "active_device_id") val activeDeviceId: String? = null,
    @Json(name = "active_profile_id") val activeProfileId: String? = null,
)
