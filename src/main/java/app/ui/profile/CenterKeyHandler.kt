/*
 * Turns a single D-pad center or Enter press into a flag in shared state. It sets loginPickNode
 * when the user is signed in and loginSignInNode is non-null, and sets navigateTo otherwise, so
 * whoever observes those MutableState values reacts.
 */
package app.ui.profile

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.nativeKeyEvent

/**
 * Key handler: the first press of center / OK → loginPickNode when signed in and [loginSignInNode] is set,
 * otherwise → navigateTo.
 * LEFT / RIGHT are consumed but no-op.
 */
class CenterKeyHandler(
    val isSignedIn: Boolean,
    val loginSignInNode: (() -> Unit)?,
    val loginPickNode: MutableState<Boolean>,
    val navigateTo: MutableState<Boolean>,
) : (KeyEvent) -> Boolean {

    override fun invoke(keyEvent: KeyEvent): Boolean {
        val nativeKeyEvent = keyEvent.nativeKeyEvent
        // Only key-down counts, so the matching key-up returns false and sets no flag a second
        // time.
        if (nativeKeyEvent.action != android.view.KeyEvent.ACTION_DOWN) return false
        // Auto-repeat events from a held key have a repeatCount above 0 and return false, so
        // holding OK sets a flag only once.
        if (nativeKeyEvent.repeatCount != 0) return false
        return when {
            nativeKeyEvent.keyCode == android.view.KeyEvent.KEYCODE_DPAD_LEFT ||
            nativeKeyEvent.keyCode == android.view.KeyEvent.KEYCODE_DPAD_RIGHT -> true

            nativeKeyEvent.keyCode == android.view.KeyEvent.KEYCODE_DPAD_CENTER ||
            nativeKeyEvent.keyCode == android.view.KeyEvent.KEYCODE_ENTER -> {
                // Example: signed in but with a null loginSignInNode still sets navigateTo.
                if (isSignedIn && loginSignInNode != null) {
                    loginPickNode.value = true
                } else {
                    navigateTo.value = true
                }
                true
            }
            else -> false
        }
    }
}
