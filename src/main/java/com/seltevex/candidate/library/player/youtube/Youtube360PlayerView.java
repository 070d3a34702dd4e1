/*
 * Shows a YouTube video inside a WebView instead of a native player. The "video_path" extra is
 * URI-encoded and placed into an embed iframe URL, which is loaded as inline HTML with JavaScript
 * enabled. The iframe asks for autoplay and allows fullscreen. Pressing back closes the screen
 * with RESULT_OK.
 */
package com.seltevex.candidate.library.player.youtube;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.seltevex.candidate.library.player.R;

import kotlin.jvm.internal.Intrinsics;

public final class Youtube360PlayerView extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_webview);
        WebView youtubeWebView = findViewById(R.id.webView);
        // Uri.encode escapes characters such as '/', '?' and '&', so the extra can only fill the
        // single path segment after "embed/" and cannot add query parameters.
        String source = Uri.encode(this.getIntent().getStringExtra("video_path"));
        if (youtubeWebView != null) {
            // Keeps the pages the WebView opens inside that WebView.
            youtubeWebView.setWebViewClient(new WebViewClient());
            WebSettings webSettings = youtubeWebView.getSettings();
            // Throws a NullPointerException naming "settings" if the WebView returned no settings
            // object.
            Intrinsics.checkNotNullParameter(webSettings, "settings");

            // The embedded player inside the iframe is script-driven, so it needs JavaScript to
            // play.
            webSettings.setJavaScriptEnabled(true);
            String frameVideo = "<iframe width=\"100%\" height=\"100%\" src=\"http://www.youtube.com/embed/" + source + "?rel=0&modestbranding=1&showinfo=0&autoplay=1&fs=1\" frameborder=\"0\" allowfullscreen> </iframe>";
            // The markup is passed as a data string rather than a URL, so the iframe is the only
            // thing on the page.
            youtubeWebView.loadData(frameVideo, "text/html", "utf-8");
        }
    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_OK to the caller before closing.
        this.setResult(RESULT_OK);
        this.finish();
    }
}
