package unnamed;

/** Parser of messages of type T. */
public interface MessageParser<T> {
}
