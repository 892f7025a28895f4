package app.continuation

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

/**
 * Context comes from completion, so reading context throws when completion is null.
 */
abstract class SuspendLambda(
    public override val arity: Int,
    completion: Continuation<Any?>?
) : ContextContinuation(completion), FunctionBase<Any?>, SuspendFunctionMarker {

    // Without a completion the instance is rendered as a lambda.
    override fun toString(): String =
        if (completion == null) Reflection.renderLambdaToString(this)
        else super.toString()
}
