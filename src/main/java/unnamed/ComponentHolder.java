package unnamed;

import java.util.List;

public interface ComponentHolder {
    /** Returns the {@link List} of {@link Component}s. */
    List<Component<?>> getComponents();
}
