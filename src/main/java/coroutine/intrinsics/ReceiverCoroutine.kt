/*
 * Runs a receiver block as a two-step state machine. The first w call rethrows any failure and
 * then invokes block with receiver and itself. The second returns the resumed value, and any later
 * call fails.
 */
package coroutine.intrinsics

import kotlin.coroutines.Continuation
import v7.j_2

@Suppress("UNCHECKED_CAST")
class ReceiverCoroutine<R, T>(
    completion: Continuation<T>,
    private val block: ReceiverBlock<R, T>,
    private val receiver: R
) : j_2(completion as Continuation<Any?>) {
    private var label = 0

    override fun w(result: Result<Any?>): Any? = when (label) {
        0 -> {
            label = 1
            result.getOrThrow()
            block(receiver, this as Continuation<T>)
        }
        1 -> {
            label = 2
            result.getOrThrow()
        }
        else -> error("This coroutine had already completed")
    }
}
