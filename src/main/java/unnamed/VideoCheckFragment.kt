/*
 * Camera step of the hardware check. It embeds a camera wizard fragment, and Next calls proceed.
 * As CameraActions it is told of camera and recording errors. Both are logged and passed, with
 * their message, to the host activity's hardware-check callback. The recording callbacks do
 * nothing here.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.seltevex.android.lib.media.CameraActions
import com.seltevex.android.sdk.proview.R
import com.seltevex.android.sdk.proview.feature.base.State

/**
 * The camera step of the hardware check: the camera wizard's preview, Next goes on. A camera that
 * cannot be used fails the check with the camera's message.
 */
class VideoCheckFragment : BaseFragment(), CameraActions {

    override fun getState() = State.VIDEO_CHECK

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initialize()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.proview_fragment_video_check, container, false)
        view.findViewById<Button>(R.id.btVideoCheckNext).setOnClickListener { proceed() }
        // The wizard is added only on first creation. After recreation the child fragment manager
        // restores it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.videoCheckCameraContainer, CameraWizardFragment.newInstance(configuration = CameraWizardConfig.DEFAULT))
                .commit()
        }
        clientLogI("Screen Shown : Video Check")
        return view
    }

    override fun onCameraError(message: String) {
        // The host is reached through a safe cast, so nothing is reported when it is not an
        // AppCompatActivity.
        clientLogE("Camera check failed : $message")
        (activity as? AppCompatActivity)?.hwCheckFireCallbackAndReturn(105, null, message)
    }

    override fun onRecordingError(message: String) = onCameraError(message)

    override fun startRecording() {}

    override fun stopRecording() {}

    override fun onVideoSaved(path: String) {}

    override fun onRecordingStarted() {}

    override fun release() {}
}
