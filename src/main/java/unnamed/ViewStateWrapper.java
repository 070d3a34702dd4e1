package unnamed;

/** Holds the state of a mounted view. */
public interface ViewStateWrapper {
}
