package app.continuation

import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

/**
 * Continuation that carries its own [CoroutineContext] and caches the continuation
 * returned by the context's [ContinuationInterceptor].
 */
abstract class ContextContinuation(
    completion: Continuation<Any?>?,
    private val _context: CoroutineContext?
) : BaseContinuation(completion) {

    /**
     * Creates a continuation that takes its context from [completion].
     */
    public constructor(completion: Continuation<Any?>?) : this(completion, completion?.context)

    /**
     * Throws if the context was null, for example when the one-argument constructor got a null
     * completion.
     */
    public override val context: CoroutineContext
        get() = _context!!

    /**
     * The cached continuation is left out of serialization.
     */
    @Transient
    private var intercepted: Continuation<Any?>? = null

    // Falls back to this continuation when the context has no interceptor.
    public fun intercepted(): Continuation<Any?> =
        intercepted
            ?: (context[ContinuationInterceptor]?.interceptContinuation(this) ?: this)
                .also { intercepted = it }

    public override fun releaseIntercepted() {
        val intercepted = intercepted
        // Only a continuation the interceptor returned is released. This instance, used when there
        // is no interceptor, is skipped.
        if (intercepted != null && intercepted !== this) {
            context[ContinuationInterceptor]!!.releaseInterceptedContinuation(intercepted)
        }
        // A later intercepted() then returns CompletedContinuation instead of intercepting again.
        this.intercepted = CompletedContinuation
    }
}
