/*
 * Login screen state: mode, typed credentials, loading and success flags, optional error and
 * device code.
 */
package app.login.screen

enum class LoginMode { CHOOSER, EMAIL, DEVICE_CODE }

data class LoginState(
    val mode: LoginMode,
    val email: String,
    val password: String,
    val isLoading: Boolean,
    val isLoggedIn: Boolean,
    val error: String?,
    val deviceCode: String?,
)
