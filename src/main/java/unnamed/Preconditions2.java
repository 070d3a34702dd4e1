package unnamed;

import com.bumptech.glide.util.Preconditions;

/** Argument checks, as glide's {@link Preconditions}. */
public final class Preconditions2 {
    private Preconditions2() {
    }

    /** Returns the argument; throws NullPointerException with the message when it is null. */
    public static <T> T checkNotNull(T arg, String message) {
        return Preconditions.checkNotNull(arg, message);
    }
}
