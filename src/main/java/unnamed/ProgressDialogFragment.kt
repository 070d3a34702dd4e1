/*
 * The fields configure the dialog before or after it is shown. render copies them into the
 * inflated view whenever that view exists, so setters called earlier take effect in onViewCreated.
 * All three buttons are bound the same way: empty text hides a button, and a click first dismisses
 * the dialog when dismissable is set, then runs that button's callback.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.seltevex.candidate.R

/**
 * The section's dialog: a title, a message, a spinner in progress mode and up to three buttons
 * (a button with no text stays hidden). Title, message and the positive button can change while
 * it is shown.
 */
class ProgressDialogFragment : DialogFragment() {
    /**
     * Copied to isCancelable on each render, so changing only this field takes effect at the next
     * render.
     */
    @JvmField
    var cancelable = false
    var dismissable = false
    var progressMode = true
    var alertMode = false
    var confirmMode = false
    var messageText = ""
    var positiveButtonText = ""
    var positiveCallback: (() -> Unit)? = null
    var negativeButtonText = ""
    var negativeCallback: (() -> Unit)? = null
    var neutralButtonText = ""
    var neutralCallback: (() -> Unit)? = null
    /**
     * Private, so a title change always goes through setTitle, which re-renders.
     */
    private var titleText = ""

    fun setTitle(title: String) {
        titleText = title
        render()
    }

    fun setMessage(message: String) {
        messageText = message
        render()
    }

    /**
     * Replaces only the positive button's text and action; the negative and neutral buttons keep
     * theirs.
     */
    fun updateCallback(buttonText: String, callback: () -> Unit) {
        positiveButtonText = buttonText
        positiveCallback = callback
        render()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_progress, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = render()

    private fun render() {
        // Before the view is created or after it is destroyed there is nothing to update. The
        // values stay in the fields for the next render.
        val view = view ?: return
        isCancelable = cancelable
        view.findViewById<TextView>(R.id.tvDialogTitle).apply {
            text = titleText
            // An empty title hides the title row instead of leaving a blank line.
            visibility = if (titleText.isEmpty()) View.GONE else View.VISIBLE
        }
        view.findViewById<TextView>(R.id.tvDialogMessage).text = messageText
        view.findViewById<View>(R.id.progressDialogBar).visibility = if (progressMode) View.VISIBLE else View.GONE
        bindButton(view.findViewById(R.id.btnDialogPositive), positiveButtonText, positiveCallback)
        bindButton(view.findViewById(R.id.btnDialogNegative), negativeButtonText, negativeCallback)
        bindButton(view.findViewById(R.id.btnDialogNeutral), neutralButtonText, neutralCallback)
    }

    private fun bindButton(button: Button, text: String, callback: (() -> Unit)?) {
        button.text = text
        button.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
        button.setOnClickListener {
            // Uses the state-loss variant, so a click that arrives after the activity has saved
            // its state does not throw.
            if (dismissable) dismissAllowingStateLoss()
            callback?.invoke()
        }
    }
}
