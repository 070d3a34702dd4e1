/*
 * Plays the "video_path" video with the YouTube Player API, using the "api_key" extra as the
 * developer key. onResume calls initializePlayer, which registers this activity as the
 * initialization listener. On success, onInitializationSuccess sets up the remote player service:
 * fullscreen button, state and playback listeners, a seek, and a load. On failure,
 * onInitializationFailure shows a recovery dialog or a toast. The dialog's action starts an
 * activity with request code 2020, and onActivityResult retries initialization when that code
 * comes back. onPause and onInitializationSuccess share mYouTubePlayer and savedPosition.
 */
package com.seltevex.candidate.library.player.youtube;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.android.youtube.player.internal.q;
import com.seltevex.candidate.library.player.R;

import java.util.HashMap;
import java.util.Locale;

import unnamed.ErrorReason;
import unnamed.MarketUtils;
import unnamed.NullChecks;
import unnamed.ObjectUtils;
import unnamed.PlaybackEventListener;
import unnamed.PlayerCallbacks;
import unnamed.StateChangeListener;
import unnamed.YouTubePlayer;
import unnamed.YouTubePlayerStub;

/**
 * Hosts the YouTube player. The player is released on every pause and initialized again on every
 * resume. The position is saved in between and restored by seeking, or by loading the video at it
 * in a fresh player.
 */
