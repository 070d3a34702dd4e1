/*
 * Full-screen activity that shows a video whose title, path and start position arrive as intent
 * extras, passing them to the player view and closing when the close icon is tapped.
 */
package com.seltevex.candidate.library.player;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import java.util.HashMap;

public final class FullScreenPlayerView extends AppCompatActivity {
  public HashMap<Integer, View> viewCache;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout must be set before any lookup, or findViewById returns null and the calls below
    // fail.
    setContentView(R.layout.activity_full_screen_player_view);

    TextView textView = (AppCompatTextView) findCachedViewById(R.id.toolbarTitle);
    textView.setText(getIntent().getStringExtra("video_title"));

    AndExoPlayerView playerView = (AndExoPlayerView) findCachedViewById(R.id.andExoPlayerView);
    playerView.setLifeCycleOwner(this);

    String path = getIntent().getStringExtra("video_path");
    // Defaults to 0 when the intent carries no start position.
    long position = getIntent().getLongExtra("video_start_pos", 0L);
    playerView.videoPath = path;
    playerView.startPosition = position;

    ((AppCompatImageView) findCachedViewById(R.id.ivClose)).setOnClickListener(v -> finish());
  }

  // Looks up a view by id once and caches it for later calls.
  public View findCachedViewById(int id) {
    if (viewCache == null) {
      viewCache = new HashMap<>();
    }
    View view = viewCache.get(id);
    // A null lookup result is cached too, but get still returns null, so that id is looked up
    // again on each call.
    if (view == null) {
      view = findViewById(id);
      viewCache.put(id, view);
    }
    return view;
  }
}
