package unnamed;

import java.util.concurrent.Executor;

/** An asynchronous operation that completes with a result of type T. */
public abstract class ResultTask<T> {
    public abstract boolean isComplete();

    public abstract ResultTask<T> addOnSuccessListener(Executor executor, SuccessListener listener);

    public abstract ResultTask<T> addOnFailureListener(Executor executor, FailureListener listener);
}
