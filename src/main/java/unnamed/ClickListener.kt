/*
 * Routes clicks from an EnvTestRecordCompleteFragment by an integer kind. Kind 0 removes the
 * screen and asks for a retake, kind 1 submits the recorded video, and any other kind does
 * nothing. In both handled cases, target must be that fragment, or the cast throws.
 */
package unnamed

import android.view.View
import com.seltevex.android.sdk.proview.feature.preflight.feature.environment.EnvStateChangeListener
import com.seltevex.android.sdk.proview.feature.preflight.feature.environment.EnvTestParentFragment
import com.seltevex.android.sdk.proview.feature.preflight.feature.environment.states.EnvironmentBaseState
import timber.log.Timber

internal class ClickListener(private val kind: Int, private val target: Any) :
    View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                Timber.i("Terminating EnvTestRecordCompleteFragment")
                ((target as EnvTestRecordCompleteFragment).requireParentFragment() as EnvTestParentFragment)
                    .childFragmentManager.popBackStackImmediate()
                // The retake state is posted only after popBackStackImmediate has run
                // synchronously, so the record-complete screen is already off the stack when the
                // state arrives; target is smart-cast by the cast above.
                target.viewModel.postState(
                    EnvironmentBaseState.EnvVideoRetakeState
                )
            }
            1 -> {
                // The parent fragment must implement EnvStateChangeListener, or this cast throws
                // ClassCastException; its videoUrl is sent together with the fragment's own
                // videoPath.
                val videoUrl = ((target as EnvTestRecordCompleteFragment).requireParentFragment() as EnvStateChangeListener).videoUrl
                target.viewModel.postState(
                    EnvironmentBaseState.EnvVideoSubmitState(
                        target.videoPath,
                        videoUrl
                    )
                )
            }
        }
    }
}
