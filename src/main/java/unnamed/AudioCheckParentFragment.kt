/*
 * Hosts the audio check step inside a hardware-check flow and reacts to state changes. Each state
 * other than SUCCESS, including the initial INIT, puts a new AudioCheckFragment with an empty
 * TBIInputData into the child container. SUCCESS marks the host activity's check as no longer
 * running and fires the completion callback. onCreateView replays the stored state, so every
 * recreated view shows the child again, while the step label starts hidden and is toggled and
 * recolored through the HwCheckView methods.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.seltevex.android.sdk.proview.R
import com.seltevex.android.sdk.proview.data.models.tbi.TBIInputData
import com.seltevex.android.sdk.proview.feature.base.State
import com.seltevex.android.sdk.proview.feature.hwcheck.HWCheckActivity

class AudioCheckParentFragment : BaseHwCheckParentFragment(), HwCheckView {

    /**
     * Set in onCreateView. The step-label methods read it, so calling them earlier throws.
     */
    private lateinit var currentView: View
    /**
     * Starts at INIT, so the first onCreateView shows the audio check child.
     */
    private var currentState = State.INIT

    override fun hideStepText() {
        currentView.findViewById<View>(R.id.tvStep).inVisible()
    }

    override fun onStateChanged(state: State) {
        this.currentState = state
        when {
            // SUCCESS ends the audio check and reports its result
            state != State.SUCCESS -> {
                // A fresh empty TBIInputData is passed each time, so nothing from an earlier child
                // carries over.
                val data = TBIInputData()
                val fragment = AudioCheckFragment()
                val bundle = Bundle()
                bundle.putParcelable("args_tbi_data", data)
                fragment.arguments = bundle
                replaceChildFragment(
                    R.id.container_state_fragment,
                    fragment
                )
            }
            else -> {
                (requireActivity() as HWCheckActivity).setCheckRunning(false)
                // The cast on the previous line requires the host to be an HWCheckActivity; any
                // other activity makes it throw ClassCastException.
                hwCheckFireCallbackAndReturn(104)
            }
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        currentView = inflater.inflate(R.layout.proview_fragment_hwcheck_parent, container, false)
        onStateChanged(currentState)
        return currentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hideStepText()
    }

    /**
     * Set Step Active Color
     */
    override fun applyStepTextColor() {
        // Does nothing once the fragment is detached and context is null.
        val context = context
        if (context != null) {
            currentView.findViewById<AppCompatTextView>(R.id.tvStep).setTextColor(ContextCompat.getColor(context, R.color.proviewColorPreflightStepText))
        }
    }

    /**
     * Set Step Alternate Color
     */
    override fun applyAlternateStepTextColor() {
        // Same null guard as applyStepTextColor, with the alternate color.
        val context = context
        if (context != null) {
            currentView.findViewById<AppCompatTextView>(R.id.tvStep).setTextColor(ContextCompat.getColor(context, R.color.proviewColorPreflightStepTextAlternate))
        }
    }

    /**
     * Show Step Text
     */
    override fun showStepText() {
        currentView.findViewById<View>(R.id.tvStep).visible()
    }

    /**
     * Destroy View
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
