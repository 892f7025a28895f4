/*
 * Keeps a signed-in session in a DataStore preferences store and wraps the sync service's HTTP
 * calls with the stored bearer token. Login, registration and device-code verification each save
 * the AuthResponse fields through saveSession, register this device with the service, then lower
 * the shared session-expired flag. The read-side flows derive the current user and profiles from
 * the same store, so clearing it through logout or a device-limit refusal makes userFlow emit null
 * and profilesFlow an empty list. Token-bound calls read the token fresh each time; with none
 * stored, most return null, empty or nothing, fetchPremiumStatus returns a failed Result, and
 * profile creation and update throw.
 */
package account

import app.epg.FlagHolder
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.almenix.tv.data.models.Profile
import com.almenix.tv.data.models.RegisteredDevice
import com.almenix.tv.data.models.UserAccount
import com.almenix.tv.data.network.AuthResponse
import com.almenix.tv.data.network.CheckoutRequest
import com.almenix.tv.data.network.CreateProfileRequest
import com.almenix.tv.data.network.DeviceCodeVerifyRequest
import com.almenix.tv.data.network.DeviceRegisterRequest
import com.almenix.tv.data.network.DeviceRegisterResponse
import com.almenix.tv.data.network.LoginRequest
import com.almenix.tv.data.network.PlaylistSyncDto
import com.almenix.tv.data.network.ProfileDto
import com.almenix.tv.data.network.RegisterRequest
import com.almenix.tv.data.network.RenameDeviceRequest
import com.almenix.tv.data.network.SlotCheckoutRequest
import com.almenix.tv.data.network.SyncApi
import com.almenix.tv.data.network.SyncPayload
import com.almenix.tv.data.network.UpdateProfileRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import retrofit2.HttpException

/**
 * sessionExpiredState is shared with the rest of the app; this class only lowers its flag, after
 * each successful sign-in or an expired-session cleanup.
 */
