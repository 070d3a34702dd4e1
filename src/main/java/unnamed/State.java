package unnamed;

/** The state part of a {@link ProtoMessage}. */
public final class State {
}
