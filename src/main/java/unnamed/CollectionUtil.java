package unnamed;

import com.bumptech.glide.util.Util;

import java.util.Collection;
import java.util.List;

/** Collection helpers. */
public final class CollectionUtil {
    private CollectionUtil() {
    }

    /** A copy of the collection, safe to iterate while the collection changes. */
    public static <T> List<T> getSnapshot(Collection<T> collection) {
        return Util.getSnapshot(collection);
    }
}
