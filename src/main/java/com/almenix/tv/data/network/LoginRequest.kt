/*
 * Email and password body, serialised with the property names as JSON keys.
 */
package com.almenix.tv.data.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LoginRequest(
    val email: String,
    val password: String
)
