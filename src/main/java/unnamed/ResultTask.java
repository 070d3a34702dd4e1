package unnamed;

/** An asynchronous operation that completes with a result of type T. */
public abstract class ResultTask<T> {
}
