/*
 * Helpers for the multiple-choice answer screen. ObjectiveChoiceAdapter shows the shuffled choices
 * as checkable rows and reports clicks by original option number. The two listeners link the
 * scroll view of McqAnswerFragment to the scroll-down arrow in its parent section: the arrow shows
 * while more choices lie below, and a click on it scrolls to the end.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.webkit.WebView
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView
import com.seltevex.candidate.R
import com.seltevex.candidate.datasouce.remote.models.core.asc.AssessmentSectionCandidate
import com.seltevex.candidate.engageapp.feature.answers.mcq.models.McqAnswerData
import com.seltevex.candidate.engageapp.feature.webview.watermark.WatermarkWebView
import kotlinx.android.synthetic.main.fragment_mcq.view.objectiveScrollView

/**
 * True only when the string is non-null and holds a non-whitespace character, so null, empty and
 * blank strings give false.
 */
fun String?.hasText() = !isNullOrBlank()

/** Marks the question view with the assessment and section it belongs to. */
fun applyWatermark(webView: WebView, candidate: AssessmentSectionCandidate) {
    (webView as? WatermarkWebView)?.watermarkText = candidate.getSectionTitle()
}

/** The choices of a multiple-choice question; a click on a row reports its original option number. */
class ObjectiveChoiceAdapter(
    var choices: ArrayList<McqAnswerData.ShuffledChoices>,
    private val choiceType: McqAnswerFragment.ChoiceType,
    private val onChoiceClicked: (Int) -> Unit
) : RecyclerView.Adapter<ObjectiveChoiceAdapter.ChoiceHolder>() {

    class ChoiceHolder(val view: CheckedTextView) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChoiceHolder {
        /**
         * The row layout's root must be a CheckedTextView, or this cast throws.
         */
        return ChoiceHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_objective_choice, parent, false) as CheckedTextView)
    }

    override fun getItemCount() = choices.size

    override fun onBindViewHolder(holder: ChoiceHolder, position: Int) {
        val choice = choices[position]
        holder.view.text = choice.choice
        holder.view.isChecked = choice.isSelected
        // MULTIPLE_CHOICE draws checkboxes and any other choice type draws radio buttons;
        // isSelected picks the on or off drawable.
        holder.view.setCheckMarkDrawable(when {
            choiceType == McqAnswerFragment.ChoiceType.MULTIPLE_CHOICE && choice.isSelected -> android.R.drawable.checkbox_on_background
            choiceType == McqAnswerFragment.ChoiceType.MULTIPLE_CHOICE -> android.R.drawable.checkbox_off_background
            choice.isSelected -> android.R.drawable.radiobutton_on_background
            else -> android.R.drawable.radiobutton_off_background
        })
        holder.view.setOnClickListener {
            // Reports originalChoiceIndex rather than the row position, so the shuffle never
            // changes the answer; a row at position 0 showing original option 2 reports 2.
            onChoiceClicked(choice.originalChoiceIndex)
            // Rebinds every row, so whatever the callback changed in choices, in any row, is
            // drawn.
            notifyDataSetChanged()
        }
    }
}

/** Shows the section's scroll-down arrow while the choices go on below the visible part. */
class ScrollIndicatorLayoutListener(private val fragment: McqAnswerFragment) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val section = fragment.parentFragment as? BaseSectionFragment ?: return
        val arrow = section.mView.findViewById<View>(R.id.ivScrollDown) ?: return
        // canScrollVertically(1) is true while content remains below the visible part; the
        // listener does nothing when there is no section parent or arrow view.
        arrow.visibility = if (fragment.mcqAnswerView.objectiveScrollView.canScrollVertically(1)) View.VISIBLE else View.GONE
    }
}

/** Scrolls the choices to their end. */
class ScrollDownClickListener(private val fragment: McqAnswerFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.mcqAnswerView.objectiveScrollView.fullScroll(View.FOCUS_DOWN)
    }
}
