/*
 * Lets a host receive named events with optional parameters, and exceptions, through two separate
 * methods.
 */
package unnamed;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface AnalyticsEventCallback {

    void onEvent(@NonNull String eventName, @Nullable Bundle eventParams);

    void onException(@NonNull Exception exception);
}
