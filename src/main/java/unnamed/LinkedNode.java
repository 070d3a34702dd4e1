package unnamed;

/** A node of a list of handlers; subclasses are the handlers. */
public class LinkedNode {
}
