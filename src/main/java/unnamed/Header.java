package unnamed;

/** The header part of a {@link ProtoMessage}. */
public final class Header {
}
