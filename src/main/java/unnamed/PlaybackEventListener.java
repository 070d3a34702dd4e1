package unnamed;

/** Hands the player service's playback events to the player's callback. */
public final class PlaybackEventListener {
    public final YouTubePlayerStub player;
    public final PlayerCallbacks.PlaybackEventCallback callback;

    public PlaybackEventListener(YouTubePlayerStub player, PlayerCallbacks.PlaybackEventCallback callback) {
        this.player = player;
        this.callback = callback;
    }
}
