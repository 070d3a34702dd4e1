package unnamed;

/** Marks lite protocol-buffer messages and their builders. */
public interface MessageLite {
}
