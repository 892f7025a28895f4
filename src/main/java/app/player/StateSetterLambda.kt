/*
 * Routes one argument into a shared MutableState, and kind chooses how the argument is handled.
 */
package app.player

import androidx.compose.foundation.text.contextmenu.provider.BasicTextContextMenuProviderKt
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.layout.LayoutCoordinates
import app.login.screen.BorderModifiers

class StateSetterLambda(
    private val state: MutableState<Any?>,
    private val kind: Int
) : Function1<Any?, Any?> {

    override operator fun invoke(arg: Any?): Any? {
        // Branches are tried in order, so kinds 7, 8 and 15 are caught before the 1..28 range, and
        // kinds below 0 or above 28 store the argument as a String.
        return when (kind) {
            0 -> {
                arg as DisposableEffectScope
                ClearStateEffect(state, 0)
            }
            7 -> {
                state.value = arg as Boolean
                Unit
            }
            8 -> BasicTextContextMenuProviderKt.b(state, arg as LayoutCoordinates)
            15 -> {
                state.value = arg as String
                Unit
            }
            in 1..28 -> {
                // Remaining kinds up to 28 all track a focus change
                BorderModifiers.updateFocusState(arg as FocusState, "it", state)
                Unit
            }
            else -> {
                state.value = arg as String
                Unit
            }
        }
    }
}
