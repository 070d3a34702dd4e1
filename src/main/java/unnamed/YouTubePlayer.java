package unnamed;

/** A player handed out by the YouTube player service once a player view is initialised. */
public interface YouTubePlayer {

    /** The view or fragment that provides players. */
    interface Provider {
    }

    /** Receives the outcome of a player initialisation. */
    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, ErrorReason errorReason);
    }
}
