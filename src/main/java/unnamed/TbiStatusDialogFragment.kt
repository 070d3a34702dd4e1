/*
 * Shows an alert saying too few words were heard. Back and outside taps cannot dismiss it, so its
 * OK button, which calls the listener's onDismiss, is the only way out.
 */
package unnamed

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.seltevex.candidate.R

/** Tells the candidate that too few words were heard in the recorded answer. */
class TbiStatusDialogFragment : DialogFragment() {

    interface TbiStatusListener {
        fun onDismiss()
    }

    var listener: TbiStatusListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        isCancelable = false
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.tbi_status_title)
            .setMessage(R.string.tbi_status_message)
            .setPositiveButton(android.R.string.ok) { _, _ -> listener?.onDismiss() }
            .create()
    }
}
