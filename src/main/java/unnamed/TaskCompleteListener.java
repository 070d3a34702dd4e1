package unnamed;

import java.util.concurrent.Executor;

/** Runs the launcher on the executor once a review task completes. */
public final class TaskCompleteListener<T> {
    private final Executor executor;
    private final ReviewFlowLauncher<T> launcher;

    public TaskCompleteListener(Executor executor, ReviewFlowLauncher<T> launcher) {
        this.executor = executor;
        this.launcher = launcher;
    }

    public void onComplete(ReviewTask task) {
        executor.execute(() -> launcher.onComplete(task));
    }
}
