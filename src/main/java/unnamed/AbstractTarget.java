/*
 * Deprecated base listener that ignores lifecycle events unless a subclass overrides them.
 */
package unnamed;

@Deprecated
public abstract class AbstractTarget<Z> implements LifecycleListener<Z>
{
    @Override
    public void onLifecycleEvent() {
    }
}
