package app.ui.profile

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import app.tvguide.TvGuideOverlays
import app.solvitix.AFRICA_CODES
import app.ui.profile.AvatarUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Sets [navigateTo] and requests focus on [loginSignInNode] after a delay.
 * [variant] selects the order of the two steps and the delay used.
 */
class FocusStateRequestCoroutine(
    val navigateTo: MutableState<Boolean>,
    val loginSignInNode: FocusRequester,
    val variant: Int,
) : suspend (CoroutineScope) -> Unit {

    /**
     * The same three arguments in another order, forwarding to the primary constructor.
     */
    constructor(
        loginSignInNode: FocusRequester,
        navigateTo: MutableState<Boolean>,
        variant: Int,
    ) : this(navigateTo, loginSignInNode, variant)

    override suspend fun invoke(scope: CoroutineScope) {
        // Variants differ only in step order and delays. For example, 0 sets state then waits 300
        // ms, while 1, 3 and 4 focus after 150 ms and set state 100 ms later, 250 ms in all.
        when (variant) {
            0 -> {
                navigateTo.value = true
                delay(300L)
                try {
                    loginSignInNode.requestFocus()
                } catch (e: Throwable) {
                }
            }
            // In these variants focus is requested before navigateTo is set, unlike every other
            // branch.
            1, 3, 4 -> {
                delay(150L)
                try {
                    loginSignInNode.requestFocus()
                } catch (e: Throwable) {
                }
                delay(100L)
                navigateTo.value = true
            }
            2 -> {
                // Read only so that its class is initialised.
                AvatarUtils.avatarCount
                navigateTo.value = true
                delay(400L)
                try {
                    loginSignInNode.requestFocus()
                } catch (e: Throwable) {
                }
            }
            // Here the state is set and focus requested together after one 600 ms wait.
            5 -> {
                delay(600L)
                // Read only so that its class is initialised.
                AFRICA_CODES
                navigateTo.value = true
                try {
                    loginSignInNode.requestFocus()
                } catch (e: Throwable) {
                }
            }
            // Variants 6, 7 and 8 match except for the wait: 150, 400 and 600 ms.
            6 -> {
                delay(150L)
                // Read only so that its class is initialised.
                TvGuideOverlays.entries
                navigateTo.value = true
                try {
                    loginSignInNode.requestFocus()
                } catch (e: Throwable) {
                }
            }
            7 -> {
                delay(400L)
                // Read only so that its class is initialised.
                TvGuideOverlays.entries
                navigateTo.value = true
                try {
                    loginSignInNode.requestFocus()
                } catch (e: Throwable) {
                }
            }
            8 -> {
                delay(600L)
                // Read only so that its class is initialised.
                TvGuideOverlays.entries
                navigateTo.value = true
                try {
                    loginSignInNode.requestFocus()
                } catch (e: Throwable) {
                }
            }
            else -> {
                // Only request focus while the state is still unset.
                if (navigateTo.value) return
                // Any variant not listed, including negative ones, lands here. It never sets
                // navigateTo itself.
                delay(50L)
                try {
                    loginSignInNode.requestFocus()
                } catch (e: Throwable) {
                }
            }
        }
    }
}
