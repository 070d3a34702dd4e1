package unnamed;

/** Work that runs when a task completes and gives the continuation's result. */
public interface TaskContinuation<R> {
    Object then(ResultTask<R> task) throws Exception;
}
