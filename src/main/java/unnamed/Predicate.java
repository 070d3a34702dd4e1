package unnamed;

/** A test of values of type T, as RxJava's. */
public interface Predicate<T> extends io.reactivex.functions.Predicate<T> {
}
