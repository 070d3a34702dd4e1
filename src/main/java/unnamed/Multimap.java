package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A multimap backed by a map from each key to the collection of its values; totalSize counts the
 * values of all keys.
 */
public class Multimap<K, V> {
    public final Map<K, Collection<V>> map = new LinkedHashMap<>();
    /** The multimap whose total size changes made through this one's views update. */
    public final Multimap<K, V> outerMultimap = this;
    public int totalSize;

    public boolean put(K key, V value) {
        Collection<V> values = map.get(key);
        if (values == null) {
            values = new ArrayList<>();
            map.put(key, values);
        }
        values.add(value);
        totalSize++;
        return true;
    }

    public int size() {
        return totalSize;
    }
}
