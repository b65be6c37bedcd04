// The continuation base classes and the creation probe are internal to the Kotlin standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl
import kotlin.coroutines.jvm.internal.probeCoroutineCreated

/**
 * Creates a continuation that is not intercepted and that, when resumed, calls this
 * suspend function with [receiver] and reports its result to [completion].
 * A function that is itself a [BaseContinuationImpl] creates that continuation directly.
 */
public fun (Function2<Any?, Continuation<Any?>, Any?>).createUnintercepted(
    receiver: Any?,
    completion: Continuation<Any?>
): Continuation<Unit>
{
    // The probe may swap in another completion, so every later step uses probeCompletion rather
    // than completion.
    val probeCompletion = probeCoroutineCreated(completion)
    // A compiled suspend lambda overrides create to build its own state machine, so no wrapper is
    // needed.
    return if (this is BaseContinuationImpl)
        create(receiver, probeCompletion)
    else {
        val context = probeCompletion.context
        // This is an identity check. The restricted base class accepts only an empty context, so
        // any other context needs the ContinuationImpl variant.
        if (context === EmptyCoroutineContext)
            CreateCoroutineDirect(probeCompletion, this, receiver)
        else
            CreateCoroutineContext(
                probeCompletion, context,
                this, receiver
            )
    }
}
/**
 * Wraps the [completion] continuation in one that rethrows a failed result and passes
 * a successful one on; the context-free variant is used for [EmptyCoroutineContext].
 */
private fun wrapCompletion(completion: Continuation<Any?>): Continuation<Any?> {
    val context = completion.context
    return if (context === EmptyCoroutineContext)
        // Same identity test as in createUnintercepted, for the same base-class rule.
        ProbeCoroutineDirect(completion)
    else
        ProbeCoroutineContext(completion, context)
}
/**
 * Returns the intercepted form of this continuation when it is a [ContinuationImpl],
 * or this continuation as is otherwise.
 */
public fun Continuation<Any?>.intercepted(): Continuation<Any?> =
    (this as? ContinuationImpl)?.intercepted() ?: this
/**
 * Calls this suspend function with [value] directly, passing the wrapped [completion].
 */
public fun (Function2<Any?, Continuation<Any?>, Any?>).invokeFunction2(
    value: Any?,
    completion: Continuation<Any?>
): Any?
{
    val wrappedFunction = wrapCompletion(probeCoroutineCreated(completion))
    // This may return COROUTINE_SUSPENDED instead of a value. The result then arrives later
    // through the wrapped completion.
    return invoke(value, wrappedFunction)
}

/**
 * Calls this suspend function with [value1] and [value2] directly, passing the wrapped [completion].
 */
public fun (Function3<Any?, Any?, Continuation<Any?>, Any?>).invokeFunction3(
    value1: Any?,
    value2: Any?,
    completion: Continuation<Any?>
): Any?
{
    val wrappedFunction = wrapCompletion(probeCoroutineCreated(completion))
    return invoke(value1, value2, wrappedFunction)
}
/**
 * Continuation without a context of its own that calls [function] with [receiver]
 * on its first resume and returns the result of its second resume.
 */
private class CreateCoroutineDirect(
    completion: Continuation<Any?>,
    function: Function2<Any?, Continuation<Any?>, Any?>,
    receiver: Any?
) : RestrictedContinuationImpl(completion) {
    private var label = 0

    private val function = function

    private val receiver: Any? = receiver

    override fun invokeSuspend(result: Result<Any?>): Any? =
        when (label) {
            0 -> {
                // The label moves on before the call, so a resume made while function runs lands
                // in the second branch.
                label = 1
                // A failed first resume throws here, and function is never called.
                result.getOrThrow()
                function.invoke(receiver, this)
            }
            1 -> {
                // After this, any further resume hits the else branch and throws.
                label = 2
                // This is the function's own result; a failure is rethrown and so reaches
                // completion as a failure.
                result.getOrThrow()
            }
            else -> throw IllegalStateException("This coroutine had already completed")
        }
}
/**
 * Continuation without a context of its own that rethrows a failed result and
 * returns a successful one.
 */
private class ProbeCoroutineDirect(
    completion: Continuation<Any?>
) : RestrictedContinuationImpl(completion) {
    override fun invokeSuspend(result: Result<Any?>): Any? = result.getOrThrow()
}

/**
 * Continuation with the given [context] that calls [function] with [receiver]
 * on its first resume and returns the result of its second resume.
 */
private class CreateCoroutineContext(
    completion: Continuation<Any?>,
    context: CoroutineContext,
    function: Function2<Any?, Continuation<Any?>, Any?>,
    receiver: Any?
) : ContinuationImpl(completion, context) {
    private var label = 0

    private val function = function

    private val receiver: Any? = receiver

    override fun invokeSuspend(result: Result<Any?>): Any? =
        when (label) {
            0 -> {
                // Same state machine as CreateCoroutineDirect, but under the given context, so it
                // can be intercepted.
                label = 1
                result.getOrThrow()
                function.invoke(receiver, this)
            }
            1 -> {
                label = 2
                result.getOrThrow()
            }
            else -> throw IllegalStateException("This coroutine had already completed")
        }
}

/**
 * Continuation with the given [context] that rethrows a failed result and
 * returns a successful one.
 */
private class ProbeCoroutineContext(
    completion: Continuation<Any?>,
    context: CoroutineContext
) : ContinuationImpl(completion, context) {
    override fun invokeSuspend(result: Result<Any?>): Any? = result.getOrThrow()
}
