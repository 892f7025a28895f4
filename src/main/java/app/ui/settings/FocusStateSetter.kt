/*
 * Adapts one shared mutable state to many one-argument callbacks, and the case index fixed at
 * construction decides what each call does. Most cases pass a FocusState to
 * BorderModifiers.updateFocusState with the label "it". The other cases cast the argument and
 * write it, or a value derived from it, into the state. Each call returns Unit except case 17,
 * which returns a ClearStateEffect.
 */
package app.ui.settings

import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import app.login.screen.BorderModifiers
import app.player.ClearStateEffect
import app.ui.profile.PickerNavState
import com.almenix.tv.data.models.Channel
import com.almenix.tv.data.models.Recording

class FocusStateSetter(
    private val state: MutableState<Any?>,
    private val caseIndex: Int,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        // Every branch casts p1 to the type its case expects, so an argument of another type
        // throws. Indices outside 0..28 fall to the else branch, which acts like the focus cases.
        when (caseIndex) {
            0 -> { BorderModifiers.updateFocusState(p1 as FocusState, "it", state); return Unit }
            1 -> { BorderModifiers.updateFocusState(p1 as FocusState, "it", state); return Unit }
            2 -> { BorderModifiers.updateFocusState(p1 as FocusState, "it", state); return Unit }
            3 -> { BorderModifiers.updateFocusState(p1 as FocusState, "it", state); return Unit }
            4 -> { BorderModifiers.updateFocusState(p1 as FocusState, "it", state); return Unit }
            5 -> { BorderModifiers.updateFocusState(p1 as FocusState, "it", state); return Unit }
            6 -> { BorderModifiers.updateFocusState(p1 as FocusState, "it", state); return Unit }
            7 -> { BorderModifiers.updateFocusState(p1 as FocusState, "it", state); return Unit }
            8 -> { BorderModifiers.updateFocusState(p1 as FocusState, "it", state); return Unit }
            9 -> { BorderModifiers.updateFocusState(p1 as FocusState, "it", state); return Unit }
            10 -> { BorderModifiers.updateFocusState(p1 as FocusState, "it", state); return Unit }
            11 -> { state.value = p1 as Boolean; return Unit }
            12 -> { state.value = p1 as PickerNavState; return Unit }
            13 -> { state.value = (p1 as Recording).toPlaybackChannel(); return Unit }
            14 -> { BorderModifiers.updateFocusState(p1 as FocusState, "it", state); return Unit }
            15 -> { BorderModifiers.updateFocusState(p1 as FocusState, "it", state); return Unit }
            // Keeps at most the first 50 characters: a 60-character string is stored as its first
            // 50, and a shorter one is stored unchanged.
            16 -> { state.value = (p1 as String).take(50); return Unit }
            // The scope is only type-checked and not used. The returned effect is built from the
            // state and 1.
            17 -> { p1 as DisposableEffectScope; return ClearStateEffect(state, 1) }
            18 -> { val s = p1 as String; state.value = s; return Unit }
            19 -> { val s = p1 as String; state.value = s; return Unit }
            20 -> { state.value = Pair(p1 as String, false); return Unit }
            21 -> {
                val s = p1 as String
                // The state must already hold a list of channels when this case runs.
                val cur = state.value as List<Channel>
                // Drops every channel whose streamUrl equals the argument. From channels with URLs
                // a, b and a and the argument a, only b remains. The filtered list is assigned as
                // a new value.
                state.value = cur.filter { ch -> ch.streamUrl != s }
                return Unit
            }
            22 -> { BorderModifiers.updateFocusState(p1 as FocusState, "it", state); return Unit }
            23 -> { BorderModifiers.updateFocusState(p1 as FocusState, "it", state); return Unit }
            24 -> { BorderModifiers.updateFocusState(p1 as FocusState, "it", state); return Unit }
            25 -> { BorderModifiers.updateFocusState(p1 as FocusState, "it", state); return Unit }
            26 -> { BorderModifiers.updateFocusState(p1 as FocusState, "it", state); return Unit }
            27 -> { BorderModifiers.updateFocusState(p1 as FocusState, "it", state); return Unit }
            28 -> { BorderModifiers.updateFocusState(p1 as FocusState, "it", state); return Unit }
            else -> { BorderModifiers.updateFocusState(p1 as FocusState, "it", state); return Unit }
        }
    }
}
