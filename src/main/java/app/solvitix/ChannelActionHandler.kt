package app.solvitix

import com.almenix.tv.data.models.Channel

/**
 * Forwards a channel together with either a Long value (mode 0) or its sibling list (any other mode).
 */
class ChannelActionHandler(
    private val mode: Int,
    private val action: (Channel, Any?) -> Unit
) : (Channel, Any?) -> Unit {
    /**
     * Mode 0 casts the value to Long and other modes to List, so a mismatched value throws
     * ClassCastException.
     */
    override fun invoke(channel: Channel, value: Any?) {
        when (mode) {
            0 -> action.invoke(channel, value as Long)
            else -> {
                val siblings = value as List<*>
                action.invoke(channel, siblings)
            }
        }
    }
}
