/*
 * On a press, the listener records the gap between the view's corner and the finger in screen
 * coordinates. Each move then places the view at the finger plus that gap, clamped so the view
 * stays inside its parent.
 */
package unnamed

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import com.seltevex.android.sdk.proview.view.ProctorCameraView

/** Lets the candidate drag the proctor camera preview around, within its parent. */
class ProctorTouchListener(val cameraView: ProctorCameraView) : View.OnTouchListener {
    /**
     * The gap from the finger's raw screen x to the view's x. It is set on each press and reused
     * for every move of that drag.
     */
    private var offsetX = 0f
    private var offsetY = 0f

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // A view whose parent is not a View has no bounds to clamp to, so the touch is not
        // consumed.
        val parent = view.parent as? View ?: return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                offsetX = view.x - event.rawX
                offsetY = view.y - event.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                // Example: a parent 1080 wide and a view 300 wide give the range 0..780. If the
                // view is wider than its parent, maxOf keeps the range at 0..0.
                view.x = (event.rawX + offsetX).coerceIn(0f, maxOf(0f, (parent.width - view.width).toFloat()))
                view.y = (event.rawY + offsetY).coerceIn(0f, maxOf(0f, (parent.height - view.height).toFloat()))
            }
            else -> return false
        }
        return true
    }
}
