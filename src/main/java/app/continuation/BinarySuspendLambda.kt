package app.continuation

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

abstract class BinarySuspendLambda(
    completion: Continuation<Any?>?
) : SuspendContinuation(completion), FunctionBase<Any?>, SuspendFunctionMarker {

    /**
     * Arity is fixed at 2, while SuspendLambda takes it as a constructor argument.
     */
    override val arity: Int = 2

    // Without a completion the instance is rendered as a lambda.
    override fun toString(): String =
        if (completion == null) Reflection.renderLambdaToString(this)
        else super.toString()
}
