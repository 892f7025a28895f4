/*
 * One text callback for both fields: kind 0 updates the email, any other kind the password.
 */
package app.login.screen

import com.almenix.tv.ui.auth.LoginViewModel

internal class LoginToggleCallback(
    private val kind: Int,
    private val viewModel: LoginViewModel,
) : (String) -> Unit {
    override fun invoke(value: String) {
        when (kind) {
            0 -> viewModel.onEmailChange(value)
            else -> viewModel.onPasswordChange(value)
        }
    }
}
