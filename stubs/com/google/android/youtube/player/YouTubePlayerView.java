// Stand-in for the YouTube Android Player API's YouTubePlayerView (not served by any registry
// here). The YouTube app's player service is replaced by an in-memory player that keeps the
// loaded video and a position that advances with the clock while it plays; no video is fetched.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import unnamed.ErrorReason;
import unnamed.PlaybackEventListener;
import unnamed.StateChangeListener;
import unnamed.YouTubePlayer;
import unnamed.YouTubePlayerStub;

public class YouTubePlayerView extends View implements YouTubePlayer.Provider {
    public final Initializer g = new Initializer();

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Connects a player view to the player service. */
    public static final class Initializer {
        /** What the service answers instead of a player; null while the service is available. */
        public ErrorReason failure;
        public final LocalPlayerService service = new LocalPlayerService();

        public void b(YouTubePlayerView view, String developerKey, YouTubePlayer.OnInitializedListener listener) {
            if (failure != null) {
                listener.onInitializationFailure(view, failure);
                return;
            }
            // A player of a view that already played a video takes up its video and position.
            listener.onInitializationSuccess(view, new YouTubePlayerStub(service), service.videoId != null);
        }
    }

    /** The player service of one view. */
    public static final class LocalPlayerService implements YouTubePlayerStub.Service {
        public String videoId;
        private int position;
        private long playingSince = -1;

        @Override
        public int getCurrentTimeMillis() {
            return playingSince < 0 ? position : position + (int) (SystemClock.uptimeMillis() - playingSince);
        }

        @Override
        public void setShowFullscreenButton(boolean show) {
            // no player controls are drawn here
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            // no player is drawn here
        }

        @Override
        public void setPlayerStateChangeListener(StateChangeListener listener) {
            // the in-memory player reports no state changes
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            // the in-memory player reports no playback events
        }

        @Override
        public void seekToMillis(int millis) {
            position = millis;
            if (playingSince >= 0) {
                playingSince = SystemClock.uptimeMillis();
            }
        }

        @Override
        public void loadVideo(String videoId, int startMillis) {
            this.videoId = videoId;
            position = startMillis;
            playingSince = SystemClock.uptimeMillis();
        }

        @Override
        public void release(boolean finishing) {
            position = getCurrentTimeMillis();
            playingSince = -1;
        }
    }
}
