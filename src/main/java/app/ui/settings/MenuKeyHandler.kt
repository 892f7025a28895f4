/*
 * Drives a form-like settings menu from key events. cursorIndex picks a row from 0 to maxIndex:
 * row 0 cycles the selected PlaylistType, rows 1..itemCount are fields entered by setting
 * focusIndex, and row maxIndex holds two choices picked by sideToggle. While focusIndex is
 * non-negative, only Up, Down, Enter and Back are intercepted, and each one clears focus. With no
 * focus, every event is consumed. Enter on the last row either calls onBack or, if allowSubmit is
 * set, hands the text states for the selected type to one of three submit callbacks.
 */
package app.ui.settings

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
internal class MenuKeyHandler(
    private val maxIndex: Int,
    private val items: List<PlaylistType>,
    private val itemCount: Int,
    private val onBack: Function0<Any?>,
    private val allowSubmit: Boolean,
    private val focusIndex: MutableIntState,
    private val cursorIndex: MutableIntState,
    private val itemIndex: MutableIntState,
    private val selectedMode: MutableState<PlaylistType>,
    private val sideToggle: MutableIntState,
    private val onPlaylistSubmit: Function2<Any?, Any?, Any?>,
    private val onMode1Submit: Function4<Any?, Any?, Any?, Any?, Any?>,
    private val onMode2Submit: Function6<Any?, Any?, Any?, Any?, Any?, Any?, Any?>,
    private val titleState: MutableState<String>,
    private val playlistNameState: MutableState<String>,
    private val mode1TitleState: MutableState<String>,
    private val mode1SubtitleState: MutableState<String>,
    private val mode1ValueState: MutableState<String>,
    private val mode1ExtraState: MutableState<String>,
    private val mode2TitleState: MutableState<String>,
    private val mode2SubState: MutableState<String>,
    private val mode2ValueState: MutableState<String>,
    private val mode2ThirdState: MutableState<String>,
    private val mode2FourthState: MutableState<String>,
    private val mode2FifthState: MutableState<String>
) : Function1<KeyEvent, Boolean> {
    override fun invoke(event: KeyEvent): Boolean {
        when {
            focusIndex.intValue >= 0 -> {
                if (event.type == KeyEventType.KeyDown) {
                    when (event.key) {
                        Key.DirectionDown -> {
                            focusIndex.intValue = -1
                            // Leaving a field with Down also advances the cursor, clamped so it
                            // never passes maxIndex.
                            cursorIndex.intValue = (cursorIndex.intValue + 1).coerceAtMost(maxIndex)
                            return true
                        }

                        Key.DirectionUp -> {
                            focusIndex.intValue = -1
                            cursorIndex.intValue = (cursorIndex.intValue - 1).coerceAtLeast(0)
                            return true
                        }

                        // Back only leaves the field; the cursor stays on the same row.
                        Key.Back -> {
                            focusIndex.intValue = -1
                            return true
                        }

                        // Enter works like Down here: focus is dropped and the cursor moves to the
                        // next row.
                        Key.Enter, Key.NumPadEnter, Key.DirectionCenter -> {
                            focusIndex.intValue = -1
                            cursorIndex.intValue = (cursorIndex.intValue + 1).coerceAtMost(maxIndex)
                            return true
                        }

                        else -> return false
                    }
                }
                // Key-ups return false while a field is focused, unlike the unfocused branch
                // below.
                return false
            }

            // With no field focused, key-ups are consumed too, matching the key-down branch, which
            // always returns true.
            event.type != KeyEventType.KeyDown -> return true
            else -> {
                when (event.key) {
                    Key.DirectionUp -> cursorIndex.intValue = (cursorIndex.intValue - 1).coerceAtLeast(0)
                    Key.DirectionDown -> cursorIndex.intValue = (cursorIndex.intValue + 1).coerceAtMost(maxIndex)
                    Key.DirectionLeft -> {
                        when (cursorIndex.intValue) {
                            0 -> {
                                // Wraps around the list. With 3 items, Left from index 0 gives (0
                                // - 1 + 3) % 3 = 2, and Right from 2 gives 3 % 3 = 0. items must
                                // be non-empty for the modulo.
                                itemIndex.intValue = (itemIndex.intValue - 1 + items.size) % items.size
                                selectedMode.value = items[itemIndex.intValue]
                            }

                            // On the last row, Left picks choice 0 and Right picks choice 1. Other
                            // rows ignore horizontal keys, but the event is still consumed.
                            maxIndex -> {
                                sideToggle.intValue = 0
                            }
                        }
                    }

                    Key.DirectionRight -> {
                        when (cursorIndex.intValue) {
                            0 -> {
                                itemIndex.intValue = (itemIndex.intValue + 1) % items.size
                                selectedMode.value = items[itemIndex.intValue]
                            }

                            maxIndex -> {
                                sideToggle.intValue = 1
                            }
                        }
                    }
                    Key.Enter, Key.NumPadEnter, Key.DirectionCenter -> {
                        when {
                            // Enter on the type row does nothing; the type changes only with Left
                            // and Right.
                            cursorIndex.intValue == 0 -> {
                                null
                            }

                            // This range is checked before maxIndex, so if maxIndex fell inside
                            // 1..itemCount, that row would focus a field instead of acting as the
                            // choice row. Row 2 focuses field index 1.
                            cursorIndex.intValue in 1..itemCount -> {
                                focusIndex.intValue = cursorIndex.intValue - 1
                            }

                            cursorIndex.intValue == maxIndex -> {
                                // Choice 0 calls onBack regardless of allowSubmit. Choice 1
                                // submits only when allowSubmit is true; otherwise Enter is
                                // consumed with no effect.
                                if (sideToggle.intValue == 0) {
                                    onBack()
                                } else if (allowSubmit) {
                                    when (selectedMode.value) {
                                        PlaylistType.M3U -> {
                                            // The title is trimmed, but the name is not: a blank
                                            // name becomes "My Playlist", and a non-blank one is
                                            // passed as typed.
                                            onPlaylistSubmit(
                                                titleState.value.trim(),
                                                playlistNameState.value.ifBlank { "My Playlist" }
                                            )
                                        }

                                        PlaylistType.XTREAM -> {
                                            // Uses mode1ExtraState unless it is blank, in which
                                            // case it falls back to the untrimmed mode1TitleState.
                                            // mode1ValueState is also passed without trimming.
                                            val resolvedTitle = mode1ExtraState.value.ifBlank { mode1TitleState.value }
                                            onMode1Submit(
                                                mode1TitleState.value.trim(),
                                                mode1SubtitleState.value.trim(),
                                                mode1ValueState.value,
                                                resolvedTitle
                                            )
                                        }

                                        PlaylistType.PORTAL -> {
                                            // A blank mode2FifthState becomes "Portal".
                                            // mode2ThirdState and the fallback value are passed
                                            // untrimmed, while the other four strings are trimmed.
                                            val serviceValue = mode2FifthState.value.ifBlank { "Portal" }
                                            onMode2Submit(
                                                mode2TitleState.value.trim(),
                                                mode2SubState.value.trim(),
                                                mode2ValueState.value.trim(),
                                                mode2ThirdState.value,
                                                mode2FourthState.value.trim(),
                                                serviceValue
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // With nothing focused, Back calls onBack directly instead of only clearing
                    // focus.
                    Key.Back -> onBack()
                }
                // Every key-down reaches this point, so keys not listed above are consumed as
                // well.
                return true
            }
        }
    }
}
