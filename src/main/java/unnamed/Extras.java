package unnamed;

/** The extras part of a {@link ProtoMessage}. */
public final class Extras {
}
