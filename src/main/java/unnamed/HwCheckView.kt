package unnamed

import com.seltevex.android.sdk.proview.feature.base.State

/**
 * A parent of the hardware check steps. The two parents name their methods differently, so each
 * pair of names below is one method: a parent overrides one name and the other reaches it.
 */
interface HwCheckView {
    fun showStepText()

    fun hideStepText()

    fun onStateChanged(aState: State) = setState(aState)

    fun setState(state: State) = onStateChanged(state)

    fun applyStepTextColor() = setStepActiveColor()

    fun setStepActiveColor() = applyStepTextColor()

    fun applyAlternateStepTextColor() = setStepAlternateColor()

    fun setStepAlternateColor() = applyAlternateStepTextColor()

    fun noOp() {}
}
