package unnamed;

/** Helpers on {@link Multimap}. */
public final class Multimaps {
    private Multimaps() {
    }

    /** Lowers the multimap's total value count by the number of values removed. */
    public static void decrementTotalSize(Multimap<?, ?> multimap, int removed) {
        multimap.totalSize -= removed;
    }
}
