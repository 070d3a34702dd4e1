package unnamed;

/** Hands the player service's state changes to the player's callback. */
public final class StateChangeListener {
    public final YouTubePlayerStub player;
    public final PlayerCallbacks.StateChangeCallback callback;

    public StateChangeListener(YouTubePlayerStub player, PlayerCallbacks.StateChangeCallback callback) {
        this.player = player;
        this.callback = callback;
    }
}
