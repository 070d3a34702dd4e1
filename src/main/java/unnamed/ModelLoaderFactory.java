package unnamed;

/** Builds a model loader, taking the loaders it delegates to from the registry. */
public interface ModelLoaderFactory<M, D> {
    ModelLoader<M, D> build(LoaderRegistry registry);
}
