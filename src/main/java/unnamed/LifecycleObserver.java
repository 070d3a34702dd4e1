package unnamed;

/** Observes the start, stop and destruction of an owner, as glide's lifecycle listener. */
public interface LifecycleObserver extends com.bumptech.glide.manager.LifecycleListener {
}
