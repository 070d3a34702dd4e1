package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.seltevex.candidate.R

/** A state fragment that covers the section with one message. */
abstract class MessageStateFragment : BaseStateFragment() {
    abstract fun message(): String?

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_state_message, container, false).apply {
            findViewById<TextView>(R.id.tvStateMessage).text = message()
        }
}

/** Shown while the section is paused (argument "DialogMessage": why). */
class PauseDialogFragment : MessageStateFragment() {
    override fun message() = arguments?.getString("DialogMessage")
}

/** Shown while an answer is being handed in. */
class PreSubmitFragment : MessageStateFragment() {
    override fun message() = getString(R.string.submitting_answer)
}

/** Shown while the answers are reviewed. */
class ReviewFragment : MessageStateFragment() {
    override fun message() = getString(R.string.please_wait)
}

/** The list of the section's questions. */
class QuestionListFragment : BaseStateFragment()

/** Shown while a spoken section completes (argument "arg_is_indeterminate"). */
class CompletingSectionFragment : MessageStateFragment() {
    override fun message() = getString(R.string.completing_section)
}
