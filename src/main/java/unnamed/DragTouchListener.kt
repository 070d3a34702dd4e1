package unnamed

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import com.seltevex.candidate.utils.customviews.generic.LockableScrollView

/**
 * Drags the handle under the question panel up and down: the guideline that ends the panel follows
 * the finger between dragLimit and questionHeightRatio (parts of the layout's height). The
 * question scrolls only while the panel is open as far as it goes.
 */
class DragTouchListener(
    private val layout: ConstraintLayout,
    private val handle: AppCompatImageView,
    private val scrollView: LockableScrollView,
    private val guideline: Guideline,
    private val dragLimit: Float,
    private val questionHeightRatio: Float
) : View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // The guideline's percent is a part of the height of the layout that holds it.
        val parent = guideline.parent as? View ?: layout
        if (parent.height == 0) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> scrollView.setScrollingEnabled(false)
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                val location = IntArray(2)
                parent.getLocationOnScreen(location)
                val percent = ((event.rawY - location[1]) / parent.height)
                    .coerceIn(dragLimit, maxOf(dragLimit, questionHeightRatio))
                guideline.setGuidelinePercent(percent)
                scrollView.setScrollingEnabled(percent >= questionHeightRatio)
                handle.isPressed = event.actionMasked == MotionEvent.ACTION_MOVE
            }
            else -> return false
        }
        return true
    }
}
