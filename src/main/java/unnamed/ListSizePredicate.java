/*
 * Reactive predicate that passes a list only when its size equals the fixed expected size.
 */
package unnamed;

import java.util.List;

import io.reactivex.functions.Predicate;

public final class ListSizePredicate<T> implements Predicate<List<T>>
{
    public final int expectedSize;
    
    public boolean test(final List<T> list) {
        // Null input never returns false; it throws a NullPointerException.
        if (list == null) {
            throw new NullPointerException();
        }
        // For example, with expectedSize 2, a two-element list passes and a one-element list
        // fails.
        return list.size() == this.expectedSize;
    }
    
    public ListSizePredicate(final int expectedSize) {
        this.expectedSize = expectedSize;
    }
}
