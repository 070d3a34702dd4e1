/*
 * Immutable mount item that carries a surface id and a view state wrapper. toString prints both as
 * text.
 */
package unnamed;

public class StateUpdateMountItem implements MountItem {

    public final int surfaceId;
    public final ViewStateWrapper stateWrapper;

    public StateUpdateMountItem(int surfaceId, ViewStateWrapper stateWrapper) {
        this.surfaceId = surfaceId;
        this.stateWrapper = stateWrapper;
    }

    @Override
    public String toString() {
        return "UpdateStateMountItem [" + surfaceId + "] - stateWrapper: " + stateWrapper;
    }

}
