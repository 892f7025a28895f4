/*
 * Declares the Retrofit suspend calls the app makes to its sync backend: account auth and
 * device-code pairing, profile management, per-profile sync payload pull and push, playlist
 * sources, a device registry and premium billing. The paths have no leading slash, so Retrofit
 * resolves them against the base URL the client is built with. Each authenticated call takes the
 * full Authorization header value as a plain String, and Retrofit sends it as given without adding
 * any prefix. A non-2xx response is thrown as an exception from the suspend call, even for calls
 * that return no body.
 */
package com.almenix.tv.data.network

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface SyncApi {
    /**
     * Request and response bodies go through whichever converter the Retrofit instance registers,
     * and register and login both return the AuthResponse shape.
     */
    @POST("auth/register")
    suspend fun register(@Body req: RegisterRequest): AuthResponse

    @POST("auth/login")
    suspend fun login(@Body req: LoginRequest): AuthResponse

    /**
     * The current token in the header is the only input, and no body is sent.
     */
    @POST("auth/refresh")
    suspend fun refreshToken(@Header("Authorization") bearerToken: String): AuthResponse

    @GET("profiles")
    suspend fun getProfiles(@Header("Authorization") token: String): List<ProfileDto>

    @POST("profiles")
    suspend fun createProfile(
        @Header("Authorization") token: String,
        @Body req: CreateProfileRequest
    ): ProfileDto

    /**
     * Retrofit URL-encodes profileId into the path because encoded is left false.
     */
    @PUT("profiles/{profileId}")
    suspend fun updateProfile(
        @Header("Authorization") token: String,
        @Path("profileId") profileId: String,
        @Body req: UpdateProfileRequest
    ): ProfileDto

    @DELETE("profiles/{profileId}")
    suspend fun deleteProfile(
        @Header("Authorization") token: String,
        @Path("profileId") profileId: String
    )

    @GET("sync/{profileId}")
    suspend fun pullSync(
        @Header("Authorization") token: String,
        @Path("profileId") profileId: String
    ): SyncPayload

    /**
     * The profile id is sent twice, once in the path and once in the payload's profile_id field.
     */
    @POST("sync/{profileId}")
    suspend fun pushSync(
        @Header("Authorization") token: String,
        @Path("profileId") profileId: String,
        @Body payload: SyncPayload
    )

    // ── Synced playlist sources ─────────────────────────────────────────────

    @GET("playlists")
    suspend fun getPlaylists(@Header("Authorization") token: String): List<PlaylistSyncDto>

    /**
     * The whole list is serialized as a single JSON array body.
     */
    @POST("playlists")
    suspend fun savePlaylists(
        @Header("Authorization") token: String,
        @Body playlists: List<PlaylistSyncDto>
    )

    // ── Device-code pairing ─────────────────────────────────────────────────
    // No auth header.

    @POST("auth/device-code")
    suspend fun requestDeviceCode(): DeviceCodeResponse

    /**
     * Like requestDeviceCode, this is sent without an Authorization header.
     */
    @POST("auth/device-code/verify")
    suspend fun verifyDeviceCode(@Body req: DeviceCodeVerifyRequest): DeviceCodeVerifyResponse

    // ── Device registry ─────────────────────────────────────────────────────

    @POST("devices/register")
    suspend fun registerDevice(
        @Header("Authorization") token: String,
        @Body req: DeviceRegisterRequest,
    ): DeviceRegisterResponse

    @GET("devices")
    suspend fun getDevices(@Header("Authorization") token: String): List<DeviceDto>

    @DELETE("devices/{deviceId}")
    suspend fun removeDevice(
        @Header("Authorization") token: String,
        @Path("deviceId") deviceId: String,
    )

    /**
     * PATCH sends only the RenameDeviceRequest body, and no response body is read.
     */
    @PATCH("devices/{deviceId}")
    suspend fun renameDevice(
        @Header("Authorization") token: String,
        @Path("deviceId") deviceId: String,
        @Body body: RenameDeviceRequest,
    )

    // ── Premium ─────────────────────────────────────────────────────────────

    @GET("premium/status")
    suspend fun getPremiumStatus(@Header("Authorization") token: String): PremiumStatusDto

    @POST("premium/checkout")
    suspend fun createCheckout(
        @Header("Authorization") token: String,
        @Body req: CheckoutRequest
    ): CheckoutResponse

    @POST("premium/portal")
    suspend fun createPortal(@Header("Authorization") token: String): PortalResponse

    // Checkout for purchasing additional slots.
    @POST("premium/checkout/slots")
    suspend fun createSlotCheckout(
        @Header("Authorization") token: String,
        @Body req: SlotCheckoutRequest,
    ): CheckoutResponse
}
