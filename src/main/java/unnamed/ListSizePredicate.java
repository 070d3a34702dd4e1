package unnamed;

import java.util.List;

import io.reactivex.functions.Predicate;

public final class ListSizePredicate<T> implements Predicate
{
    public final int expectedSize;
    
    public boolean test(final Object obj) {
        final List list = (List) obj;
        // Null input never returns false; throw null raises a NullPointerException.
        if (list == null) {
            throw null;
        }
        return list.size() == this.expectedSize;
    }
    
    public ListSizePredicate(final int expectedSize) {
        this.expectedSize = expectedSize;
    }
}
