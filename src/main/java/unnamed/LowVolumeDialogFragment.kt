package unnamed

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.seltevex.candidate.R

/**
 * Tells the candidate that the answer was recorded at a low volume: the check button starts the
 * microphone check, the other one goes on.
 */
class LowVolumeDialogFragment : DialogFragment() {

    interface LowVolumeListener {
        fun onStartHwCheck()
        fun onDismiss()
    }

    var listener: LowVolumeListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        isCancelable = false
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.low_volume_title)
            .setMessage(R.string.low_volume_message)
            .setPositiveButton(R.string.check_microphone) { _, _ -> listener?.onStartHwCheck() }
            .setNegativeButton(R.string.label_continue) { _, _ -> listener?.onDismiss() }
            .create()
    }
}
