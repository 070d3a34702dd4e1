package unnamed

import kotlin.coroutines.Continuation

/**
 * A continuation resumed by a [DispatchedTask]; [countOrElement] is what the task passes to
 * [updateThreadContext] for its context.
 */
public class DispatchedContinuation<T>(
        @JvmField public val continuation: Continuation<T>,
        @JvmField public val countOrElement: Any?
) : Continuation<T> by continuation
