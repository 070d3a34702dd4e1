// Stand-in for the Play services Task implementation (not served here): listeners added before or
// after completion run once, on their executor.
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public final class ResultTaskImpl<T> extends ResultTask<T> {
    private final List<Runnable> pending = new ArrayList<>();
    private boolean complete;
    private T result;
    private Exception exception;

    public void setResult(T value) {
        finish(value, null);
    }

    /**
     * A null exception is not checked here and completes the task as a success; Play services
     * throws instead.
     */
    public void setException(Exception e) {
        finish(null, e);
    }

    private void finish(T value, Exception e) {
        List<Runnable> toRun;
        synchronized (this) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            result = value;
            exception = e;
            toRun = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable r : toRun) {
            r.run();
        }
    }

    public ResultTask<T> addOnSuccessListener(Executor executor, SuccessListener listener) {
        return whenDone(() -> {
            if (exception == null) {
                executor.execute(() -> listener.onSuccess(result));
            }
        });
    }

    public ResultTask<T> addOnFailureListener(Executor executor, FailureListener listener) {
        return whenDone(() -> {
            if (exception != null) {
                executor.execute(() -> listener.onFailure(exception));
            }
        });
    }

    private ResultTask<T> whenDone(Runnable action) {
        synchronized (this) {
            if (!complete) {
                pending.add(action);
                return this;
            }
        }
        action.run();
        return this;
    }
}
