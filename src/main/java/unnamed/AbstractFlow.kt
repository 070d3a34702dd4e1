/*
 * Wraps each collector in a SafeCollector bound to the caller's coroutine context, runs the flow's
 * block through it, and releases its interception afterwards, even if the block throws.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.coroutineContext

public abstract class AbstractFlow<T> : Flow<T> {

    public final override suspend fun collect(collector: FlowCollector<T>) {
        val safeCollector = SafeCollector(collector, coroutineContext)
        try {
            // Runs the flow's block against the context-checking collector
            (this as SafeFlow<T>).block.invoke(safeCollector)
        } finally {
            safeCollector.releaseIntercepted()
        }
    }
}
