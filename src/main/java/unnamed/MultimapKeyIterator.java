/*
 * Iterates a multimap's keys by walking its map entries and returning each entry's key. On remove,
 * the iterator drops the current entry and lowers the multimap's total size by the removed
 * collection's size.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

public final class MultimapKeyIterator implements Iterator {
    public final Iterator delegate;
    public final Multimap multimap;
    @NullableDecl
    public Map.Entry currentEntry;

    public MultimapKeyIterator(final Multimap multimap, final Iterator delegate) {
        this.multimap = multimap;
        this.delegate = delegate;
    }

    public final boolean hasNext() {
        return this.delegate.hasNext();
    }

    public final Object next() {
        this.currentEntry = (Map.Entry) this.delegate.next();
        return this.currentEntry.getKey();
    }

    public final void remove() {
        // currentEntry is nulled after each remove, so a second remove without next fails here.
        ObjectUtils.checkState(this.currentEntry != null, "no calls to next() since the last call to remove()");
        final Collection collection = (Collection)this.currentEntry.getValue();
        this.delegate.remove();
        Multimaps.decrementTotalSize(this.multimap.outerMultimap, collection.size());
        // Cleared only after the size update, since clearing first would subtract zero.
        collection.clear();
        this.currentEntry = null;
    }
}
