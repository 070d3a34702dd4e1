/*
 * Ties a VideoView to a lifecycle once setLifeCycleOwner has registered it. On each start it loads
 * videoPath and plays from startPosition. On each stop it saves the current position into
 * startPosition and then stops playback. While videoPath is null, both events are ignored.
 */
package com.seltevex.candidate.library.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Plays videoPath from startPosition (ms) while its lifecycle owner is started, with the
 * platform's video view.
 */
public class AndExoPlayerView extends VideoView implements LifecycleEventObserver {
    public String videoPath;
    public long startPosition;

    public AndExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLifeCycleOwner(LifecycleOwner owner) {
        owner.getLifecycle().addObserver(this);
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_START && videoPath != null) {
            setVideoPath(videoPath);
            // startPosition is a long in milliseconds and is narrowed to int, as seekTo takes.
            seekTo((int) startPosition);
            start();
        } else if (event == Lifecycle.Event.ON_STOP && videoPath != null) {
            // Read before stopPlayback releases the player, so the next ON_START resumes from this
            // point.
            startPosition = getCurrentPosition();
            stopPlayback();
        }
    }
}
