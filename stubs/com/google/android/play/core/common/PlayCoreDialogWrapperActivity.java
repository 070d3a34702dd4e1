// Stand-in for play-core 1.x's PlayCoreDialogWrapperActivity (play-core 1.x is not served, and the
// served core-common's class of this name lacks a(Context)). The store's dialogs it would host are
// never shown here, so preparing it does nothing.
package com.google.android.play.core.common;

import android.app.Activity;
import android.content.Context;

public class PlayCoreDialogWrapperActivity extends Activity {
    public static void a(Context context) {
    }
}
