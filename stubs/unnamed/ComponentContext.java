// Stand-in for ML Kit's component registry (not served here): hands out the one instance of each
// component class, here the EventLogger.
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class ComponentContext {
    private static final ComponentContext INSTANCE = new ComponentContext();
    private final Map<Class<?>, Object> components = new HashMap<>();

    public static ComponentContext getInstance() {
        return INSTANCE;
    }

    public synchronized <T> T get(Class<T> type) {
        Object component = components.get(type);
        if (component == null && type == EventLogger.class) {
            component = new EventLogger();
            components.put(type, component);
        }
        return type.cast(component);
    }
}
