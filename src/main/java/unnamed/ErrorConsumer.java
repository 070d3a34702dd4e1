package unnamed;

import kotlin.Unit;

/**
 * Combines a linked-list node with a function from Throwable to Unit.
 */
public abstract class ErrorConsumer extends LinkedNode implements UnaryFunction<Throwable, Unit> {
    public abstract void handleError(Throwable cause);
}
