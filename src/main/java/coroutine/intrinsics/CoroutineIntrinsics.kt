/*
 * Builds an unstarted coroutine for a receiver block. A block that is an a_2 builds its own via f.
 * Otherwise it is wrapped in ReceiverCoroutine when the completion's context is
 * EmptyCoroutineContext, and in ContextReceiverCoroutine when it is not. intercepted calls A on
 * d_2 continuations and returns any other continuation as is.
 */
package coroutine.intrinsics

import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import v7.a_2
import v7.d_2
import v7.h_2

typealias ReceiverBlock<R, T> = Function2<R, Continuation<T>, Any?>

public fun <R, T> (ReceiverBlock<R, T>).createCoroutineUnintercepted(
    receiver: R,
    completion: Continuation<T>
): Continuation<Unit> {
    val ccompletion = h_2.a(completion)
    return if (this is a_2)
        this.f(receiver, ccompletion)
    else {
        val context = ccompletion.context
        if (context === EmptyCoroutineContext)
            ReceiverCoroutine(ccompletion, this, receiver)
        else
            ContextReceiverCoroutine(ccompletion, context, this, receiver)
    }
}

@Suppress("UNCHECKED_CAST")
public fun <T> Continuation<T>.intercepted(): Continuation<T> =
    (this as? d_2)?.A() ?: this
