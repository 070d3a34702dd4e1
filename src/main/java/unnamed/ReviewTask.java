package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A review request or flow that completes once, with a result or an exception. */
public final class ReviewTask {
    public final List<TaskCompleteListener> listeners = new ArrayList<>();
    private boolean complete;
    private Object result;
    private Exception exception;

    public void setResult(Object result) {
        this.result = result;
        complete = true;
        flushListeners();
    }

    public void setException(Exception exception) {
        this.exception = exception;
        complete = true;
        flushListeners();
    }

    public boolean isSuccessful() {
        return complete && exception == null;
    }

    public Object getResult() {
        return result;
    }

    /** Hands a completed task to the listeners added so far, each once. */
    public void flushListeners() {
        if (!complete) {
            return;
        }
        List<TaskCompleteListener> pending = new ArrayList<>(listeners);
        listeners.clear();
        for (TaskCompleteListener listener : pending) {
            listener.onComplete(this);
        }
    }
}
