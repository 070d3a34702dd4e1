/*
 * Hosts a hardware check in one parent fragment picked from the intent's type extra, and as
 * PreFlightStateManager tells its steps which flow runs. start packs the type and TBIInputData
 * into the intent, and onCreate reads them back. Back presses go through checkRunning, which the
 * steps switch with setCheckRunning.
 */
package com.seltevex.android.sdk.proview.feature.hwcheck

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.seltevex.android.sdk.proview.R
import com.seltevex.android.sdk.proview.data.models.proview.flow.PreFlightFlow
import com.seltevex.android.sdk.proview.data.models.tbi.TBIInputData
import com.seltevex.android.sdk.proview.feature.preflight.base.PreFlightStateManager
import unnamed.AudioCheckParentFragment
import unnamed.BaseFragment
import unnamed.HWCheckType
import unnamed.HwCheckParentFragment
import unnamed.hwCheckFireCallbackAndReturn

/**
 * Runs a hardware check of the given type and broadcasts its result: the full check
 * (HwCheckParentFragment) or, in the middle of a section, the audio check alone
 * (AudioCheckParentFragment). Back while the check runs goes to the current step, which asks
 * before cancelling.
 */
class HWCheckActivity : AppCompatActivity(), PreFlightStateManager {

    /**
     * Starts true, so back is intercepted until a step calls setCheckRunning(false).
     */
    private var checkRunning = true

    /**
     * Read from the intent on each access; a missing extra, or one of another type, falls back to
     * AUTOMATED.
     */
    private val type: HWCheckType
        get() = intent.getSerializableExtra(ARG_TYPE) as? HWCheckType ?: HWCheckType.AUTOMATED

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.proview_activity_hw_check)
        // Only on a fresh start: after recreation the fragment manager restores the parent, and a
        // new one would replace it and restart the check.
        if (savedInstanceState == null) {
            val parent = if (type == HWCheckType.IN_MIDDLE_HW) {
                AudioCheckParentFragment()
            } else {
                HwCheckParentFragment().also {
                    it.arguments = Bundle().apply {
                        // Without TBI data in the intent, a default TBIInputData with isTbi false
                        // is passed on.
                        putParcelable(ARG_TBI_DATA, intent.getParcelableExtra<TBIInputData>(ARG_TBI_DATA) ?: TBIInputData())
                    }
                }
            }
            supportFragmentManager.beginTransaction().replace(R.id.hwCheckContainer, parent).commit()
        }
    }

    /**
     * Only TBI selects the TBI flow; IN_MIDDLE_HW, AUTOMATED and any other type map to PROVIEW.
     */
    override fun getFlow(): PreFlightFlow = if (type == HWCheckType.TBI) PreFlightFlow.TBI else PreFlightFlow.PROVIEW

    fun setCheckRunning(running: Boolean) {
        checkRunning = running
    }

    override fun onBackPressed() {
        if (!checkRunning) {
            super.onBackPressed()
            return
        }
        // The current step is the child in container_state_fragment of the parent fragment in
        // hwCheckContainer.
        val step = supportFragmentManager.findFragmentById(R.id.hwCheckContainer)
            ?.childFragmentManager?.findFragmentById(R.id.container_state_fragment)
        if (step is BaseFragment) {
            step.onBackPressed()
        } else {
            // With no step to take the back press, the check ends through
            // hwCheckFireCallbackAndReturn with code 106.
            hwCheckFireCallbackAndReturn(106)
        }
    }

    companion object {
        private const val ARG_TYPE = "args_hw_check_type"
        internal const val ARG_TBI_DATA = "args_tbi_data_parent"

        @JvmStatic
        fun start(context: Context, type: HWCheckType, data: TBIInputData) {
            // When started from a non-activity context, such as the application, startActivity
            // needs FLAG_ACTIVITY_NEW_TASK.
            context.startActivity(
                Intent(context, HWCheckActivity::class.java)
                    .putExtra(ARG_TYPE, type)
                    .putExtra(ARG_TBI_DATA, data)
                    .apply { if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
            )
        }
    }
}
