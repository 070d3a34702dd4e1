package unnamed

import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

/**
 * Passes values on to [collector] while its collect runs, and only from the dispatcher that
 * collects; after [releaseIntercepted] it takes none.
 */
public class SafeCollector<T>(
        @JvmField public val collector: FlowCollector<T>,
        @JvmField public val collectContext: CoroutineContext
) : FlowCollector<T> {
    private var released = false

    override suspend fun emit(value: T) {
        check(!released) { "Flow collector used after its collect completed" }
        val emitContext = currentCoroutineContext()
        check(emitContext[ContinuationInterceptor] === collectContext[ContinuationInterceptor]) {
            "Flow invariant is violated: flow was collected in $collectContext, but emission happened in $emitContext. " +
                    "Please refer to 'flow' documentation or use 'flowOn' instead"
        }
        collector.emit(value)
    }

    public fun releaseIntercepted() {
        released = true
    }
}

/** A flow whose values come from running [block] on the collector. */
public class SafeFlow<T>(@JvmField public val block: suspend FlowCollector<T>.() -> Unit) : AbstractFlow<T>()
