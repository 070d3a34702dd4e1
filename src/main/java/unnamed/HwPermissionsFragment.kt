/*
 * Shows the hardware-permission screen as a pager of one or two pages, chosen by the pre-flight
 * flow that onAttach reads from the parent fragment or activity. TBI and PROVIEW get only the
 * permission page. AUTH and ENROLLMENT add an enrollment page at index 1, and navigateToStep moves
 * there instead of proceeding. reportPermissionStatus runs on reset, retry and navigation, sending
 * each grant event once per instance but each denial every time. The back arrow and onBackPressed
 * both return from page 1 to page 0. onAttach must set preFlightFlow before onCreateView and the
 * step methods read it.
 */
package unnamed

import android.Manifest
import android.content.Context
import android.os.BatteryManager
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import com.seltevex.android.sdk.proview.R
import com.seltevex.android.sdk.proview.analytics.ProviewAnalytics
import com.seltevex.android.sdk.proview.data.models.proview.flow.PreFlightFlow
import com.seltevex.android.sdk.proview.feature.base.State
import com.seltevex.android.sdk.proview.feature.preflight.base.PreFlightStateManager
import com.seltevex.android.sdk.proview.utils.customeview.generic.NonSwipableViewPager

internal class HwPermissionsFragment : BaseFragment() {

    /**
     * Back from page 1 returns to the camera intro; on page 0 it offers to leave the app instead.
     */
    override fun onBackPressed() {
        val pager = mView.findViewById<NonSwipableViewPager>(R.id.permissionLayoutViewPager)
        if (pager.currentItem == 1) {
            showCameraIntro()
        } else {
            exitAppDialog.show()
        }
    }

    override fun onShow() {
        showFragment(this)
    }

    override fun onReset() {
        reportPermissionStatus()
        setCurrentState(getState())
        val pager = mView.findViewById<NonSwipableViewPager>(R.id.permissionLayoutViewPager)
        pager.currentItem = 0
    }

    /**
     * AUTH and ENROLLMENT stop on the enrollment page first, and its Start button calls proceed
     * later; resetPageState runs before either branch.
     */
    override fun navigateToStep() {
        reportPermissionStatus()
        resetPageState()
        when (preFlightFlow) {
            PreFlightFlow.PROVIEW -> proceed()
            PreFlightFlow.TBI -> proceed()
            PreFlightFlow.AUTH -> showMicrophoneStep()
            PreFlightFlow.ENROLLMENT -> showMicrophoneStep()
        }
    }

    /**
     * Same steps as onReset, but it also clears any shown error by setting an empty message.
     */
    override fun onRetry() {
        reportPermissionStatus()
        setCurrentState(getState())
        setErrorMessage("")
        val pager = mView.findViewById<NonSwipableViewPager>(R.id.permissionLayoutViewPager)
        pager.currentItem = 0
    }

    override fun getState() = State.PERMISSION

    /**
     * The order in listOf makes the permission page index 0 and the enrollment page index 1, which
     * showCameraIntro and showMicrophoneStep rely on; the !! throws if context was null.
     */
    private fun initPermissionPages() {
        permissionView = context?.inflate(R.layout.proview_layout_permission, mView.findViewById<NonSwipableViewPager>(R.id.permissionLayoutViewPager))
        enrollmentView = context?.inflate(R.layout.proview_layout_permission_enrollment, mView.findViewById<NonSwipableViewPager>(R.id.permissionLayoutViewPager))
        pageViews.addAll(listOf(permissionView!!, enrollmentView!!))
    }

    /**
     * The flags make grant events fire once per instance, while denials have no flag. For example,
     * three retries with the camera still denied send CAMERA_PERMISSION_DENIED three times.
     * Nothing here sets a flag back to false.
     */
    private fun reportPermissionStatus() {
        if (hasPermission(Manifest.permission.CAMERA)) {
            if (!cameraGranted) {
                cameraGranted = true
                reportEvent(PermissionEvent.CAMERA_PERMISSION_GRANTED)
            }
        } else {
            reportEvent(PermissionEvent.CAMERA_PERMISSION_DENIED)
        }
        if (hasPermission(Manifest.permission.RECORD_AUDIO)) {
            if (!microphoneGranted) {
                microphoneGranted = true
                reportEvent(PermissionEvent.MICROPHONE_PERMISSION_GRANTED)
            }
        } else {
            reportEvent(PermissionEvent.MICROPHONE_PERMISSION_DENIED)
        }
    }

    /**
     * Used by TBI and PROVIEW; enrollmentView stays null, so every safe call on it is skipped in
     * these flows.
     */
    private fun initSinglePage() {
        permissionView = context?.inflate(R.layout.proview_layout_permission, mView.findViewById<NonSwipableViewPager>(R.id.permissionLayoutViewPager))
        pageViews.add(permissionView!!)
    }

