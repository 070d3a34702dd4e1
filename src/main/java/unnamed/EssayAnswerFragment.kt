/*
 * Essay answer page of a section: the question's HTML is shown in a watermarked web view, and the
 * candidate's earlier response is put back into the text field. The essay data is read from the
 * fragment's arguments in onCreate. The view built in onCreateView is what refreshQuestion,
 * restoreAnswer and getAnswerInput read, so they need it to exist.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.seltevex.candidate.R
import com.seltevex.candidate.engageapp.CandidateApplication
import com.seltevex.candidate.engageapp.feature.answers.essay.EssayAnswerData
import com.seltevex.candidate.engageapp.feature.webview.watermark.WatermarkWebView

/** An essay question: the question above, the candidate's text below. */
class EssayAnswerFragment : BaseAnswerFragment() {

    private var essayAnswerData: EssayAnswerData? = null
    private lateinit var essayView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The section screen hands the essay data in under the multiple-choice key.
        essayAnswerData = arguments?.getParcelable(McqAnswerFragment.ARG_MCQ_DATA)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        essayView = inflater.inflate(R.layout.fragment_essay, container, false)
        return essayView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        refreshQuestion()
        restoreAnswer()
    }

    override fun refreshQuestion() {
        // Before onCreateView there is no view to draw into, so nothing happens; onViewCreated
        // draws the question then.
        if (!::essayView.isInitialized) return
        val webView = essayView.findViewById<WatermarkWebView>(R.id.questionWebView)
        // The watermark is applied only when an interview session exists.
        CandidateApplication.getInterviewSession()?.let { applyWatermark(webView, it.getAssessmentSectionCandidate()) }
        webView.loadDataWithBaseURL(null, essayAnswerData?.question?.content, "text/html", "UTF-8", null)
    }

    override fun restoreAnswer() {
        essayView.findViewById<EditText>(R.id.etEssayAnswer).setText(essayAnswerData?.answer?.response)
    }

    override fun stopMedia() {}

    /**
     * Without a question id this throws; canSaveAnswer is false exactly in that case.
     */
    override fun getAnswerInput(): AnswerInput = AnswerInput(
        essayAnswerData?.question?.id ?: throw NullPointerException(),
        null,
        text = essayView.findViewById<EditText>(R.id.etEssayAnswer).text.toString(),
        selectedOption = 3000
    )

    override fun canSaveAnswer() = essayAnswerData?.question?.id != null
}
