package unnamed;

/** Describes the fields of one message type. */
public interface MessageTypeInfo {
}