    private lateinit var mView: View
    private var permissionView: View? = null
    private var enrollmentView: View? = null
    /**
     * Set once a grant has been reported, so later checks stay silent.
     */
    private var cameraGranted = false
    private var microphoneGranted = false
    /**
     * Assigned in onAttach; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var preFlightFlow: PreFlightFlow
    /**
     * Hides the back arrow because page 0 has no earlier page to return to.
     */
    private fun showCameraIntro() {
        val pager = mView.findViewById<NonSwipableViewPager>(R.id.permissionLayoutViewPager)
        pager.currentItem = 0
        mView.findViewById<AppCompatTextView>(R.id.tvHeading).text = getString(R.string.proview_we_are_going_to_test_your_camera_and_n_audio_quality_in_next_few_screens)
        mView.findViewById<AppCompatImageView>(R.id.ivBack).inVisible()
    }
    private fun showMicrophoneStep() {
        val pager = mView.findViewById<NonSwipableViewPager>(R.id.permissionLayoutViewPager)
        pager.currentItem = 1
        mView.findViewById<AppCompatImageView>(R.id.ivBack).visible()
        // TBI and PROVIEW share the camera-and-audio heading; only AUTH and ENROLLMENT get
        // identity wording.
        mView.findViewById<AppCompatTextView>(R.id.tvHeading).text = when (preFlightFlow) {
            PreFlightFlow.TBI -> getString(R.string.proview_we_are_going_to_test_your_camera_and_n_audio_quality_in_next_few_screens)
            PreFlightFlow.AUTH -> getString(R.string.proview_to_verify_your_identify_you_need_to_complete_the_following_steps)
            PreFlightFlow.ENROLLMENT -> getString(R.string.proview_to_register_your_identify_you_need_to_complete_the_following_steps)
            PreFlightFlow.PROVIEW -> getString(R.string.proview_we_are_going_to_test_your_camera_and_n_audio_quality_in_next_few_screens)
        }
        // enrollmentView is null in single-page flows, so this header update only happens for AUTH
        // and ENROLLMENT.
        enrollmentView?.findViewById<AppCompatTextView>(R.id.proviewHeader)?.text = when (preFlightFlow) {
            PreFlightFlow.TBI -> getString(R.string.proview_steps_to_register)
            PreFlightFlow.AUTH -> getString(R.string.proview_steps_to_authenticate)
            PreFlightFlow.ENROLLMENT -> getString(R.string.proview_steps_to_register)
            PreFlightFlow.PROVIEW -> getString(R.string.proview_steps_to_register)
        }
    }
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment is checked before the activity; if neither implements
        // PreFlightStateManager, the flow falls back to TBI.
        preFlightFlow = when {
            parentFragment is PreFlightStateManager -> (parentFragment as PreFlightStateManager).getFlow()
            activity is PreFlightStateManager -> (activity as PreFlightStateManager).getFlow()
            else -> PreFlightFlow.TBI
        }
    }
    /**
     * Handed to PermissionPagerAdapter and cleared in onDestroyView, so a rebuilt view does not
     * append its pages a second time.
     */
    private val pageViews = mutableListOf<View>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initialize()
        ProviewAnalytics.logEvent(AnalyticsEvent.HW_CHECK_SCREEN.eventName)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.proview_fragment_hw_permissions, container, false)
        // Pages must be added here before the adapter below is built from pageViews.
        when (preFlightFlow) {
            PreFlightFlow.TBI -> {
                initSinglePage()
            }
            PreFlightFlow.AUTH -> {
                initPermissionPages()
                // AUTH reuses the enrollment layout but hides the registration group and relabels
                // the face and voice entries.
                enrollmentView?.apply {
                    findViewById<Group>(R.id.groupIDRegister)?.apply {
                        visibility = View.GONE
                        requestLayout()
                    }
                    findViewById<AppCompatTextView>(R.id.tvFacePlaceHolder)?.text = getString(R.string.proview_face_verification)
                    findViewById<AppCompatTextView>(R.id.tvVoicePlaceHolder)?.text = getString(R.string.proview_microphone_check)
                }
            }
            PreFlightFlow.ENROLLMENT -> {
                initPermissionPages()
            }
            PreFlightFlow.PROVIEW -> {
                initSinglePage()
            }
        }
        mView.findViewById<NonSwipableViewPager>(R.id.permissionLayoutViewPager).apply {
            adapter = PermissionPagerAdapter(requireContext(), pageViews)
        }.also { Log.d("HwPermissionsFragment", "setViewPager: " + it.resources.getBoolean(R.bool.proview_tablet)) }.also {
            // On phones (proview_tablet false), padding is left unclipped and pages are set 24
            // pixels apart; tablets keep the pager defaults.
            if (!it.resources.getBoolean(R.bool.proview_tablet)) {
                it.clipToPadding = false
                it.pageMargin = 24
            }
        }

        permissionView?.findViewById<AppCompatButton>(R.id.btNext)?.setOnClickListener { proceed() }
        enrollmentView?.findViewById<AppCompatButton>(R.id.btnStart)?.setOnClickListener { proceed() }
        mView.findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener { showCameraIntro() }
        // -1 stands for a missing battery service, in which case neither battery event is sent.
        // Otherwise a level of 19 reports BATTERY_LOW and 20 reports BATTERY_OKAY.
        val batteryManager = activity?.getSystemService(Context.BATTERY_SERVICE) as BatteryManager?
        val batteryLevel = batteryManager?.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) ?: -1
        if (batteryLevel != -1) {
            if (batteryLevel < 20) {
                reportEvent(PermissionEvent.BATTERY_LOW)
            } else {
                reportEvent(PermissionEvent.BATTERY_OKAY)
            }
        }
        clientLogI("Screen Shown : Hardware Check")

        // mView was inflated without attaching to container, so it has no parent and its rootView
        // is mView itself.
        return mView.rootView
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // The pages belong to the destroyed view; onCreateView inflates them anew.
        pageViews.clear()
    }
}
