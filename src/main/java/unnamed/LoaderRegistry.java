/*
 * Keeps model-loader factories against a pair of model and data classes. append adds to the end of
 * a list; build walks that list in order and hands the registry to the matching factory, so the
 * factory can build the loaders it delegates to.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The model loader factories by model and data class. */
public class LoaderRegistry {
    private final List<Entry> entries = new ArrayList<>();

    public synchronized <M, D> void append(Class<M> modelClass, Class<D> dataClass, ModelLoaderFactory<M, D> factory) {
        entries.add(new Entry(modelClass, dataClass, factory));
    }

    /** A loader from the first factory registered for the two classes. */
    @SuppressWarnings("unchecked")
    public synchronized <M, D> ModelLoader<M, D> build(Class<M> modelClass, Class<D> dataClass) {
        for (Entry entry : entries) {
            // Classes compare by identity, so a subclass never matches; with duplicate pairs the
            // earliest appended wins.
            if (entry.modelClass == modelClass && entry.dataClass == dataClass) {
                // The lock is reentrant, so a factory calling build on this registry from the same
                // thread does not block.
                return ((ModelLoaderFactory<M, D>) entry.factory).build(this);
            }
        }
        throw new IllegalStateException("No model loader registered for " + modelClass.getName() + " and " + dataClass.getName());
    }

    private static final class Entry {
        final Class<?> modelClass;
        final Class<?> dataClass;
        final ModelLoaderFactory<?, ?> factory;

        Entry(Class<?> modelClass, Class<?> dataClass, ModelLoaderFactory<?, ?> factory) {
            this.modelClass = modelClass;
            this.dataClass = dataClass;
            this.factory = factory;
        }
    }
}
