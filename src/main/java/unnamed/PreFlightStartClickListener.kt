package unnamed

import android.view.View
import androidx.fragment.app.Fragment

/**
 * The start button of the success step: moves the check on.
 */
class PreFlightStartClickListener(private val fragment: Fragment) : View.OnClickListener {
    override fun onClick(view: View) {
        (fragment as? BaseFragment)?.proceed()
    }
}
