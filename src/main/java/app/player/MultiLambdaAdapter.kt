/*
 * Serves as an OkHttp callback that resumes a suspended coroutine, and as a one-argument function
 * whose behaviour depends on `kind`. As a callback, `payload` must be the waiting continuation,
 * which receives either the response or the failure. As a function, most kinds read `p1` as an
 * index into the list in `payload` and pass the index and element, or the element alone, to
 * `target`. Kinds 2, 3 and 12 handle key events and return whether they consumed them, kind 7
 * subtracts entries, and kind 13 cancels the call held in `target`. If `target` or `payload` has
 * the wrong type for the kind, a ClassCastException is thrown when the adapter runs.
 */
package app.player

import android.view.KeyEvent
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent as ComposeKeyEvent
import app.ui.settings.ItemMapper
import combiner.Combiner
import entry.Entry
import kotlinx.coroutines.CancellableContinuation
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

// Several small callbacks share this class; `kind` selects which one runs.
class MultiLambdaAdapter(
    val target: Any?,
    val payload: Any?,
    val kind: Int
) : Callback, (Any?) -> Any? {
    override fun onFailure(call: Call, e: IOException) {
        // A canceled call is not resumed here, so the IOException caused by a cancel (see kind 13)
        // never reaches the coroutine as an error.
        if (!call.isCanceled()) (payload as CancellableContinuation<Response>).resumeWith(Result.failure(e))
    }

    /**
     * Any HTTP reply lands here, so a 404 still resumes the coroutine as a success.
     */
    override fun onResponse(call: Call, response: Response) {
        (payload as CancellableContinuation<Response>).resumeWith(Result.success(response))
    }

    override fun invoke(p1: Any?): Any? {
        // `p1` is an index for the list kinds and a key event for kinds 2, 3 and 12.
        return when (kind) {
            // For example, p1 = 2 calls the dispatcher with (2, payload[2]); an index outside the
            // list throws IndexOutOfBoundsException.
            0 -> (target as SaverDispatcher).invoke(
                (p1 as Number).toInt(),
                (payload as List<*>).get(
                    (p1 as Number).toInt()
                )
            )

            1 -> (target as SaverDispatcher).invoke(
                (p1 as Number).toInt(),
                (payload as List<*>).get(
                    (p1 as Number).toInt()
                )
            )

            2 -> {
                val event = (p1 as ComposeKeyEvent).nativeKeyEvent
                // Only key-down events count; key-up and all other keys return false, so they pass
                // on to other handlers.
                if (event.action == KeyEvent.ACTION_DOWN) when (event.keyCode) {
                    // Consumed without moving focus, so D-pad up is blocked at this point.
                    KeyEvent.KEYCODE_DPAD_UP -> true
                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        // Any exception from requestFocus is swallowed, and the key is still
                        // reported as handled.
                        runCatching {
                            (payload as FocusRequester).requestFocus()
                        }
                        true
                    }

                    else -> false
                } else false
            }

            3 -> {
                val event = (p1 as ComposeKeyEvent).nativeKeyEvent
                val text = payload as MutableState<String>
                // A repeat count of 0 means holding Enter submits once, not once for each repeat.
                if (event.action == KeyEvent.ACTION_DOWN && event.repeatCount == 0 && (event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER || event.keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Blank text is not submitted, but the key is still consumed on the next step.
                    if (!text.value.isBlank()) {
                        (target as (String) -> Unit)(text.value)
                    }
                    true
                } else false
            }

            4 -> (target as (Any?, Any?) -> Any?).invoke(
                (p1 as Number).toInt(),
                (payload as List<*>).get(
                    (p1 as Number).toInt()
                )
            )

            // Kinds 5 and 6 need an ArrayList; another List type fails the cast.
            5 -> (target as (Any?) -> Any?).invoke((payload as ArrayList<*>)[(p1 as Number).toInt()])
            6 -> (target as (Any?) -> Any?).invoke((payload as ArrayList<*>)[(p1 as Number).toInt()])
            // Returns Unit and ignores whatever subtract returns.
            7 -> {
                (target as Combiner).subtract(
                    (payload as Entry),
                    (p1 as Entry)
                )
                Unit
            }

            8 -> (target as (Any?, Any?) -> Any?).invoke(
                (p1 as Number).toInt(),
                (payload as List<*>).get(
                    (p1 as Number).toInt()
                )
            )

            9 -> (target as (Any?) -> Any?).invoke(
                (payload as List<*>).get(
                    (p1 as Number).toInt()
                )
            )

            // Passes only the element, not its index.
            10 -> (target as ItemMapper).invoke(
                (payload as List<*>).get(
                    (p1 as Number).toInt()
                )
            )

            11 -> (target as (Any?) -> Any?).invoke(
                (payload as List<*>).get(
                    (p1 as Number).toInt()
                )
            )

            // Runs the handler in `target` first, and the handler in `payload` only when the first
            // one does not return true.
            12 -> {
                val event = (p1 as ComposeKeyEvent).nativeKeyEvent
                // Each call reads `.value` again, so a handler newly stored in the state is used
                // on the next key event.
                val handled = (target as MutableState<((ComposeKeyEvent) -> Boolean)?>).value?.invoke(ComposeKeyEvent(event))
                // Both false and null, where null means no handler is set, fall through to the
                // second handler.
                if (handled == true) {
                    true
                } else {
                    (payload as MutableState<((ComposeKeyEvent) -> Boolean)?>).value?.invoke(ComposeKeyEvent(event)) ?: false
                }
            }


            // Cancels the call held in `target`. The try block yields Unit, and any exception from
            // cancel is dropped.
            13 -> {
                try {
                    (target as Call).cancel()
                } catch (e: Throwable) {
                }
            }

            // Kinds 14 to 28 repeat kind 4: target(index, payload[index]).
            14 -> (target as (Any?, Any?) -> Any?).invoke(
                (p1 as Number).toInt(),
                (payload as List<*>).get(
                    (p1 as Number).toInt()
                )
            )

            15 -> (target as (Any?, Any?) -> Any?).invoke(
                (p1 as Number).toInt(),
                (payload as List<*>).get(
                    (p1 as Number).toInt()
                )
            )

            16 -> (target as (Any?, Any?) -> Any?).invoke(
                (p1 as Number).toInt(),
                (payload as List<*>).get(
                    (p1 as Number).toInt()
                )
            )

            17 -> (target as (Any?, Any?) -> Any?).invoke(
                (p1 as Number).toInt(),
                (payload as List<*>).get(
                    (p1 as Number).toInt()
                )
            )

            18 -> (target as (Any?) -> Any?).invoke(
                (payload as List<*>).get(
                    (p1 as Number).toInt()
                )
            )

            19 -> (target as (Any?, Any?) -> Any?).invoke(
                (p1 as Number).toInt(),
                (payload as List<*>).get(
                    (p1 as Number).toInt()
                )
            )

            20 -> (target as (Any?, Any?) -> Any?).invoke(
                (p1 as Number).toInt(),
                (payload as List<*>).get(
                    (p1 as Number).toInt()
                )
            )

            21 -> (target as (Any?, Any?) -> Any?).invoke(
                (p1 as Number).toInt(),
                (payload as List<*>).get(
                    (p1 as Number).toInt()
                )
            )

            22 -> (target as (Any?, Any?) -> Any?).invoke(
                (p1 as Number).toInt(),
                (payload as List<*>).get(
                    (p1 as Number).toInt()
                )
            )

            23 -> (target as (Any?, Any?) -> Any?).invoke(
                (p1 as Number).toInt(),
                (payload as List<*>).get(
                    (p1 as Number).toInt()
                )
            )

            24 -> (target as (Any?, Any?) -> Any?).invoke(
                (p1 as Number).toInt(),
                (payload as List<*>).get(
                    (p1 as Number).toInt()
                )
            )

            25 -> (target as (Any?, Any?) -> Any?).invoke(
                (p1 as Number).toInt(),
                (payload as List<*>).get(
                    (p1 as Number).toInt()
                )
            )

            26 -> (target as (Any?, Any?) -> Any?).invoke(
                (p1 as Number).toInt(),
                (payload as List<*>).get(
                    (p1 as Number).toInt()
                )
            )

            27 -> (target as (Any?, Any?) -> Any?).invoke(
                (p1 as Number).toInt(),
                (payload as List<*>).get(
                    (p1 as Number).toInt()
                )
            )

            // Any kind not listed takes the else branch, which makes the same index-and-element
            // call.
            28 -> (target as (Any?, Any?) -> Any?).invoke(
                (p1 as Number).toInt(),
                (payload as List<*>).get(
                    (p1 as Number).toInt()
                )
            )

            else -> (target as (Any?, Any?) -> Any?).invoke(
                (p1 as Number).toInt(),
                (payload as List<*>).get((p1 as Number).toInt())
            )
        }
    }
}
