package app.ui.settings

import kotlinx.coroutines.delay

internal class DelayedActionJob(
    private val action: Function0<Any?>,
    private val kind: Int
) {
    /**
     * For kind 0 this never returns; only cancelling the coroutine stops it.
     */
    suspend fun run() {
        // Kind 0 repeats the action every 5 s forever; any other kind runs it once after 3 s
        if (kind == 0) {
            while (true) {
                delay(5_000)
                action()
            }
        }

        // Reached only for a non-zero kind.
        delay(3_000)
        action()
    }
}
