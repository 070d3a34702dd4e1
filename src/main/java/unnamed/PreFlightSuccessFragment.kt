/*
 * Shows the final pre-flight success screen, with the title and description chosen by the flow
 * read from the parent fragment or activity (default TBI). The start button is wired to
 * PreFlightStartClickListener. If any setup step throws, the error is logged and proceed is called
 * at once. The analytics event, HARDWARE_TEST_PASSED and the client log are still sent, and the
 * view is still returned.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.seltevex.android.sdk.proview.R
import com.seltevex.android.sdk.proview.analytics.ProviewAnalytics
import com.seltevex.android.sdk.proview.data.models.proview.flow.PreFlightFlow
import com.seltevex.android.sdk.proview.feature.base.State
import com.seltevex.android.sdk.proview.feature.preflight.base.PreFlightStateManager
import timber.log.Timber

class PreFlightSuccessFragment : BaseFragment() {

    override fun getState() = State.SUCCESS

    /**
     * Does nothing when the fragment has no context; it needs mView already inflated, so it is
     * only called from onCreateView after inflation.
     */
    private fun setDescription(@StringRes descriptionRes: Int) =
        context?.let {
            mView.findViewById<AppCompatTextView>(R.id.tvPlaceHolderDescription).text = it.getString(
                descriptionRes
            )
        }

    private fun setTitle(@StringRes titleRes: Int) = context?.let {
        mView.findViewById<AppCompatTextView>(R.id.tvPlaceHolderTitle).text = it.getString(titleRes)
    }

    private lateinit var mView: View

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(R.layout.proview_fragment_pre_flight_success, container, false)
        try {
            setupViews()
            // The same lookup as in the hardware check: parent fragment first, then activity,
            // otherwise TBI.
            val flow = when {
                parentFragment is PreFlightStateManager -> (parentFragment as PreFlightStateManager).getFlow()
                activity is PreFlightStateManager -> (activity as PreFlightStateManager).getFlow()
                else -> PreFlightFlow.TBI
            }
            mView.findViewById<AppCompatButton>(R.id.btStartTest)
                .setOnClickListener(PreFlightStartClickListener(this))
            when (flow) {
                PreFlightFlow.TBI -> {
                    setTitle(R.string.proview_txt_pre_flight_default_success_title)
                    setDescription(R.string.proview_txt_pre_flight_default_success_description)
                }
                PreFlightFlow.AUTH -> {
                    setTitle(R.string.proview_txt_pre_flight_auth_success_title)
                    setDescription(R.string.proview_txt_pre_flight_auth_success_description)
                }
                PreFlightFlow.ENROLLMENT -> {
                    setTitle(R.string.proview_txt_pre_flight_enrollment_success_title)
                    setDescription(R.string.proview_txt_pre_flight_enrollment_success_description)
                }
                PreFlightFlow.PROVIEW -> {
                    setTitle(R.string.proview_txt_pre_flight_proview_success_title)
                    setDescription(R.string.proview_txt_pre_flight_proview_success_description)
                }
            }
        } catch (e: Exception) {
            // Any failure in setup moves straight ahead via proceed rather than leaving a partly
            // labelled screen; the steps after the catch still run.
            Timber.e(e)
            proceed()
        }
        // These run whether setup succeeded or not, so HARDWARE_TEST_PASSED is reported on the
        // proceed path too.
        ProviewAnalytics.logEvent(AnalyticsEvent.PRE_FLIGHT_SUCCESS_SCREEN.eventName)
        reportEvent(PermissionEvent.HARDWARE_TEST_PASSED)
        clientLogI("Screen Shown : PreFlight Success")

        return mView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
