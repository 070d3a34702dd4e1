package unnamed;

import java.util.concurrent.Executor;

/** Runs the launcher on the executor once a review task completes. */
public final class TaskCompleteListener {
    private final Executor executor;
    private final ReviewFlowLauncher launcher;

    public TaskCompleteListener(Executor executor, ReviewFlowLauncher launcher) {
        this.executor = executor;
        this.launcher = launcher;
    }

    public void onComplete(ReviewTask task) {
        executor.execute(() -> launcher.onComplete(task));
    }
}
