package unnamed;

import android.webkit.WebViewClient;

/** Keeps the pages a WebView opens inside that WebView. */
public final class WebClient extends WebViewClient {
}
