/*
 * Turns a raw key event into a call to onSelect according to _caseId, returning true when it
 * handles the event and false otherwise. Most cases fire on the first press of DPAD_CENTER or
 * ENTER and ignore auto-repeat. Cases 4, 7, 9, 12, 13 and 16 fire on any BACK press, including
 * repeats. Case 6 also reports DPAD_LEFT and DPAD_RIGHT as handled without firing. Every case
 * requires action 0, so key-up events are never handled.
 */
package app.player

import androidx.compose.ui.input.key.KeyEvent

// Key codes: 4 = BACK, 21/22 = DPAD_LEFT/RIGHT, 23 = DPAD_CENTER, 66 = ENTER; action 0 = ACTION_DOWN
class ClickCallbackFactory(
    val _caseId: Int,
    val onSelect: () -> Any?
) : (Any?) -> Any? {
    /**
     * The argument must be a Compose KeyEvent; any other object, including null, makes the cast
     * fail with an exception before any case logic runs. The wrapped Android event supplies the
     * action, repeat count and key code.
     */
    override fun invoke(obj: Any?): Any? {
        // Only _caseId picks the rule; onSelect is the same action in every branch, and its return
        // value is discarded in favour of true.
        when (this._caseId) {
            0 -> {
                val keyEvent = (obj as KeyEvent).nativeKeyEvent
                // Requiring repeat count 0 means holding CENTER or ENTER calls onSelect once. The
                // auto-repeated down events, with counts 1, 2 and so on, return false. Example:
                // the first down (repeat 0) selects and returns true, and the next repeat returns
                // false.
                return if (keyEvent.getAction() == 0 && keyEvent.getRepeatCount() == 0 && (keyEvent
                                .getKeyCode() == 23 || keyEvent.getKeyCode() == 66)) {
                    this.onSelect.invoke()
                    // The result is always a Boolean even though the declared return type is Any?.
                    true
                } else {
                    false
                }
            }
            1 -> {
                val keyEvent2 = (obj as KeyEvent).nativeKeyEvent
                return if (keyEvent2.getAction() == 0 && keyEvent2.getRepeatCount() == 0 && (keyEvent2
                                .getKeyCode() == 23 || keyEvent2.getKeyCode() == 66)) {
                    this.onSelect.invoke()
                    true
                } else {
                    false
                }
            }
            2 -> {
                val keyEvent3 = (obj as KeyEvent).nativeKeyEvent
                return if (keyEvent3.getAction() == 0 && keyEvent3.getRepeatCount() == 0 && (keyEvent3
                                .getKeyCode() == 23 || keyEvent3.getKeyCode() == 66)) {
                    this.onSelect.invoke()
                    true
                } else {
                    false
                }
            }
            3 -> {
                val keyEvent4 = (obj as KeyEvent).nativeKeyEvent
                return if (keyEvent4.getAction() == 0 && keyEvent4.getRepeatCount() == 0 && (keyEvent4
                                .getKeyCode() == 23 || keyEvent4.getKeyCode() == 66)) {
                    this.onSelect.invoke()
                    true
                } else {
                    false
                }
            }
            4 -> {
                val keyEvent5 = (obj as KeyEvent).nativeKeyEvent
                // BACK cases check no repeat count, so each auto-repeated BACK down event while
                // the key is held calls onSelect again and returns true. A BACK up event returns
                // false.
                return if (keyEvent5.getAction() == 0 && keyEvent5.getKeyCode() == 4) {
                    this.onSelect.invoke()
                    true
                } else {
                    false
                }
            }
            5 -> {
                val keyEvent6 = (obj as KeyEvent).nativeKeyEvent
                return if (keyEvent6.getAction() == 0 && keyEvent6.getRepeatCount() == 0 && (keyEvent6
                                .getKeyCode() == 23 || keyEvent6.getKeyCode() == 66)) {
                    this.onSelect.invoke()
                    true
                } else {
                    false
                }
            }
            6 -> {
                val keyEvent7 = (obj as KeyEvent).nativeKeyEvent
                // z stays false unless a listed key arrives as a first press, so DPAD_UP,
                // DPAD_DOWN, other keys and repeated presses are left unhandled.
                var z = false
                if (keyEvent7.getAction() == 0 && keyEvent7.getRepeatCount() == 0) {
                    when (keyEvent7.getKeyCode()) {
                        // Left and right return true without calling onSelect, so this case claims
                        // horizontal moves as handled while doing nothing with them.
                        21, 22 -> z = true
                        23 -> {
                            this.onSelect.invoke()
                            z = true
                        }
                        66 -> {
                            this.onSelect.invoke()
                            z = true
                        }
                    }
                }
                // Returning false for unlisted keys leaves them to whatever handles the event
                // next.
                return z
            }
            7 -> {
                val keyEvent8 = (obj as KeyEvent).nativeKeyEvent
                return if (keyEvent8.getAction() == 0 && keyEvent8.getKeyCode() == 4) {
                    this.onSelect.invoke()
                    true
                } else {
                    false
                }
            }
            8 -> {
                val keyEvent9 = (obj as KeyEvent).nativeKeyEvent
                return if (keyEvent9.getAction() == 0 && keyEvent9.getRepeatCount() == 0 && (keyEvent9
                                .getKeyCode() == 23 || keyEvent9.getKeyCode() == 66)) {
                    this.onSelect.invoke()
                    true
                } else {
                    false
                }
            }
            9 -> {
                val keyEvent10 = (obj as KeyEvent).nativeKeyEvent
                return if (keyEvent10.getAction() == 0 && keyEvent10.getKeyCode() == 4) {
                    this.onSelect.invoke()
                    true
                } else {
                    false
                }
            }
            10 -> {
                val keyEvent11 = (obj as KeyEvent).nativeKeyEvent
                return if (keyEvent11.getAction() == 0 && keyEvent11.getRepeatCount() == 0 && (keyEvent11
                                .getKeyCode() == 23 || keyEvent11.getKeyCode() == 66)) {
                    this.onSelect.invoke()
                    true
                } else {
                    false
                }
            }
            11 -> {
                val keyEvent12 = (obj as KeyEvent).nativeKeyEvent
                return if (keyEvent12.getAction() == 0 && keyEvent12.getRepeatCount() == 0 && (keyEvent12
                                .getKeyCode() == 23 || keyEvent12.getKeyCode() == 66)) {
                    this.onSelect.invoke()
                    true
                } else {
                    false
                }
            }
            12 -> {
                val keyEvent13 = (obj as KeyEvent).nativeKeyEvent
                return if (keyEvent13.getAction() == 0 && keyEvent13.getKeyCode() == 4) {
                    this.onSelect.invoke()
                    true
                } else {
                    false
                }
            }
            13 -> {
                val keyEvent14 = (obj as KeyEvent).nativeKeyEvent
                return if (keyEvent14.getAction() == 0 && keyEvent14.getKeyCode() == 4) {
                    this.onSelect.invoke()
                    true
                } else {
                    false
                }
            }
            14 -> {
                val keyEvent15 = (obj as KeyEvent).nativeKeyEvent
                return if (keyEvent15.getAction() == 0 && keyEvent15.getRepeatCount() == 0 && (keyEvent15
                                .getKeyCode() == 23 || keyEvent15.getKeyCode() == 66)) {
                    this.onSelect.invoke()
                    true
                } else {
                    false
                }
            }
            15 -> {
                val keyEvent16 = (obj as KeyEvent).nativeKeyEvent
                return if (keyEvent16.getAction() == 0 && keyEvent16.getRepeatCount() == 0 && (keyEvent16
                                .getKeyCode() == 23 || keyEvent16.getKeyCode() == 66)) {
                    this.onSelect.invoke()
                    true
                } else {
                    false
                }
            }
            16 -> {
                val keyEvent17 = (obj as KeyEvent).nativeKeyEvent
                return if (keyEvent17.getAction() == 0 && keyEvent17.getKeyCode() == 4) {
                    this.onSelect.invoke()
                    true
                } else {
                    false
                }
            }
            else -> {
                // The fallback applies the select rule, so any id outside 0 to 16, including a
                // negative one, acts like case 0.
                val keyEvent18 = (obj as KeyEvent).nativeKeyEvent
                return if (keyEvent18.getAction() == 0 && keyEvent18.getRepeatCount() == 0 && (keyEvent18
                                .getKeyCode() == 23 || keyEvent18.getKeyCode() == 66)) {
                    this.onSelect.invoke()
                    true
                } else {
                    false
                }
            }
        }
    }
}
