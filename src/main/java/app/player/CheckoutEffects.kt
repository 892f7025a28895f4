/*
 * Suspend steps for a checkout: one delayed status check, and a per-second countdown that ends in
 * a cancel.
 */
package app.player

import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.delay

/** One pass of the checkout QR's status poll: waits, then asks for the payment status. */
suspend fun CheckoutQrEffect(onCheckStatus: () -> Unit) {
    delay(5_000)
    onCheckStatus()
}

/** Counts the checkout's remaining seconds down to zero, then cancels the checkout. */
suspend fun CheckoutStatusEffect(onCancel: () -> Unit, remainingSeconds: MutableIntState) {
    // A start value of zero or below cancels at once, and cancelling the coroutine partway through
    // skips onCancel.
    while (remainingSeconds.intValue > 0) {
        delay(1_000)
        remainingSeconds.intValue--
    }
    onCancel()
}
