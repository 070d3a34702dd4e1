// Stand-in for the Play services task executors (not served here): DEFAULT runs listeners on the
// main thread.
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class ListenerExecutors {
    public static final Executor DEFAULT = command -> new Handler(Looper.getMainLooper()).post(command);

    private ListenerExecutors() {
    }
}
