/*
 * Runs a three-step hardware check by swapping one child fragment at a time into a container and
 * keeping a "step X of 3" label in sync. onCreate reads the TBI input data from the arguments, and
 * the audio step gets it later. onCreateView inflates the view and replays the stored state, so a
 * recreated view shows the same step again. Everything flows through onStateChanged: each state
 * maps to a child fragment and a step number. FINISHED instead clears the activity's running flag
 * and fires callback 104.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import com.seltevex.android.sdk.proview.R
import com.seltevex.android.sdk.proview.data.models.tbi.TBIInputData
import com.seltevex.android.sdk.proview.feature.base.State
import com.seltevex.android.sdk.proview.feature.hwcheck.HWCheckActivity

class HwCheckParentFragment : BaseHwCheckParentFragment(), HwCheckView {

    /**
     * Set in onCreateView; every step-text method reads it, so calling any of them before the view
     * exists throws UninitializedPropertyAccessException.
     */
    lateinit var mView: View

    /**
     * Starts at INIT, which falls into the else branch of onStateChanged and so opens the
     * permissions step first.
     */
    private var state: State = State.INIT
    private var tbiInputData: TBIInputData = TBIInputData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments or no parcelable under that key, the default empty TBIInputData is
        // kept.
        arguments?.getParcelable<TBIInputData>(HWCheckActivity.ARG_TBI_DATA)?.let {
            tbiInputData = it
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?

    ): View? {
        mView = inflater.inflate(R.layout.proview_fragment_hwcheck_parent, container, false)
        // Sets step 1 before replaying the state, which may overwrite it. VIDEO_CHECK writes step
        // 2, while SUCCESS leaves whatever text was already there.
        updateStepText(1)
        onStateChanged(state)
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView, so the label already holds its text but stays invisible until
        // showStepText is called.
        hideStepText()
    }

    override fun applyStepTextColor() {
        // With no context (fragment detached) the colour is left unchanged.
        context?.let {
            mView.findViewById<AppCompatTextView>(R.id.tvStep)
                .setTextColor(ContextCompat.getColor(it, R.color.proviewColorPreflightStepText))
        }
    }

    override fun applyAlternateStepTextColor() {
        context?.let {
            mView.findViewById<AppCompatTextView>(R.id.tvStep)
                .setTextColor(ContextCompat.getColor(it, R.color.proviewColorPreflightStepTextAlternate))
        }
    }

    override fun showStepText() {
        mView.findViewById<AppCompatTextView>(R.id.tvStep).visible()
    }

    override fun hideStepText() {
        mView.findViewById<AppCompatTextView>(R.id.tvStep).inVisible()
    }

    override fun noOp() {
        /*Ignore*/
    }

    private fun updateStepText(stepNo: Int) {
        // The total is fixed at 3, so updateStepText(2) formats the placeholder with (2, 3).
        // Nothing is written when there is no context.
        context?.let { c ->
            c.getString(R.string.proview_txt_step_of_placeholder)
                .format(stepNo, 3).also {
                    mView.findViewById<AppCompatTextView>(R.id.tvStep).text = it
                }
        }
    }

    override fun onStateChanged(state: State) {
        this.state = state

        // SUCCESS changes no step text, and every state not listed here shows the permissions
        // fragment as step 1.
        when (state) {
            State.VIDEO_CHECK -> {
                replaceChildFragment(
                    R.id.container_state_fragment,
                    VideoCheckFragment().also {
                        it.arguments = Bundle()
                    }
                )
                updateStepText(2)
            }
            State.AUDIO_CHECK -> {
                replaceChildFragment(
                    R.id.container_state_fragment,
                    AudioCheckFragment().also {
                        // Uses the literal key "args_tbi_data" rather than
                        // HWCheckActivity.ARG_TBI_DATA, so the audio fragment must read this exact
                        // string.
                        it.arguments = bundleOf(
                            "args_tbi_data" to tbiInputData
                        )
                    }
                )
                updateStepText(3)
            }

            State.SUCCESS -> {
                replaceChildFragment(
                    R.id.container_state_fragment,
                    PreFlightSuccessFragment()
                )
            }

            State.FINISHED -> {
                (requireActivity() as HWCheckActivity).setCheckRunning(false)
                hwCheckFireCallbackAndReturn(104)
            }

            else -> {
                replaceChildFragment(
                    R.id.container_state_fragment,
                    HwPermissionsFragment()
                )
                updateStepText(1)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
