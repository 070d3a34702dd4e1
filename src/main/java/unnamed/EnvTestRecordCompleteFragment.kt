package unnamed

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.seltevex.android.sdk.proview.feature.preflight.feature.environment.EnvTestViewModel
import java.io.File

/** The environment test's last step: the recorded video, to retake or submit (ClickListener). */
class EnvTestRecordCompleteFragment : Fragment() {
    val viewModel: EnvTestViewModel by lazy { ViewModelProvider(requireActivity()).get(EnvTestViewModel::class.java) }

    val videoPath: String
        get() = File(requireContext().cacheDir, "environment_test.mp4").path
}
