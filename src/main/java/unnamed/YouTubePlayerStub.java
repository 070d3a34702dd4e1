package unnamed;

import android.os.RemoteException;

import com.google.android.youtube.player.internal.q;

/** The client side of a player: each call goes to the player service. */
public final class YouTubePlayerStub implements YouTubePlayer {
    public final Service service;

    public YouTubePlayerStub(Service service) {
        this.service = service;
    }

    /** Releases the player; the service keeps the video and position for a later player. */
    public void release(boolean finishing) {
        try {
            service.release(finishing);
        } catch (RemoteException e) {
            throw new q(e);
        }
    }

    /** The calls a player makes to the player service. */
    public interface Service {
        int getCurrentTimeMillis() throws RemoteException;

        void setShowFullscreenButton(boolean show) throws RemoteException;

        void setFullscreen(boolean fullscreen) throws RemoteException;

        void setPlayerStateChangeListener(StateChangeListener listener) throws RemoteException;

        void setPlaybackEventListener(PlaybackEventListener listener) throws RemoteException;

        void seekToMillis(int millis) throws RemoteException;

        void loadVideo(String videoId, int startMillis) throws RemoteException;

        void release(boolean finishing) throws RemoteException;
    }
}
