/*
 * Dispatches a chosen value by kind. Kinds 0 to 6 read the argument as an index into a table of
 * pairs and pass that entry's first element to callback. Kinds 7, 9 and 10 pass the argument
 * itself. Kind 8 stores the string in visibleState, and any other kind trims the string already
 * held there.
 */
package app.ui.settings

import androidx.compose.runtime.MutableState
import com.almenix.tv.data.models.Channel
import com.almenix.tv.data.models.EpgEntry

internal class SearchSubmitAction(
    private val kind: Int,
    private val visibleState: MutableState<Any?>,
    private val callback: (Any?) -> Unit,
) : (Any?) -> Any? {
    override fun invoke(any: Any?): Any? {
        when (kind) {
            0 -> {
                callback(languages[any as Int].first)
                visibleState.value = false
            }
            1 -> { callback(languages[any as Int].first); visibleState.value = false }
            // For example, kind 2 with argument 1 passes bufferSeconds[1].first, then hides the
            // dialog.
            2 -> { callback(bufferSeconds[any as Int].first); visibleState.value = false }
            3 -> { callback(streamFormats[any as Int].first); visibleState.value = false }
            4 -> { callback(sportsLanguages[any as Int].first); visibleState.value = false }
            5 -> { callback(avSyncOffsets[any as Int].first); visibleState.value = false }
            6 -> { callback(catchUpDays[any as Int].first); visibleState.value = false }
            7 -> { val s = any as String; callback(s); visibleState.value = false }
            // Kind 8 writes text instead of false into visibleState, so that state holds either a
            // flag or a string.
            8 -> { val s = any as String; visibleState.value = s; callback(s) }
            // Kinds 9 and 10 clear visibleState before calling back; kinds 0 to 7 clear it after.
            9 -> { val item = any as EpgEntry; visibleState.value = false; callback(item) }
            10 -> { val item = any as Channel; visibleState.value = false; callback(item) }
            else -> { val q = (visibleState.value as String).trim(); callback(q) }
        }
        return Unit
    }
}
