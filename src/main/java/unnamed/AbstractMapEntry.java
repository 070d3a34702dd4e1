/*
 * Base for Map.Entry implementations. Subclasses supply getKey and getValue, and equality, hashing
 * and the text form are all built from those two calls. The result follows the Map.Entry contract,
 * so an entry equals any other Map.Entry with an equal key and value.
 */
package unnamed;

import java.util.Map;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

import kotlin.jvm.internal.Intrinsics;

public abstract class AbstractMapEntry<K, V> implements Map.Entry<K, V> {

    @Override
    public abstract K getKey();

    @Override
    public abstract V getValue();

    @Override
    public boolean equals(@NullableDecl Object object) {
        if (object instanceof Map.Entry) {
            Map.Entry<?, ?> that = (Map.Entry<?, ?>) object;
            return Intrinsics.areEqual(this.getKey(), that.getKey()) && Intrinsics.areEqual(this.getValue(), that.getValue());
        }
        return false;
    }

    @Override
    public int hashCode() {
        K k = getKey();
        V v = getValue();
        // A null key or value contributes 0, so key null with value "a" hashes to "a".hashCode().
        return ((k == null) ? 0 : k.hashCode()) ^ ((v == null) ? 0 : v.hashCode());
    }

    @Override
    public String toString() {
        return getKey() + "=" + getValue();
    }
}
