/*
 * Runs three player activities under Robolectric: a full-screen file player, a YouTube player
 * backed by YouTubePlayerStub, and a 360 player that shows an embed page in a WebView. The YouTube
 * tests drive the lifecycle with an ActivityController so they can pause, resume and deliver a
 * result between steps, and read the loaded video id and playback time from the stub's
 * LocalPlayerService. Failures are injected on the YouTubePlayerView before resume, and the reason
 * picks between a recovery dialog that opens the store and a toast.
 */
package com.seltevex.candidate.library.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayerView;
import com.seltevex.candidate.library.player.youtube.Youtube360PlayerView;
import com.seltevex.candidate.library.player.youtube.YoutubePlayerView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import unnamed.ErrorReason;
import unnamed.YouTubePlayerStub;

/** Jobs A19 (YouTube player), A20 (full-screen video) and the 360 player of A13. */
@RunWith(RobolectricTestRunner.class)
public class PlayerViewsTest {

    /**
     * All YouTube tests load vid42; only the API key varies, and an empty key is expected to fail
     * at setup.
     */
    private static Intent youtubeIntent(String apiKey) {
        return new Intent(RuntimeEnvironment.getApplication(), YoutubePlayerView.class)
                .putExtra("api_key", apiKey).putExtra("video_path", "vid42");
    }

    private static YouTubePlayerView.LocalPlayerService service(YoutubePlayerView activity) {
        // The cast succeeds only while the activity's player is a YouTubePlayerStub; any other
        // player throws ClassCastException here.
        return (YouTubePlayerView.LocalPlayerService) ((YouTubePlayerStub) activity.mYouTubePlayer).service;
    }

    @Test
    public void a20_fullScreenPlaysPathFromStartPositionAndCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenPlayerView.class)
                .putExtra("video_title", "Intro").putExtra("video_path", "file:///sdcard/intro.mp4")
                .putExtra("video_start_pos", 1500L);
        // The extras carry the toolbar title, the path and a long start position; the player must
        // begin at 1500 and be playing straight after setup.
        FullScreenPlayerView activity = Robolectric.buildActivity(FullScreenPlayerView.class, intent).setup().get();
        assertEquals("Intro", ((TextView) activity.findViewById(R.id.toolbarTitle)).getText().toString());
        AndExoPlayerView player = activity.findViewById(R.id.andExoPlayerView);
        assertEquals("file:///sdcard/intro.mp4", shadowOf(player).getVideoPath());
        assertEquals(1500, player.getCurrentPosition());
        assertTrue(player.isPlaying());
        activity.findViewById(R.id.ivClose).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void a19_loadsVideoAndKeepsPositionOverPause() {
        // setup() runs through resume, so the video is already loaded when the service is first
        // read.
        ActivityController<YoutubePlayerView> controller = Robolectric.buildActivity(YoutubePlayerView.class, youtubeIntent("key-1")).setup();
        YoutubePlayerView activity = controller.get();
        assertEquals("vid42", service(activity).videoId);
        // Advancing the main looper by five seconds lets the stub's clock run, so pausing must
        // save a position of at least 5000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        controller.pause();
        assertTrue(activity.savedPosition >= 5000);
        controller.resume();
        // Resume seeks the service back to the saved position and keeps vid42 loaded.
        assertEquals(activity.savedPosition, service(activity).getCurrentTimeMillis());
        assertEquals("vid42", service(activity).videoId);
        // a fresh player (the service kept no video) loads the video where it was
        YouTubePlayerView.LocalPlayerService service = service(activity);
        // Clearing videoId between pause and resume makes the service look like a fresh player, so
        // resume must load vid42 again at the saved position.
        controller.pause();
        service.videoId = null;
        controller.resume();
        assertEquals("vid42", service.videoId);
        assertEquals(activity.savedPosition, service.getCurrentTimeMillis());
    }

    @Test
    public void a19_recoverableFailureShowsRecoveryDialogAndRetries() {
        // create().start() stops short of resume, leaving room to set the failure before the
        // player initialises.
        ActivityController<YoutubePlayerView> controller = Robolectric.buildActivity(YoutubePlayerView.class, youtubeIntent("key-1")).create().start();
        YoutubePlayerView activity = controller.get();
        YouTubePlayerView view = activity.findViewById(R.id.youtubeView);
        // SERVICE_MISSING counts as recoverable: resume shows a dialog titled Get YouTube App
        // whose positive button starts the store for a result with request code 2020.
        view.g.failure = ErrorReason.SERVICE_MISSING;
        controller.resume();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Get YouTube App", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult store = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2020, store.requestCode);
        assertEquals("market://details?id=com.google.android.youtube", store.intent.getData().toString());
        controller.pause();
        view.g.failure = null;
        // The failure is cleared while paused, so receiving RESULT_OK for that request initialises
        // again, this time loading vid42.
        shadowOf(activity).receiveResult(store.intent, Activity.RESULT_OK, null);
        assertEquals("vid42", service(activity).videoId);
    }

    @Test
    public void a19_errorPaths_emptyApiKeyFailsAndUnrecoverableFailureToasts() {
        // An empty API key throws IllegalArgumentException out of setup.
        assertThrows(IllegalArgumentException.class, () -> Robolectric.buildActivity(YoutubePlayerView.class, youtubeIntent("")).setup());
        ActivityController<YoutubePlayerView> controller = Robolectric.buildActivity(YoutubePlayerView.class, youtubeIntent("key-1")).create().start();
        ((YouTubePlayerView) controller.get().findViewById(R.id.youtubeView)).g.failure = ErrorReason.NETWORK_ERROR;
        // Clearing recorded dialogs first lets the null check prove that NETWORK_ERROR, an
        // unrecoverable reason, only toasts its name and opens no dialog.
        ShadowAlertDialog.reset();
        controller.resume();
        assertEquals("NETWORK_ERROR", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void a13_player360LoadsEmbedAndReturnsOkOnBack() {
        // The path holds a space and a slash, which the embed URL must carry percent-encoded as
        // %20 and %2F, followed by rel=0 as the first query parameter.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Youtube360PlayerView.class).putExtra("video_path", "a b/c");
        Youtube360PlayerView activity = Robolectric.buildActivity(Youtube360PlayerView.class, intent).setup().get();
        String html = shadowOf((android.webkit.WebView) activity.findViewById(R.id.webView)).getLastLoadData().data;
        assertTrue(html, html.contains("src=\"http://www.youtube.com/embed/a%20b%2Fc?rel=0"));
        // Back sets RESULT_OK before finishing.
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
