// Stand-in for the YouTube Android Player API's internal exception that wraps a failed call to the
// player service.
package com.google.android.youtube.player.internal;

public final class q extends RuntimeException {
    public q(Throwable cause) {
        super(cause);
    }
}
