package unnamed

import kotlinx.coroutines.ThreadContextElement
import kotlin.coroutines.CoroutineContext

/** Resume modes of a [DispatchedTask]. */
public const val MODE_ATOMIC: Int = 0
public const val MODE_CANCELLABLE: Int = 1
public const val MODE_CANCELLABLE_REUSABLE: Int = 2

/** In a cancellable mode a cancelled job wins over the value resumed with. */
public val Int.isCancellableMode: Boolean
    get() = this == MODE_CANCELLABLE || this == MODE_CANCELLABLE_REUSABLE

/** The state of a continuation that completed with [cause]. */
public open class CompletedExceptionally(@JvmField public val cause: Throwable) {
    override fun toString(): String = "CompletedExceptionally[$cause]"
}

/** A failure of the coroutine machinery itself. */
public class CoroutinesInternalError(message: String, cause: Throwable) : Error(message, cause)

/**
 * Sets each thread-context element of [context] on this thread and returns what
 * [restoreThreadContext] needs to put the old values back. The elements are read from the context,
 * so [countOrElement] is not needed.
 */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
public fun updateThreadContext(context: CoroutineContext, countOrElement: Any?): Any? {
    val elements = context.fold(ArrayList<ThreadContextElement<Any?>>()) { list, element ->
        if (element is ThreadContextElement<*>) list.add(element as ThreadContextElement<Any?>)
        list
    }
    return elements.map { it to it.updateThreadContext(context) }
}

/** Puts back, in reverse order, the values that [updateThreadContext] replaced. */
@Suppress("UNCHECKED_CAST")
public fun restoreThreadContext(context: CoroutineContext, oldState: Any?) {
    (oldState as List<Pair<ThreadContextElement<Any?>, Any?>>).asReversed().forEach { (element, old) ->
        element.restoreThreadContext(context, old)
    }
}
