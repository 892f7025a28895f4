package app.continuation

import kotlin.coroutines.Continuation

@JvmField
var stubCache: SuspendStub? = null

@JvmField
val emptyStub = SuspendStub(null, null, null)

/**
 * The constructor makes a new Integer on every call, never a cached one.
 */
fun boxInt(primitive: Int): java.lang.Integer = java.lang.Integer(primitive)

// Hook that receives the suspending frame and does nothing with it.
fun onSuspended(frame: Continuation<*>) {
}
