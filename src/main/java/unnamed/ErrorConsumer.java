package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Combines a linked-list node with a function from Throwable to Unit.
 */
public abstract class ErrorConsumer extends LinkedNode implements Function1<Throwable, Unit> {
    public abstract void handleError(Throwable cause);
}
