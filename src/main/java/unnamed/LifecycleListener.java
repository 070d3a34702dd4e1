package unnamed;

/** Told of the start, stop and destruction of its owner, and of its other lifecycle events. */
public interface LifecycleListener<Z> extends com.bumptech.glide.manager.LifecycleListener {
    void onLifecycleEvent();
}