public final class YoutubePlayerView extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
    /**
     * Handed to the recovery dialog listener, and matched in onActivityResult to start a retry.
     */
    private static final int RECOVERY_DIALOG_REQUEST = 2020;
    /**
     * Set on successful initialization and cleared on pause, so it is null whenever no live player
     * exists.
     */
    public YouTubePlayer mYouTubePlayer;
    /**
     * Position in milliseconds taken at the last pause. It starts at 0, so the first
     * initialization seeks to, and loads from, the beginning.
     */
    public int savedPosition;
    /**
     * Created lazily by initializePlayer and keyed by view id.
     */
    public HashMap<Integer, View> viewCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_youtube);
    }

    @Override
    public void onPause() {
        super.onPause();
        YouTubePlayer player = this.mYouTubePlayer;
        // Without a player (initialization failed, e.g. when the recovery intent leaves this
        // screen) there is nothing to save or release.
        if (this.mYouTubePlayer == null) {
            return;
        }

        // Casting to the stub gives direct access to its remote service. This assumes the player
        // handed over is a YouTubePlayerStub.
        YouTubePlayerStub stub = (YouTubePlayerStub) player;
        int currentTime;
        try {
            currentTime = stub.service.getCurrentTimeMillis();
        } catch (RemoteException e) {
            throw new q(e);
        }
        // Stored before release so the next onInitializationSuccess can seek to it.
        this.savedPosition = currentTime;
        // The released player is not reused, nor read by a later pause; onResume requests a new
        // one.
        stub.release(true);
        this.mYouTubePlayer = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        initializePlayer();
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        if (player == null) {
            NullChecks.throwParameterIsNull("player");
        }

        mYouTubePlayer = player;
        // Supplies the state-change and playback-event callbacks, which are then wrapped in
        // listener adapters bound to this stub.
        PlayerCallbacks callbacks = new PlayerCallbacks(player);
        YouTubePlayerStub stub = (YouTubePlayerStub) player;
        // Every call to the remote player service wraps its RemoteException
        try {
            stub.service.setShowFullscreenButton(true);
        } catch (RemoteException e) {
            throw new q(e);
        }
        try {
            stub.service.setFullscreen(false);
        } catch (RemoteException e) {
            throw new q(e);
        }
        PlayerCallbacks.StateChangeCallback stateChangeCallback = callbacks.stateChangeCallback;
        try {
            stub.service.setPlayerStateChangeListener(new StateChangeListener(stub, stateChangeCallback));
        } catch (RemoteException e) {
            throw new q(e);
        }
        PlayerCallbacks.PlaybackEventCallback playbackEventCallback = callbacks.playbackEventCallback;
        try {
            stub.service.setPlaybackEventListener(new PlaybackEventListener(stub, playbackEventCallback));
        } catch (RemoteException e) {
            throw new q(e);
        }
        // For example, a pause at 42000 ms gives seekToMillis(42000), and on a fresh player also
        // loadVideo(source, 42000).
        int position = this.savedPosition;
        try {
            stub.service.seekToMillis(position);
        } catch (RemoteException e) {
            throw new q(e);
        }
        // A restored player keeps its video; only a fresh player loads "video_path", from the same
        // position.
        if (!wasRestored) {
            String source = this.getIntent().getStringExtra("video_path");
            try {
                stub.service.loadVideo(source, position);
            } catch (RemoteException e) {
                throw new q(e);
            }
        }

    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, ErrorReason errorReason) {
        if (errorReason == null) {
            NullChecks.throwParameterIsNull("errorReason");
        }

        // Only these three reasons get a dialog; every other reason falls through to the toast.
        boolean recoverable = false;
        switch (errorReason) {
            case SERVICE_MISSING:
            case SERVICE_DISABLED:
            case SERVICE_VERSION_UPDATE_REQUIRED:
                recoverable = true;
        }

        if (recoverable) {
            AlertDialog.Builder errorDialogBuilder = new AlertDialog.Builder(this);
            Intent intent = null;
            switch (errorReason) {
                case SERVICE_MISSING:
                case SERVICE_VERSION_UPDATE_REQUIRED:
                    // The missing and outdated cases share one store intent: the market URI with
                    // an "id" query set to the service package name.
                    String packageName = MarketUtils.getServicePackageName(this);
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(MarketUtils.marketUri.buildUpon().appendQueryParameter("id", packageName).build());
                    intent.setPackage("com.android.vending");
                    // Clears the store activity from this task when the task is reset.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    break;
                case SERVICE_DISABLED:
                    // A disabled service opens its application details settings, where the user
                    // can enable it.
                    Uri uri = Uri.fromParts("package", MarketUtils.getServicePackageName(this), null);
                    intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(uri);
            }

            // The listener carries the chosen intent and request code 2020, so the outcome returns
            // to onActivityResult.
            ErrorReason.RecoveryDialogListener listener = new ErrorReason.RecoveryDialogListener(this, intent, RECOVERY_DIALOG_REQUEST);
            Resources resources = this.getResources();
            // Falls back to Locale.getDefault() when the resources, their configuration or its
            // locale is missing.
            Locale locale = resources != null && resources.getConfiguration() != null && resources.getConfiguration().locale != null ? resources.getConfiguration().locale : Locale.getDefault();
            // English defaults. ObjectUtils.addLocale then receives the map with the language
            // code, and then with language and country, for example "de" and then "de_DE".
            HashMap<String, String> messages = new HashMap<>();
            messages.put("error_initializing_player", "An error occurred while initializing the YouTube player.");
            messages.put("get_youtube_app_title", "Get YouTube App");
            messages.put("get_youtube_app_text", "This app won\'t run without the YouTube App, which is missing from your device");
            messages.put("get_youtube_app_action", "Get YouTube App");
            messages.put("enable_youtube_app_title", "Enable YouTube App");
            messages.put("enable_youtube_app_text", "This app won\'t work unless you enable the YouTube App.");
            messages.put("enable_youtube_app_action", "Enable YouTube App");
            messages.put("update_youtube_app_title", "Update YouTube App");
            messages.put("update_youtube_app_text", "This app won\'t work unless you update the YouTube App.");
            messages.put("update_youtube_app_action", "Update YouTube App");
            ObjectUtils.addLocale(messages, locale.getLanguage());
            ObjectUtils.addLocale(messages, locale.getLanguage() + '_' + locale.getCountry());
            String getAppTitle = messages.get("get_youtube_app_title");
            String getAppText = messages.get("get_youtube_app_text");
            String getAppAction = messages.get("get_youtube_app_action");
            String enableAppTitle = messages.get("enable_youtube_app_title");
            String enableAppText = messages.get("enable_youtube_app_text");
            String enableAppAction = messages.get("enable_youtube_app_action");
            String updateAppTitle = messages.get("update_youtube_app_title");
            String updateAppText = messages.get("update_youtube_app_text");
            String updateAppAction = messages.get("update_youtube_app_action");


            AlertDialog.Builder dialogBuilder;
            switch (errorReason) {
                case SERVICE_MISSING:
                    dialogBuilder = errorDialogBuilder.setTitle(getAppTitle).setMessage(getAppText).setPositiveButton(getAppAction, listener);
                    break;
                case SERVICE_DISABLED:
                    dialogBuilder = errorDialogBuilder.setTitle(enableAppTitle).setMessage(enableAppText).setPositiveButton(enableAppAction, listener);
                    break;
                case SERVICE_VERSION_UPDATE_REQUIRED:
                    dialogBuilder = errorDialogBuilder.setTitle(updateAppTitle).setMessage(updateAppText).setPositiveButton(updateAppAction, listener);
                    break;
                // The three cases above match the recoverable set, so this line is reached only if
                // the two switches fall out of step.
                default:
                    throw new IllegalArgumentException("Unexpected errorReason: " + errorReason.name());
            }

            AlertDialog dialog = dialogBuilder.create();
            dialog.show();
        } else {
            // Unrecoverable reasons only show the reason's toString for a long duration.
            Toast.makeText(this.getApplicationContext(), errorReason.toString(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Looks up the player view through the cache, reads and checks the developer key, then starts
     * initialization with this activity as the YouTubePlayer.OnInitializedListener. It is called
     * on every resume and after a recovery result.
     */
    public final void initializePlayer() {
        int youtubeViewId = R.id.youtubeView;
        // Views are looked up once and cached by id
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = this.viewCache.get(youtubeViewId);
        if (view == null) {
            view = this.findViewById(youtubeViewId);
            this.viewCache.put(youtubeViewId, view);
        }
        // The layout's youtubeView is assumed to be a YouTubePlayerView; any other view type makes
        // this cast fail.
        YouTubePlayerView youtubeView = (YouTubePlayerView) view;
        String apiKey = this.getIntent().getStringExtra("api_key");
        ObjectUtils.checkNotEmpty(apiKey, "Developer key cannot be null or empty");
        youtubeView.g.b(youtubeView, apiKey, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored, so a retry happens whether or not the user finished the
        // store or settings step.
        if (requestCode == RECOVERY_DIALOG_REQUEST) {
            initializePlayer();
        }

    }
}
