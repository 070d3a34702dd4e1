package unnamed

import com.seltevex.android.sdk.proview.feature.base.State

/**
 * A parent of the hardware check steps. The two parents name their methods differently, so each
 * pair of names below is one method: a parent overrides one name and the other reaches it.
 */
interface HwCheckView {
    fun showStepText()

    fun hideStepText()

    fun onStateChanged(aState: State): Unit = setState(aState)

    fun setState(state: State): Unit = onStateChanged(state)

    fun applyStepTextColor(): Unit = setStepActiveColor()

    fun setStepActiveColor(): Unit = applyStepTextColor()

    fun applyAlternateStepTextColor(): Unit = setStepAlternateColor()

    fun setStepAlternateColor(): Unit = applyAlternateStepTextColor()

    fun noOp() {}
}
