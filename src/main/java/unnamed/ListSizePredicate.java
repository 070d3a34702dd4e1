package unnamed;

import java.util.List;

public final class ListSizePredicate<T> implements Predicate
{
    public final int expectedSize;
    
    public boolean test(final Object obj) {
        final List list = (List) obj;
        // Null input never returns false; throw null raises a NullPointerException.
        if (list == null) {
            NullChecks.checkNotNull("list");
            throw null;
        }
        return list.size() == this.expectedSize;
    }
    
    public ListSizePredicate(final int expectedSize) {
        this.expectedSize = expectedSize;
    }
}
