/*
 * Edits the PIN string held in pinState. Kind 2 replaces the whole value with digit. Other kinds
 * treat "back" as deleting the last character, doing nothing when the PIN is empty. Any other
 * digit is appended only while the PIN has fewer than 4 characters: "123" plus "4" gives "1234",
 * and later digits are ignored.
 */
package app.ui.profile

import androidx.compose.runtime.MutableState
internal class PinDigitClickAction(
    private val digit: String,
    private val pinState: MutableState<String>,
    private val kind: Int
) : Function0<Any?> {
    override fun invoke(): Any? {
        when (kind) {
            2 -> {
                pinState.value = digit
            }
            else -> {
                if (digit == "back") {
                    if (pinState.value.isNotEmpty()) {
                        pinState.value = pinState.value.dropLast(1)
                    }
                } else if (pinState.value.length < 4) {
                    pinState.value = pinState.value + digit
                }
            }
        }
        return Unit
    }
}