class AccountRepository(
    private val appContext: Context,
    private val syncApi: SyncApi,
    val sessionExpiredState: FlagHolder
) {
    private val dataStore = appContext.accountDataStore
    /**
     * The Android ID is read once, on first use, and is empty when the platform returns null. It
     * identifies this device when registering and in fetchDevices' isCurrentDevice check.
     */
    private val deviceIdFlow: String by lazy {
        Settings.Secure.getString(appContext.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }
    /**
     * The device model name is sent with every device registration.
     */
    private val deviceNameFlow: String by lazy { Build.MODEL }

    /**
     * Emits null whenever no auth token is stored, so token presence alone decides the signed-in
     * state. A missing plan reads as "free". deviceId is left empty here, unlike toUserAccount,
     * which fills it from the Android ID.
     */
    val userFlow: Flow<UserAccount?> = dataStore.data.map { prefs ->
        val token = prefs[AUTH_TOKEN_KEY] ?: return@map null
        UserAccount(
            userId      = prefs[USER_ID_KEY].orEmpty(),
            email       = prefs[EMAIL_KEY].orEmpty(),
            displayName = prefs[DISPLAY_NAME_KEY].orEmpty(),
            plan        = prefs[PLAN_KEY] ?: "free",
            planExpiresAt = prefs[PLAN_EXPIRES_AT_KEY],
            deviceId    = "",
            token       = token
        )
    }

    /**
     * Re-runs on every store change and makes a network call through fetchProfiles while a token
     * is stored. A failing call reaches the collector as a flow error.
     */
    val profilesFlow: Flow<List<Profile>> =
        dataStore.data.map { prefs -> if (prefs[AUTH_TOKEN_KEY] == null) emptyList() else fetchProfiles() }

    /**
     * Exposes the holder's flag read-only. Nothing in this class sets it to true.
     */
    val sessionExpired: StateFlow<Boolean> = sessionExpiredState.enabled

    val isLoggedIn: Flow<Boolean> = userFlow.map { it != null }

    /**
     * Any exception from the register call, the session save or the device registration comes back
     * as a failed Result rather than being thrown.
     */
    suspend fun registerAccount(email: String, password: String, displayName: String): Result<UserAccount> =
        runCatching {
            val resp = syncApi.register(RegisterRequest(email, password, displayName))
            saveSession(resp)
            registerDevice(resp.token)
            sessionExpiredState.mutableEnabled.value = false
            resp.toUserAccount()
        }

    suspend fun login(email: String, password: String): Result<UserAccount> =
        runCatching {
            // The inner try translates a 403 into a DeviceLimitException when the error body says
            // the account is signed in elsewhere. Every other error is rethrown, and runCatching
            // turns it into a failed Result.
            try {
                val resp = syncApi.login(LoginRequest(email, password))
                saveSession(resp)
                val deviceResp = registerDevice(resp.token)
                // A device-limit answer wipes the whole store, so the session saved just above is
                // discarded and userFlow emits null again before the failure is reported.
                if (deviceResp.error == "DEVICE_LIMIT_REACHED") {
                    dataStore.edit { it.clear() }
                    throw DeviceLimitException(deviceResp.deviceCount, resp.plan)
                }
                sessionExpiredState.mutableEnabled.value = false
                resp.toUserAccount()
            } catch (e: HttpException) {
                // Only 403 bodies are examined. If parsing yields null, the original HttpException
                // is rethrown below.
                if (e.code() == 403) {
                    parseAlreadySignedInError(e)?.let { throw it }
                }
                throw e
            }
        }

    /**
     * Network failures are swallowed into null, so a null result can mean either not signed in or
     * a failed request.
     */
    suspend fun pullSync(deviceId: String): SyncPayload? {
        val token = getAuthToken() ?: return null
        return runCatching { syncApi.pullSync("Bearer $token", deviceId) }.getOrNull()
    }

    /**
     * Unlike pullSync, errors from the call reach the caller. With no token this silently does
     * nothing.
     */
    suspend fun pushSync(payload: SyncPayload) {
        val token = getAuthToken() ?: return
        syncApi.pushSync("Bearer $token", payload.profileId, payload)
    }

    /**
     * Returns the checkout URL, or null when not signed in or when the call fails.
     */
    suspend fun startCheckout(planId: String): String? {
        val token = getAuthToken() ?: return null
        return runCatching {
            syncApi.createCheckout("Bearer $token", CheckoutRequest(planId)).checkoutUrl
        }.getOrNull()
    }

    /**
     * Behaves like startCheckout, but a failure is logged with the requested quantity before it
     * becomes null.
     */
    suspend fun startSlotCheckout(quantity: Int): String? {
        val token = getAuthToken() ?: return null
        return runCatching {
            syncApi.createSlotCheckout("Bearer $token", SlotCheckoutRequest(quantity)).checkoutUrl
        }.onFailure { Log.e("SlotCheckout", "createSlotCheckout(quantity=$quantity) failed", it) }
            .getOrNull()
    }

    /**
     * getOrElse returns from the whole function with the network failure, so the store is only
     * touched after a successful response.
     */
    suspend fun fetchPremiumStatus(): Result<RefreshResult> {
        val token = getAuthToken() ?: return Result.failure(IllegalStateException("not signed in"))
        val s = runCatching { syncApi.getPremiumStatus("Bearer $token") }
            .getOrElse { return Result.failure(it) }
        // Persisting the plan here updates the plan and expiry that userFlow emits to every
        // collector. A null expiry removes the stored one rather than keeping the old value.
        dataStore.edit { prefs ->
            prefs[PLAN_KEY] = if (s.isPremium) "premium" else "free"
            if (s.expiresAt != null) prefs[PLAN_EXPIRES_AT_KEY] = s.expiresAt
            else prefs.remove(PLAN_EXPIRES_AT_KEY)
        }
        return Result.success(
            RefreshResult(
                isPremium = s.isPremium,
                expiresAt = s.expiresAt,
                extraDeviceSlots = s.extraDeviceSlots,
                maxExtraSlots = s.maxExtraSlots,
                maxDevices = s.maxDevices,
                trialActive = s.trialActive,
                trialStartedAt = s.trialStartedAt,
                trialEndsAt = s.trialEndsAt,
                activeDeviceId = s.activeDeviceId,
                activeProfileId = s.activeProfileId
            )
        )
    }

    suspend fun fetchPortalUrl(): String? {
        val token = getAuthToken() ?: return null
        return runCatching { syncApi.createPortal("Bearer $token").portalUrl }.getOrNull()
    }

    /**
     * Takes the token as a parameter instead of reading the store, so callers can register
     * straight after receiving an AuthResponse. The device type is fixed, and errors propagate.
     */
    suspend fun registerDevice(token: String): DeviceRegisterResponse =
        syncApi.registerDevice("Bearer $token", DeviceRegisterRequest(deviceIdFlow, deviceNameFlow, "fire_tv"))

    /**
     * Takes a snapshot of userFlow, so the returned account's deviceId is empty.
     */
    suspend fun getAccount(): UserAccount? = userFlow.first()

    /**
     * Costs a full devices request. It is 0 when not signed in, and network errors propagate.
     */
    suspend fun getDeviceCount(): Int = fetchDevices().size

    suspend fun fetchDevices(): List<RegisteredDevice> {
        val token = getAuthToken() ?: return emptyList()
        val currentId = deviceIdFlow
        // Marks as current exactly the entries whose id equals this device's Android ID.
        return syncApi.getDevices("Bearer $token").map { dto ->
            RegisteredDevice(
                deviceId      = dto.deviceId,
                deviceName    = dto.deviceName,
                deviceType    = dto.deviceType,
                registeredAt  = dto.registeredAt,
                lastSeenAt    = dto.lastSeenAt,
                isCurrentDevice = dto.deviceId == currentId
            )
        }
    }

    suspend fun savePlaylists(playlists: List<PlaylistSyncDto>) {
        val token = getAuthToken() ?: return
        syncApi.savePlaylists("Bearer $token", playlists)
    }

    suspend fun removeDevice(deviceId: String) {
        val token = getAuthToken() ?: return
        syncApi.removeDevice("Bearer $token", deviceId)
    }

    suspend fun renameDevice(deviceId: String, name: String) {
        val token = getAuthToken() ?: return
        syncApi.renameDevice("Bearer $token", deviceId, RenameDeviceRequest(name))
    }

    /** Signs out: the whole session store is cleared, as on a device-limit refusal. */
    suspend fun logout() {
        dataStore.edit { it.clear() }
    }

    /**
     * Drops the token and the account keys so that userFlow emits null, then lowers the shared
     * flag. The display name stays stored but is ignored once no token exists.
     */
    suspend fun clearSessionExpired() {
        dataStore.edit { prefs ->
            prefs.remove(AUTH_TOKEN_KEY)
            prefs.remove(USER_ID_KEY)
            prefs.remove(EMAIL_KEY)
            prefs.remove(PLAN_KEY)
            prefs.remove(PLAN_EXPIRES_AT_KEY)
        }
        sessionExpiredState.mutableEnabled.value = false
    }

    suspend fun fetchProfiles(): List<Profile> {
        val token = getAuthToken() ?: return emptyList()
        return syncApi.getProfiles("Bearer $token").map { it.toProfile() }
    }

    suspend fun fetchPlaylists(): List<PlaylistSyncDto> {
        val token = getAuthToken() ?: return emptyList()
        return syncApi.getPlaylists("Bearer $token")
    }

    /**
     * Needs no token and returns only the code string from the service.
     */
    suspend fun requestDeviceCode(): String =
        syncApi.requestDeviceCode().code

    /**
     * Returns null when the status is anything other than "verified". The elvis return inside the
     * constructor call also exits with null when no token came back, before any session is saved.
     */
    suspend fun verifyDeviceCodeAndLogin(code: String): UserAccount? {
        val resp = syncApi.verifyDeviceCode(DeviceCodeVerifyRequest(code))
        if (resp.status != "verified") return null
        return AuthResponse(
            userId       = resp.userId.orEmpty(),
            email        = resp.email.orEmpty(),
            displayName  = resp.displayName.orEmpty(),
            token        = resp.token ?: return null,
            plan         = resp.plan ?: "free",
            planExpiresAt = resp.planExpiresAt
        ).also {
            // Saves the session, registers the device, then clears the flag, the same order as
            // registerAccount. There is no runCatching here, so exceptions propagate to the
            // caller.
            saveSession(it)
            registerDevice(it.token)
            sessionExpiredState.mutableEnabled.value = false
        }.toUserAccount()
    }

    /**
     * Writes all session fields in one edit transaction, so collectors never see a new token
     * paired with the previous account's fields. A null expiry clears any earlier one.
     */
    private suspend fun saveSession(resp: AuthResponse) {
        dataStore.edit { prefs ->
            prefs[USER_ID_KEY]         = resp.userId
            prefs[EMAIL_KEY]           = resp.email
            prefs[DISPLAY_NAME_KEY]    = resp.displayName
            prefs[AUTH_TOKEN_KEY]      = resp.token
            prefs[PLAN_KEY]            = resp.plan
            if (resp.planExpiresAt != null) prefs[PLAN_EXPIRES_AT_KEY] = resp.planExpiresAt
            else prefs.remove(PLAN_EXPIRES_AT_KEY)
        }
    }

    /**
     * Reads the latest stored value. Null means signed out.
     */
    suspend fun getAuthToken(): String? =
        dataStore.data.first()[AUTH_TOKEN_KEY]

    suspend fun createProfile(
        name: String,
        avatarColor: String,
        avatarIcon: String,
        isKids: Boolean,
        allowedGroups: List<String>?,
        profileId: String
    ): Profile {
        // Unlike most calls here, a missing token throws an IllegalStateException through error().
        // A new profile is always created with a null pin.
        val token = getAuthToken() ?: error("Not logged in — no auth token")
        val dto = syncApi.createProfile(
            "Bearer $token",
            CreateProfileRequest(
                profileId     = profileId,
                name          = name,
                avatarColor   = avatarColor,
                avatarIcon    = avatarIcon,
                isKids        = isKids,
                pin           = null,
                allowedGroups = allowedGroups,
            )
        )
        return dto.toProfile()
    }

    /**
     * Each argument goes unchanged into UpdateProfileRequest. hasPin is not nullable, so it is
     * always sent and defaults to false.
     */
    suspend fun updateProfile(
        profileId: String,
        name: String? = null,
        avatarColor: String? = null,
        avatarIcon: String? = null,
        isKids: Boolean? = null,
        pin: String? = null,
        hasPin: Boolean = false,
        allowedGroups: List<String>? = null
    ): Profile {
        // A missing token throws an IllegalStateException here as well.
        val token = getAuthToken() ?: error("Not logged in — no auth token")
        val dto = syncApi.updateProfile(
            "Bearer $token", profileId,
            UpdateProfileRequest(
                name          = name,
                avatarColor   = avatarColor,
                avatarIcon    = avatarIcon,
                isKids        = isKids,
                pin           = pin,
                hasPin        = hasPin,
                allowedGroups = allowedGroups,
            )
        )
        return dto.toProfile()
    }

    /**
     * With no token this silently does nothing. Service errors propagate.
     */
    suspend fun deleteProfile(profileId: String) {
        val token = getAuthToken() ?: return
        syncApi.deleteProfile("Bearer $token", profileId)
    }

    /**
     * Fills deviceId from the Android ID, unlike userFlow, which leaves it empty.
     */
    private fun AuthResponse.toUserAccount() = UserAccount(
        userId        = userId,
        email         = email,
        displayName   = displayName,
        plan          = plan,
        planExpiresAt = planExpiresAt,
        deviceId      = deviceIdFlow,
        token         = token
    )

    /**
     * Keys of the session store. userFlow, profilesFlow and getAuthToken treat the presence of the
     * token key as being signed in.
     */
    companion object {
        private val USER_ID_KEY          = stringPreferencesKey("user_id")
        private val EMAIL_KEY            = stringPreferencesKey("email")
        private val DISPLAY_NAME_KEY     = stringPreferencesKey("display_name")
        private val AUTH_TOKEN_KEY        = stringPreferencesKey("auth_token")
        private val PLAN_KEY             = stringPreferencesKey("plan")
        private val PLAN_EXPIRES_AT_KEY  = longPreferencesKey("plan_expires_at")

        private val ACTIVE_PROFILE_ID_KEY  = stringPreferencesKey("active_profile_id")

        // userId is left empty. pinHash holds a fixed string when hasPin is true and null
        // otherwise, so only the presence of a PIN is represented.
        private fun ProfileDto.toProfile() = Profile(
            profileId     = profileId,
            userId        = "",
            name          = name,
            avatarColor   = avatarColor,
            avatarIcon    = avatarIcon,
            isKids        = isKids,
            pinHash       = if (hasPin) "hashed" else null,
            allowedGroups = allowedGroups,
            updatedAt     = updatedAt
        )

        /**
         * If the request was rejected because the account is already signed in
         * elsewhere, extract the device name from the error body so the UI
         * can tell the user *which* device to sign out from.
         */
        private fun parseAlreadySignedInError(e: HttpException): DeviceLimitException? {
            try {
                // Reading the error body consumes it. A missing response or body yields null.
                val body = e.response()?.errorBody()?.string() ?: return null
                // This is a plain substring match on the quoted code, not JSON parsing.
                if (!body.contains("\"ALREADY_SIGNED_IN_ELSEWHERE\"")) return null
                // Takes the first "active_device_name" string value. For example,
                // {"error":"ALREADY_SIGNED_IN_ELSEWHERE","active_device_name":"Living Room"}
                // yields "Living Room". A missing or non-string value falls back to "another
                // device".
                val name = Regex("\"active_device_name\"\\s*:\\s*\"([^\"]*)\"")
                    .find(body)?.groupValues?.getOrNull(1)
                    ?: "another device"
                return DeviceLimitException(
                    "This account is already signed in on $name. " +
                    "Sign in there and remove that device from your account, " +
                    "or upgrade to Premium for multi-device support."
                )
            } catch (_: Exception) {
                // Any failure while reading or matching returns null, which makes login rethrow
                // the original HttpException.
                return null
            }
        }
    }
}
