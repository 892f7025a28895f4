/*
 * Requests focus on a FocusRequester after waits chosen by an integer index given at construction.
 * run suspends until the whole schedule ends, which takes the sum of that index's delays.
 */
package app.player

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

internal class RequestFocusJob(
    private val focusRequester: FocusRequester,
    private val stateIndex: Int
) {

    suspend fun run() {
        requestFocusOnFile(stateIndex)
    }

    private suspend fun requestFocusOnFile(ind: Int) {
        // Waits for each delay in turn and requests focus after each one, ignoring failures.
        tailrec suspend fun delayAndRequestFocus(focusRequester: FocusRequester, delays: List<Long>, ind: Int, i: Int = 0) {
            delay(delays[i])
            runCatching {
                focusRequester.requestFocus()
            }
            val i1 = i.inc()
            // Recursion stops once i1 passes the last list index, so a two-entry list gives two
            // focus requests.
            if (i1 <= ind) delayAndRequestFocus(focusRequester, delays, ind, i1)
        }

        // Indexes outside 0 to 28, negatives included, use the else schedule: requests at 100 ms
        // and again at 350 ms.
        val delays: List<Long> = when (ind) {
            0, 1, 2 -> listOf(100L)
            3 -> listOf(150L)
            4 -> listOf(500L, 200L)
            5 -> listOf(150L)
            6 -> listOf(300L)
            7 -> listOf(200L)
            8 -> listOf(300L)
            9 -> listOf(300L)
            10 -> listOf(300L)
            11 -> listOf(80L)
            12 -> listOf(100L)
            13 -> listOf(120L)
            14 -> listOf(100L)
            15 -> listOf(50L)
            16 -> listOf(80L)
            17 -> listOf(80L)
            18 -> listOf(400L, 500L)
            19 -> listOf(100L)
            20 -> listOf(100L)
            21 -> listOf(400L, 500L)
            22 -> listOf(50L, 50L)
            23 -> listOf(50L, 50L, 100L)
            24 -> listOf(50L, 50L)
            25 -> listOf(50L, 50L)
            26 -> listOf(300L)
            27 -> listOf(650L)
            28 -> listOf(200L)
            else -> listOf(100L, 250L)
        }
        // Passing the last index gives one request per delay; for index 23, requests happen at 50,
        // 100 and 200 ms.
        delayAndRequestFocus(focusRequester, delays, delays.size - 1)
    }
}
