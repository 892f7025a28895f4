/*
 * Implements a key-event callback whose integer mode chooses among four behaviours over four
 * untyped slots, which each mode casts to its own types when a key arrives. Mode 0 steps through a
 * storage list and edits the chosen path, and mode 1 returns a list to its top. Mode 2 maps each
 * direction to a callback, and any other mode moves focus within a row of section requesters. The
 * secondary constructors fix the slot layout for modes 1 and 3, while the general one leaves mode
 * and layout to the caller, whose slot contents must match the mode for the casts to succeed.
 */
package app.shell

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import app.epg.RecordingController
import com.almenix.tv.data.models.StorageInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Key handler shared by several recordings-screen controls; [mode] selects the behaviour
 * and decides what the four slots hold.
 */
class RecordingsKeyHandler private constructor(
    private val mode: Int,
    private val onAction: Any?,
    private val selectedIndex: Any?,
    private val listState: Any?,
    private val focusRequester: Any?,
) : (androidx.compose.ui.input.key.KeyEvent) -> Boolean {

    /**
     * Mode 1 layout: the coroutine scope is stored in the onAction slot.
     */
    constructor(
        scope: CoroutineScope,
        selectedIndex: MutableIntState,
        listState: LazyListState,
        focusRequester: FocusRequester,
    ) : this(1, scope, selectedIndex, listState, focusRequester)

    /**
     * For mode 0 the slots hold a back callback, a RecordingController in listState, a
     * MutableIntState index and a State of a StorageInfo list in focusRequester. For mode 2 every
     * slot is a no-argument callback.
     */
    constructor(
        onAction: () -> Unit,
        listState: Any?,
        selectedIndex: Any?,
        focusRequester: Any?,
        mode: Int,
    ) : this(mode, onAction, selectedIndex, listState, focusRequester)

    /**
     * Mode 3 layout: the requester list goes in the listState slot, which handleSectionKey reads
     * back as List<FocusRequester>.
     */
    constructor(
        onAction: () -> Unit,
        focusRequesters: List<FocusRequester>,
        columnScope: ColumnScope,
        selectedIndex: MutableIntState,
    ) : this(3, onAction, selectedIndex, focusRequesters, columnScope)

    override fun invoke(keyEvent: androidx.compose.ui.input.key.KeyEvent): Boolean {
        return when (mode) {
            0 -> handleStorageKey(keyEvent)
            1 -> {
                val nativeEvent = keyEvent.nativeKeyEvent
                when {
                    nativeEvent.action != 0 || nativeEvent.repeatCount != 0 -> false
                    else -> {
                        var focusBackToTop = false
                        when (nativeEvent.keyCode) {
                            // Down, left and right are swallowed to keep focus here; up is not
                            // listed, so it returns false and focus can move up.
                            20, 21, 22 -> focusBackToTop = true
                            // The index is reset at once, but scrollToItem suspends, so the scroll
                            // and then the focus request run in the launched coroutine in that
                            // order.
                            23, 66 -> {
                                (selectedIndex as MutableIntState).intValue = 0
                                (onAction as CoroutineScope).launch {
                                    (listState as LazyListState).scrollToItem(0)
                                    (focusRequester as FocusRequester).requestFocus()
                                }
                                focusBackToTop = true
                            }
                            else -> {}
                        }
                        focusBackToTop
                    }
                }
            }
            2 -> {
                // In this mode every slot holds a callback.
                val nativeEvent = keyEvent.nativeKeyEvent
                when {
                    nativeEvent.action != 0 || nativeEvent.repeatCount != 0 -> false
                    else -> when (nativeEvent.keyCode) {
                        // Up is consumed with no action, so focus cannot leave upward. Down, left,
                        // right and center or Enter invoke the focusRequester, listState,
                        // selectedIndex and onAction slots respectively.
                        19 -> true
                        20 -> {
                            (focusRequester as Function0<*>).invoke()
                            true
                        }
                        21 -> {
                            (listState as Function0<*>).invoke()
                            true
                        }
                        22 -> {
                            (selectedIndex as Function0<*>).invoke()
                            true
                        }
                        23, 66 -> {
                            (onAction as Function0<*>).invoke()
                            true
                        }
                        else -> false
                    }
                }
            }
            else -> handleSectionKey(keyEvent)
        }
    }

    private fun handleSectionKey(keyEvent: androidx.compose.ui.input.key.KeyEvent): Boolean {
        val nativeEvent = keyEvent.nativeKeyEvent
        if (nativeEvent.action != 0) return false
        if (nativeEvent.repeatCount > 0) return false
        val focusRequesters = listState as List<FocusRequester>
        when (nativeEvent.keyCode) {
            21, 22 -> return true
            19 -> {
                // Clamped into the list: -1 becomes 0, and 7 with three requesters becomes 2. The
                // list must be non-empty for coerceIn to have a range.
                val index = (selectedIndex as MutableIntState).intValue.coerceIn(0, focusRequesters.lastIndex)
                // Any exception from requestFocus is swallowed, and the key still counts as
                // handled.
                kotlin.runCatching {
                    focusRequesters[index].requestFocus()
                }
                return true
            }
            20 -> return true
            23, 66 -> {
                (onAction as Function0<*>).invoke()
                return true
            }
        }
        return false
    }

    private fun handleStorageKey(keyEvent: androidx.compose.ui.input.key.KeyEvent): Boolean {
        val nativeEvent = keyEvent.nativeKeyEvent
        // Auto-repeat is not filtered in this mode, so holding left or right keeps stepping.
        if (nativeEvent.action != 0) return false
        // Read from the State on every event, so the bounds below follow the current storage list.
        val storages = (focusRequester as State<*>)
            .value as List<StorageInfo>
        val selIndex = selectedIndex as MutableIntState
        when (nativeEvent.keyCode) {
            21 -> {
                // Example: index 2 goes to 1, then 0, and a further left calls onAction instead of
                // going negative.
                if (selIndex.intValue > 0) selIndex.intValue--
                else (onAction as Function0<*>).invoke()
                return true
            }
            22 -> {
                // Stops at the last index; with an empty list size - 1 is -1, so the index never
                // grows.
                if (selIndex.intValue < storages.size - 1) selIndex.intValue++
                return true
            }
            23, 66 -> {
                // getOrNull turns an out-of-range index into no action, though the key is still
                // consumed.
                storages.getOrNull(selIndex.intValue)?.let {
                    (listState as RecordingController).edit(it.path)
                }
                return true
            }
            // Back calls the same callback as left does at index 0.
            4 -> {
                (onAction as Function0<*>).invoke()
                return true
            }
        }
        return false
    }

}
