/*
 * OkHttp interceptor that adds a device id header to requests for a small set of hosts and turns
 * their 401 and 403 replies into shared state. A 401 raises the flag in authState. A 403 body is
 * parsed with errorAdapter, and a recognised error code is written to accessState's status,
 * playlist and error values. Whenever chain.proceed returns, that same response object is handed
 * back, even if parsing fails.
 */
package app.auth

import app.epg.AccessDenialReason
import app.epg.FlagHolder
import app.epg.StatusHolder
import com.squareup.moshi.JsonAdapter
import com.almenix.tv.di.GateErrorResponse
import okhttp3.Interceptor
import okhttp3.Response

class DeviceAuthInterceptor(
    val deviceId: String,
    val authState: FlagHolder,
    val errorAdapter: JsonAdapter<GateErrorResponse>,
    val accessState: StatusHolder,
    val workerHost: String
) : Interceptor {

    /**
     * Only requests to the configured sync host or the three listed hosts are tagged and have their error responses inspected.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val host = request.url.host
        // Hosts must match exactly, so subdomains of these hosts are not included.
        val isWorker = host == workerHost
            || host == "api.mediaapp.example"
            || host == "sync.mediaapp.example"
            || host == "edge-sync.mediaapp.example"

        // An X-Device-Id the caller already set is kept; deviceId is added only when the header is
        // missing.
        val authedRequest = if (isWorker && request.header("X-Device-Id") == null) {
            request.newBuilder().header("X-Device-Id", deviceId).build()
        } else {
            request
        }

        val response = chain.proceed(authedRequest)

        if (response.code == 401 && isWorker) {
            // This only ever sets the flag to true; nothing here sets it back to false.
            authState.mutableEnabled.value = true
        }

        if (response.code == 403 && isWorker) {
            try {
                // Peeked, so the caller can still read the error body.
                val body = response.peekBody(Long.MAX_VALUE).string()
                if (body.isNotBlank()) {
                    val parsed = errorAdapter.fromJson(body)
                    // Unknown or missing error codes map to null, which leaves accessState
                    // untouched. For example, {"error":"TRIAL_ENDED"} sets the status to
                    // TRIAL_ENDED.
                    val reason = when (parsed?.error) {
                        "DEVICE_NOT_ACTIVE" -> AccessDenialReason.DEVICE_NOT_ACTIVE
                        "TRIAL_ENDED" -> AccessDenialReason.TRIAL_ENDED
                        "PROFILE_NOT_ACTIVE" -> AccessDenialReason.PROFILE_NOT_ACTIVE
                        else -> null
                    }
                    if (reason != null) {
                        if (reason == AccessDenialReason.NONE) {
                            accessState.mutableStatus.value = AccessDenialReason.NONE
                            accessState.mutablePlaylist.value = null
                            accessState.mutableError.value = null
                        } else {
                            accessState.mutableStatus.value = reason
                            accessState.mutablePlaylist.value = parsed?.activeDeviceId
                            accessState.mutableError.value = parsed?.activeProfileId
                        }
                    }
                }
            } catch (e: Exception) {
                // Unreadable gate responses are ignored
            }
        }

        return response
    }
}
