/*
 * Handles key events for a group picker list that may have a row of sub-groups above it. All
 * navigation state lives in MutableState holders shared with the UI, so each key changes what the
 * UI shows through them. When onFilterChanged is set, Enter acts on its own: a short press picks
 * the selected group, and holding it for three seconds instead sets activeQuery to that group.
 * After that, every key is consumed until activeQuery is cleared. Otherwise keys move through the
 * sub-group row when it is open, or through the main list, where Up and Down wrap around.
 */
package app.solvitix

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class GroupKeyHandler(
    private val items: List<String>,
    private val onFilterChanged: ((String) -> Unit)?,
    private val scope: CoroutineScope,
    private val onCreateGroup: () -> Unit,
    private val onGroupChosen: (String) -> Unit,
    private val onDismiss: () -> Unit,
    private val canExpand: Boolean,
    private val onBack: () -> Unit,
    private val subGroups: List<String>,
    private val currentGroup: String,
    private val onSubGroupChosen: (String) -> Unit,
    private val activeQuery: MutableState<String?>,
    private val subMenuOpen: MutableState<Boolean>,
    private val launchedJob: MutableState<Job?>,
    private val selectionPending: MutableState<Boolean>,
    private val selectedIndex: MutableIntState,
    private val subIndex: MutableIntState,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // While a query is active, every event returns true and nothing below runs.
        if (activeQuery.value != null) return true
        val size = items.size
        val isEnter = event.key == Key.Enter

            || event.key == Key.NumPadEnter

            || event.key == Key.DirectionCenter

        // Enter is timed: the press starts a job, a release while it still runs counts as a click.
        if (onFilterChanged != null && isEnter) {
            // KeyDown starts the timer only when the sub-menu is closed, the list is not empty and
            // no timer is running, so repeated KeyDown events while held do not restart it.
            if (event.type == KeyEventType.KeyDown) {
                if (!subMenuOpen.value && size > 0 && launchedJob.value == null) {
                    selectionPending.value = false
                    // After 3000 ms the job marks selection pending, puts the selected item into
                    // activeQuery and clears its own handle.
                    launchedJob.value = scope.launch {
                        kotlinx.coroutines.delay(3000L)
                        selectionPending.value = true
                        activeQuery.value = items[selectedIndex.intValue]
                        launchedJob.value = null
                    }
                }
                return true
            } else if (event.type == KeyEventType.KeyUp) {
                // The handle is cleared on every release. Only a release while the job is still
                // active counts as a click; a release after it fired chooses nothing.
                val timer = launchedJob.value
                launchedJob.value = null
                selectionPending.value = false
                if (timer != null && timer.isActive) {

                    timer.cancel()
                    if (items.isNotEmpty()) {
                        val group = items[selectedIndex.intValue]
                        // This sentinel item calls onCreateGroup and does not dismiss, unlike a
                        // real group.
                        if (group == "__create_custom_group__") {
                            onCreateGroup()
                        } else {
                            onGroupChosen(group)
                            onDismiss()
                        }
                    }
                }
                return true
            }
            // Other event types for Enter are also consumed in this mode.
            return true
        }
        // From here on only KeyDown is handled; KeyUp of other keys is left unconsumed.
        if (event.type != KeyEventType.KeyDown) return false

        // The sub-menu is used only if canExpand is set, even when subMenuOpen is true.
        if (subMenuOpen.value && canExpand) {
            when {
                event.key == Key.DirectionLeft -> {
                    // Left at the first sub-group leaves via onBack instead of moving.
                    if (subIndex.intValue > 0) subIndex.intValue--
                    else onBack()
                }
                event.key == Key.DirectionRight -> {
                    if (subIndex.intValue < subGroups.size - 1) subIndex.intValue++
                }
                event.key == Key.DirectionDown -> {
                    // Down and Enter both choose the sub-group, but only call back when it differs
                    // from currentGroup, and close the sub-menu either way.
                    val subGroup = subGroups[subIndex.intValue]
                    if (subGroup != currentGroup) onSubGroupChosen(subGroup)
                    subMenuOpen.value = false
                }
                // Enter reaches this point only when onFilterChanged is null; otherwise the timed
                // branch above has already taken it.
                event.key == Key.Enter || event.key == Key.NumPadEnter || event.key == Key.DirectionCenter -> {
                    val subGroup = subGroups[subIndex.intValue]
                    if (subGroup != currentGroup) onSubGroupChosen(subGroup)
                    subMenuOpen.value = false
                }
                event.key == Key.Back -> onBack()
            }
            // Every key is consumed while the sub-menu is open.
            return true
        }
        // With an empty list, Right dismisses, Left and Back go back, and other keys are not
        // consumed.
        return if (size == 0) when(event.key){
            Key.DirectionRight->{
                onDismiss()
                true
            }
            Key.DirectionLeft,Key.Back->{
                onBack()
                true
            }
            else->false
        } else {when {
            event.key == Key.DirectionUp -> {
                // Up at the top opens the sub-menu when canExpand is set. Otherwise it wraps, so
                // with 5 items index 0 becomes 4.
                if (selectedIndex.intValue <= 0 && canExpand) {
                    subMenuOpen.value = true
                } else {
                    selectedIndex.intValue = if (selectedIndex.intValue <= 0) size - 1 else selectedIndex.intValue - 1
                }
                true
            }
            event.key == Key.DirectionDown -> {
                // Down wraps from the last item to the first, so with 5 items index 4 becomes 0.
                selectedIndex.intValue = if (selectedIndex.intValue >= size - 1) 0 else selectedIndex.intValue + 1
                true
            }
            event.key == Key.Enter
                    || event.key == Key.NumPadEnter
                    || event.key == Key.DirectionCenter -> {
                if (items.isNotEmpty()) {
                    val group = items[selectedIndex.intValue]
                    if (group == "__create_custom_group__") {
                        onCreateGroup()
                    } else {
                        onGroupChosen(group)
                        onDismiss()
                    }
                } else {
                    onDismiss()
                }
                true
            }
            // Right picks the selected group exactly as Enter does.
            event.key == Key.DirectionRight -> {
                if (items.isNotEmpty()) {
                    val group = items[selectedIndex.intValue]
                    if (group == "__create_custom_group__") {
                        onCreateGroup()
                    } else {
                        onGroupChosen(group)
                        onDismiss()
                    }
                } else {
                    onDismiss()
                }
                true
            }
            // Left and Back both call onBack without changing the selection.
            event.key == Key.DirectionLeft || event.key == Key.Back -> {
                onBack()
                true
            }
            else -> false
        }
        }
    }
}
