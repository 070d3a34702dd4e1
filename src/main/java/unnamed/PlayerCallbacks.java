/*
 * Each instance creates one state-change and one playback-event callback on construction, both
 * holding the same player that was passed in; the nested classes only carry that player reference.
 */
package unnamed;

/** The player's state-change and playback-event callbacks of one player. */
public final class PlayerCallbacks {
    public final StateChangeCallback stateChangeCallback;
    public final PlaybackEventCallback playbackEventCallback;

    public PlayerCallbacks(YouTubePlayer player) {
        this.stateChangeCallback = new StateChangeCallback(player);
        this.playbackEventCallback = new PlaybackEventCallback(player);
    }

    public static final class StateChangeCallback {
        public final YouTubePlayer player;

        public StateChangeCallback(YouTubePlayer player) {
            this.player = player;
        }
    }

    public static final class PlaybackEventCallback {
        public final YouTubePlayer player;

        public PlaybackEventCallback(YouTubePlayer player) {
            this.player = player;
        }
    }
}
