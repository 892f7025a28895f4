/*
 * Runs the login, registration and device-code actions against the view model's account repository
 * and mirrors progress into its state flow. The two submit functions set isLoading and clear any
 * old error, await a Result, then clear isLoading and set either isLoggedIn or an error message.
 */
package app.login.screen

import com.almenix.tv.ui.auth.LoginViewModel
import kotlinx.coroutines.flow.update

internal suspend fun submitLogin(viewModel: LoginViewModel, form: LoginState) {
    viewModel._state.update { it.copy(isLoading = true, error = null) }

    // Only the email is trimmed; the password is sent exactly as typed.
    val result = viewModel.accountRepo.login(form.email.trim(), form.password)

    viewModel._state.update {
        if (result.isSuccess) {
            it.copy(isLoading = false, isLoggedIn = true)
        } else {
            it.copy(isLoading = false, error = result.exceptionOrNull()?.message ?: "Login failed")
        }
    }
}

internal suspend fun submitRegistration(viewModel: LoginViewModel, form: LoginState) {
    viewModel._state.update { it.copy(isLoading = true, error = null) }

    // With no "@" the whole email becomes the name; an email starting with "@" leaves a blank
    // prefix, so the default name is used.
    val name = form.email.substringBefore("@").trim().ifBlank { "TV User" }
    val result = viewModel.accountRepo.registerAccount(form.email.trim(), form.password, name)

    viewModel._state.update {
        if (result.isSuccess) {
            it.copy(isLoading = false, isLoggedIn = true)
        } else {
            it.copy(isLoading = false, error = result.exceptionOrNull()?.message ?: "Registration failed")
        }
    }
}

internal suspend fun pollDeviceCode(viewModel: LoginViewModel) {
    try {
        // Unlike the submit functions, this path reports failure by exception rather than a
        // Result. It also never sets isLoading to true itself.
        val tvCode = viewModel.accountRepo.requestDeviceCode()
        viewModel._state.update { it.copy(isLoading = false, deviceCode = tvCode) }
        viewModel.startPolling(tvCode)
    } catch (e: Exception) {
        viewModel._state.update { it.copy(isLoading = false, error = e.message ?: "Failed to get code") }
    }
}
