package unnamed;

/** The body part of a {@link ProtoMessage}. */
public final class Body {
}
