/*
 * Request body that carries a device code as its single code field.
 */
package com.almenix.tv.data.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeviceCodeVerifyRequest(
    val code: String
)
