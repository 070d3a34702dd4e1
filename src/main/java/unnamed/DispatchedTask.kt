package unnamed

import kotlinx.coroutines.Job
import kotlinx.coroutines.handleCoroutineException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

public abstract class DispatchedTask<in T>(
        @JvmField public var resumeMode: Int
) : Task() {
    /**
     * Called when this task was cancelled while it was being dispatched.
     */
    public open fun onCancellation(state: Any?, cause: Throwable?) {}

    /**
     * Continuation that this task resumes.
     */
    public abstract fun getDelegate(): Continuation<T>

    /**
     * Called from [run] to get the state to resume with.
     */
    public abstract fun takeState(): Any?

    /**
     * Called when running this task or completing its task context threw.
     * The exceptions are combined and reported to the context of [getDelegate].
     */
    public fun handleFatalException(exception: Throwable?, finallyException: Throwable?) {
        // Nothing to report when both the run and afterTask succeeded.
        if (exception == null && finallyException == null) return
        // Keeps the run failure as the primary cause, with the afterTask failure attached rather
        // than lost.
        if (exception != null && finallyException != null) {
            exception.addSuppressed(finallyException)
        }
        val cause = exception ?: finallyException
        handleCoroutineException(
                getDelegate().context,
                CoroutinesInternalError("Fatal exception in coroutines machinery for $this. " +
                        "Please read KDoc to 'handleFatalException' method and report this incident to maintainers",
                        cause!!)
        )
    }

    @Suppress("UNCHECKED_CAST")
    public open fun <R> unboxState(state: Any?): R = state as R

    /**
     * Resumes the continuation exactly once, with its exception, the job's cancellation or the
     * unboxed value.
     */
    public final override fun run() {
        val taskContext = this.taskContext
        var fatalException: Throwable? = null
        try {
            val delegate = getDelegate() as DispatchedContinuation<T>
            val continuation = delegate.continuation
            val context = continuation.context
            val state = takeState() // NOTE: Must take state in any case, even if cancelled
            // The matching restore in finally runs even if resuming throws.
            val oldValue = updateThreadContext(context, delegate.countOrElement)
            try {
                val exception = (state as? CompletedExceptionally)?.cause
                /*
                 * Check whether continuation was originally resumed with an exception.
                 * If so, it dominates cancellation, otherwise the original exception
                 * will be silently lost.
                 */
                val job = if (resumeMode.isCancellableMode) context[Job] else null
                // Cancellation wins only in a cancellable mode, with an inactive job and no
                // exception already carried by the state.
                if (exception == null && job != null && !job.isActive) {
                    val cause = job.getCancellationException()
                    onCancellation(state, cause)
                    continuation.resumeWithException(cause)
                } else {
                    if (exception != null) {
                        continuation.resumeWithException(exception)
                    } else {
                        continuation.resume(unboxState(state))
                    }
                }
            } finally {
                restoreThreadContext(context, oldValue)
            }
        } catch (e: Throwable) {
            // Failures here are reported through handleFatalException, not rethrown.
            fatalException = e
        } finally {
            // Completing the task context may throw as well; report it together with any earlier failure
            val finallyException = runCatching { taskContext.afterTask() }.exceptionOrNull()
            handleFatalException(fatalException, finallyException)
        }
    }
}
