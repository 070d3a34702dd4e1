package unnamed

import com.seltevex.android.sdk.proview.feature.base.State

/**
 * A parent of the hardware check steps.
 */
interface HwCheckView {
    fun showStepText()

    fun hideStepText()

    fun onStateChanged(state: State)

    fun applyStepTextColor()

    fun applyAlternateStepTextColor()

    fun noOp() {}
}
