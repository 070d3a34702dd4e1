package unnamed

/** A runnable that is run in a task context; the context's [TaskContext.afterTask] follows each run. */
public abstract class Task : Runnable {
    @JvmField
    public var taskContext: TaskContext = NonBlockingContext
}

public interface TaskContext {
    public fun afterTask()
}

/** The context of tasks that do not block: nothing to do after them. */
public object NonBlockingContext : TaskContext {
    override fun afterTask() {}
}
