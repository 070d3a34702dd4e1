package unnamed;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public final class LifecycleObserverSet implements LifecycleObserver {
    public final Set<LifecycleListener<?>> listeners =
            Collections.newSetFromMap(new WeakHashMap<LifecycleListener<?>, Boolean>());

    @Override
    public void onDestroy() {
        for (LifecycleListener listener : CollectionUtil.getSnapshot(listeners)) {
            listener.onDestroy();
        }
    }

    @Override
    public void onStart() {
        for (LifecycleListener listener : CollectionUtil.getSnapshot(listeners)) {
            listener.onStart();
        }
    }

    @Override
    public void onStop() {
        for (LifecycleListener listener : CollectionUtil.getSnapshot(listeners)) {
            listener.onStop();
        }
    }
}
