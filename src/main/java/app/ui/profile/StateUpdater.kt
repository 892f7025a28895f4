/*
 * Updates a name state, a channel state and a counter, chosen by kind. Kind 0 stores a String
 * name, sets channelState to false and increments counter. Kind 1 stores a Channel and clears the
 * name. Other kinds store the name, call setAspectVisible(false) on channelState and reset counter
 * to 1.
 */
package app.ui.profile

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.almenix.tv.data.models.Channel
import app.tvguide.setAspectVisible
internal class StateUpdater(
    private val nameState: MutableState<String?>,
    private val channelState: MutableState<Any?>,
    private val counter: MutableIntState,
    private val kind: Int
) : Function1<Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(it: Any?): Any? {
        when (this.kind) {
            0 -> {
                // The argument type must match kind (String for 0 and other kinds, Channel for 1),
                // or the cast throws.
                val item = it as String
                nameState.value = item
                channelState.value = false
                // Incrementing on every call means choosing the same item twice still changes
                // counter.
                counter.intValue++
            }
            1 -> {
                val item = it as Channel
                nameState.value = null
                channelState.value = item
                counter.intValue++
            }
            else -> {
                val item = it as String
                nameState.value = item
                channelState.setAspectVisible(false)
                counter.intValue = 1
            }
        }
        return Unit
    }
}
