package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * The dispatchers the proctoring camera runs its work on.
 */
object DispatcherProvider {
    @JvmField
    val io: CoroutineDispatcher = Dispatchers.IO

    @JvmStatic
    val default: CoroutineDispatcher
        get() = Dispatchers.Default
}

/**
 * The application-wide scope of the proctoring work: not bound to any screen.
 */
object GlobalScopes : CoroutineScope {
    override val coroutineContext: CoroutineContext = EmptyCoroutineContext
}
