/*
 * Holds the login screen's state in a flow and starts coroutine work for device-code sign-in,
 * login polling, and email/password login or registration, handing this view model to top-level
 * helpers that do that work. Field edits and mode switches change the state by copying it. Only
 * the job started by startPolling is tracked, and switchMode and onCleared cancel it.
 */
package com.almenix.tv.ui.auth

import account.AccountRepository
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.login.screen.submitLogin
import app.login.screen.submitRegistration
import app.login.screen.LoginMode
import app.login.screen.LoginState
import app.ui.settings.pollLogin
import app.login.screen.pollDeviceCode

@HiltViewModel
class LoginViewModel @Inject constructor(
    val accountRepo: AccountRepository
) : ViewModel() {

    /**
     * Starts in chooser mode with empty email and password. It is public, so code given this view
     * model, such as the launched helpers, can update it.
     */
    val _state = MutableStateFlow(LoginState(LoginMode.CHOOSER, "", "", false, false, null, null))
    val state: StateFlow<LoginState> = _state.asStateFlow()

    private var pollJob: Job? = null

    // Device code flow
    fun startDeviceCode() {
        // Clears any old code and sets loading before the launch, so the screen never shows a
        // stale device code while the new one is fetched.
        _state.update { it.copy(mode = LoginMode.DEVICE_CODE, isLoading = true, error = null, deviceCode = null) }
        viewModelScope.launch { pollDeviceCode(this@LoginViewModel) }
    }

    fun startPolling(code: String) {
        // Cancels the earlier poll first, so at most one tracked poll runs and pollJob always
        // refers to the latest one.
        pollJob?.cancel()
        pollJob = viewModelScope.launch { pollLogin(this@LoginViewModel, code) }
    }

    // Combined Login / Register
    fun login() {
        // Takes a snapshot, so the launched submit sends the values as they were at this call, not
        // later edits.
        val value = _state.value
        if (value.email.isNotBlank() && value.password.isNotBlank()) {
            viewModelScope.launch { submitLogin(this@LoginViewModel, value) }
            return
        }
        // Blank means empty or whitespace only, so an email of "  " fails here and sets the error.
        _state.update { it.copy(error = "Please enter email and password") }
    }

    fun register() {
        val value = _state.value
        if (value.email.isNotBlank() && value.password.isNotBlank()) {
            viewModelScope.launch { submitRegistration(this@LoginViewModel, value) }
            return
        }
        _state.update { it.copy(error = "Please enter email and password") }
    }

    fun switchMode(mode: LoginMode) {
        pollJob?.cancel()
        // Keeps the device code only when switching to DEVICE_CODE; any other mode drops it.
        _state.update {
            it.copy(
                mode = mode,
                error = null,
                deviceCode = if (mode != LoginMode.DEVICE_CODE) null else it.deviceCode
            )
        }
    }

    fun onEmailChange(v: String)    { _state.update { it.copy(email = v, error = null) } }
    fun onPasswordChange(v: String) { _state.update { it.copy(password = v, error = null) } }

    override fun onCleared() { pollJob?.cancel(); super.onCleared() }
}
