package unnamed;

/** A component that provides an instance of T. */
public final class Component<T> {
}
