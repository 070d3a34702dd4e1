// Stand-in for Facebook's Stetho debug bridge (com.facebook.stetho:stetho), which no registry here
// serves: the SDK calls it only to turn on debugging tools, so this does nothing.
package com.facebook.stetho;

import android.content.Context;

public final class Stetho {
    private Stetho() {
    }

    public static void initializeWithDefaults(Context context) {
    }
}
