/*
 * Pairs each hardware-check and proctoring event with a string resource and resolves it to text on
 * request. The enum only maps events to messages and keeps no state.
 */
package unnamed

import android.content.Context
import androidx.annotation.StringRes
import com.seltevex.android.sdk.proview.R

/**
 * Events of the hardware check and of proctoring, each with the message shown for it.
 */
enum class PermissionEvent(@StringRes private val messageRes: Int) {
    WINDOW_FOCUS_OUT(R.string.proview_event_window_focus_out),
    FACE_DETECTED(R.string.proview_event_face_detected),
    FACE_NOT_DETECTED(R.string.proview_event_face_not_detected),
    MULTIPLE_FACES_DETECTED(R.string.proview_event_multiple_faces_detected),
    HEADSET_CONNECTED(R.string.proview_event_headset_connected),
    HEADSET_DISCONNECTED(R.string.proview_event_headset_disconnected),
    CAMERA_PERMISSION_GRANTED(R.string.proview_event_camera_permission_granted),
    CAMERA_PERMISSION_DENIED(R.string.proview_event_camera_permission_denied),
    MICROPHONE_PERMISSION_GRANTED(R.string.proview_event_microphone_permission_granted),
    MICROPHONE_PERMISSION_DENIED(R.string.proview_event_microphone_permission_denied),
    BATTERY_LOW(R.string.proview_event_battery_low),
    BATTERY_OKAY(R.string.proview_event_battery_okay),
    HARDWARE_TEST_PASSED(R.string.proview_event_hardware_test_passed);

    /**
     * Resolved against the given context on each call, so the text follows that context's
     * language, for example one returned by LocaleProvider.applyLocale.
     */
    fun getMessage(context: Context): String = context.getString(messageRes)
}
