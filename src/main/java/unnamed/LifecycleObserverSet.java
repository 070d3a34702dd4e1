/*
 * Forwards Glide's start, stop and destroy events to every listener currently in the set.
 */
package unnamed;

import com.bumptech.glide.util.Util;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public final class LifecycleObserverSet implements com.bumptech.glide.manager.LifecycleListener {
    /**
     * Weak keys let a listener drop out of the set once nothing else references it, so being
     * registered does not keep it alive.
     */
    public final Set<LifecycleListener<?>> listeners =
            Collections.newSetFromMap(new WeakHashMap<LifecycleListener<?>, Boolean>());

    @Override
    public void onDestroy() {
        // Iterating a snapshot lets listeners register or unregister during dispatch without
        // disturbing the loop.
        for (LifecycleListener<?> listener : Util.getSnapshot(listeners)) {
            listener.onDestroy();
        }
    }

    @Override
    public void onStart() {
        for (LifecycleListener<?> listener : Util.getSnapshot(listeners)) {
            listener.onStart();
        }
    }

    @Override
    public void onStop() {
        for (LifecycleListener<?> listener : Util.getSnapshot(listeners)) {
            listener.onStop();
        }
    }
}
