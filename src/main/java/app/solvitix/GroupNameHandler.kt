/*
 * Handles a group name in one of two ways, chosen by which public constructor built the instance.
 * Both constructors take the same parameters in a different order, and the order alone sets
 * handlerId. Id 0 marks the pin state and starts a background profile task on the IO dispatcher.
 * Id 1 starts a view task and stores the name as the last group for the guide's current category.
 * selectedGroupState must hold a nullable ProfileEntity for id 0 and a GuideUiState for id 1.
 */
package app.solvitix

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.player.TvBackgroundTasks
import app.player.ViewTaskJob
import com.almenix.tv.data.db.ProfileEntity
import com.almenix.tv.ui.shell.ShellViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GroupNameHandler private constructor(
    private val handlerId: Int,
    private val scope: CoroutineScope,
    private val pinState: MutableState<Boolean?>,
    private val selectedGroupState: State<Any?>,
    private val viewModel: ShellViewModel
) : (Any?) -> Unit {
    /**
     * viewModel as the second argument selects id 1.
     */
    constructor(scope: CoroutineScope, viewModel: ShellViewModel, pinState: MutableState<Boolean?>, selectedGroupState: State<Any?>) : this(
        1,
        scope,
        pinState,
        selectedGroupState,
        viewModel
    )

    /**
     * pinState as the second argument selects id 0.
     */
    constructor(scope: CoroutineScope, pinState: MutableState<Boolean?>, selectedGroupState: State<Any?>, viewModel: ShellViewModel) : this(
        0,
        scope,
        pinState,
        selectedGroupState,
        viewModel
    )

    override fun invoke(p1: Any?) {
        val name = p1 as String
        when (handlerId) {
            0 -> {
                // The pin state is set even when no profile is selected and no task starts.
                pinState.value = true
                val profileId = (selectedGroupState.value as ProfileEntity?)?.profileId
                if (profileId != null) {
                    scope.launch(Dispatchers.IO, block = TvBackgroundTasks(viewModel, profileId, name, null, 5))
                }
            }
            else -> {
                // The job is launched before the preference write, but on the scope's own
                // dispatcher, so the write is not ordered after it.
                scope.launch(block = ViewTaskJob(viewModel, name, pinState, null, 10))
                val state = selectedGroupState.value as GuideUiState
                // Both branches give the category itself, so the key suffix equals the category;
                // for "sports" the key is "last_group_sports".
                val profileId = if (state.category == "all") {
                    "all"
                } else {
                    (selectedGroupState.value as GuideUiState).category
                }
                // An empty category writes nothing.
                if (profileId.isNotEmpty()) {
                    viewModel.profilePrefs("tvpro_guide").edit().putString("${"last_group_"}$profileId", name).apply()
                }
            }
        }
    }
}
