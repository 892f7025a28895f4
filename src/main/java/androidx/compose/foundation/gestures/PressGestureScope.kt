package androidx.compose.foundation.gestures

import androidx.compose.ui.unit.Density

/**
 * Used for gesture handling. This denotes a gesture in progress with the pointer(s) in the down
 * state.
 */
interface PressGestureScope : Density {
    /** Try waiting for this gesture to complete. Result will suggest whether it was released. */
    suspend fun tryAwaitRelease(): Boolean

    /** Wait for this gesture to complete. */
    suspend fun awaitRelease()
}
