/*
 * Base for coroutine lock-free list nodes that are invoked with a Throwable, handled through
 * handleError.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.internal.LockFreeLinkedListNode;

public abstract class ErrorConsumer extends LockFreeLinkedListNode implements Function1<Throwable, Unit> {
    public abstract void handleError(Throwable cause);
}
