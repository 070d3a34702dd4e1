package unnamed;

/** The metadata part of a {@link ProtoMessage}. */
public final class Metadata {
}
