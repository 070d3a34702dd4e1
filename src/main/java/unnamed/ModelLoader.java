package unnamed;

import com.bumptech.glide.load.Options;

/** Turns a model of type M into the data of type D that loads it. */
public interface ModelLoader<M, D> {
    boolean handles(M model);

    LoadData<D> buildLoadData(M model, int width, int height, Options options);

    /** What a loader gives for one model: the key of the source it loads from. */
    class LoadData<D> {
        public final Object sourceKey;

        public LoadData(Object sourceKey) {
            this.sourceKey = sourceKey;
        }
    }
}
