package coroutine.intrinsics

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import v7.d_2

@Suppress("UNCHECKED_CAST")
class ContextReceiverCoroutine<R, T>(
    completion: Continuation<T>,
    context: CoroutineContext,
    private val block: ReceiverBlock<R, T>,
    private val receiver: R
) : d_2(completion as Continuation<Any?>, context) {
    private var label = 0

    /**
     * Same three states as ReceiverCoroutine: 0 starts the block, 1 returns its resumed result,
     * later calls throw.
     */
    override fun w(result: Result<Any?>): Any? = when (label) {
        0 -> {
            // The label moves first so the block can never be started a second time.
            label = 1
            result.getOrThrow() // Rethrow exception if the result is a failure
            block(receiver, this as Continuation<T>)
        }
        1 -> {
            label = 2
            result.getOrThrow() // Rethrow exception if the result is a failure
        }
        else -> error("This coroutine had already completed")
    }
}
