/*
 * Shows a multiple-choice question in a WebView and its options in a RecyclerView, tracks which
 * options the candidate picks, and turns that pick into an AnswerInput. The question and any saved
 * answer come from the McqAnswerData parcel read in onCreate. onViewCreated sets single or
 * multiple choice from the question type, builds the shuffled option list through populateChoices
 * and wires the adapter's click callback. originalChoiceList holds every shown option with its
 * isSelected flag, and selectedChoiceList holds the picked ones, in pick order. The click callback
 * and restoreAnswer both update these lists before calling onAnswerChanged.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.seltevex.candidate.R
import com.seltevex.candidate.datasouce.remote.models.appsession.question.Question
import com.seltevex.candidate.engageapp.CandidateApplication
import com.seltevex.candidate.R.id.ivScrollDown
import com.seltevex.candidate.engageapp.feature.answers.mcq.models.McqAnswerData
import com.seltevex.candidate.engageapp.feature.answers.mcq.models.McqAnswerData.ShuffledChoices
import kotlinx.android.synthetic.main.fragment_mcq.view.*

class McqAnswerFragment : BaseAnswerFragment() {

    // Set from the fragment arguments in onCreate; when it stays null, onViewCreated sets up
    // neither the list nor the question.
    private var mcqAnswerData: McqAnswerData? = null
    // Set in onViewCreated before populateChoices runs, because populateChoices reads it to decide
    // how a saved answer is restored.
    private var choiceType = ChoiceType.SINGLE_CHOICE
    // Options in shuffled display order; the adapter is given this same list instance, so
    // isSelected changes made here show after the adapter redraws.
    private val originalChoiceList = ArrayList<ShuffledChoices>()
    // Picked options in the order they were picked; that order sets the digit order built in
    // getAnswerInput.
    private var selectedChoiceList = arrayListOf<ShuffledChoices>()
    lateinit var mcqAnswerView: View
    private var scrollIndicatorListener: ScrollIndicatorLayoutListener? = null

    override fun refreshQuestion() {
        loadQuestion()
    }

    override fun stopMedia() {}

    override fun onDestroyView() {
        // Removes the listener added in onViewCreated so that it does not keep running after the
        // view is gone.
        mcqAnswerView.objectiveScrollView.viewTreeObserver.removeOnGlobalLayoutListener(scrollIndicatorListener)
        super.onDestroyView()
    }

    override fun getAnswerInput(): AnswerInput {
        var selectedDigits = ""
        // Joins each pick's original option number in pick order, so picking option 3 and then
        // option 1 gives "31".
        selectedChoiceList.forEach { selectedDigits = selectedDigits.plus(it.originalChoiceIndex) }
        // A missing question id throws here; canSaveAnswer checks the same condition so callers
        // can test for it first.
        val questionId = mcqAnswerData?.question?.id ?: throw NullPointerException()
        // An empty selection gives a null answer; otherwise the digit string is read as one
        // number, so "31" becomes 31.
        val mcqAnswer = if (selectedChoiceList.isNotEmpty()) selectedDigits.toInt() else null
        return AnswerInput(
            questionId,
            mcqAnswer,
            selectedOption = 3000
        )
    }

    override fun canSaveAnswer(): Boolean {
        // True only when both the data and its question id are present, which is what
        // getAnswerInput needs to avoid throwing.
        return mcqAnswerData?.question?.id != null
    }

    // Rebuilds the option list from the question's five option fields and marks any saved answer
    // as selected. Each option keeps its field number, 1 to 5, as originalChoiceIndex, so
    // shuffling changes only the display order and saved answers still map back to the right
    // option.
    fun populateChoices(question: Question) {
        // The lists are cleared first so that repopulating does not duplicate choices or their
        // selection.
        originalChoiceList.clear()
        selectedChoiceList.clear()
        // Only options that pass hasText are added, so a question with three filled options shows
        // three rows.
        if (question.option1.hasText()) originalChoiceList.add(
            ShuffledChoices(1, question.option1 ?: throw NullPointerException())
        )
        if (question.option2.hasText()) originalChoiceList.add(
            ShuffledChoices(2, question.option2 ?: throw NullPointerException())
        )
        if (question.option3.hasText()) originalChoiceList.add(
            ShuffledChoices(3, question.option3 ?: throw NullPointerException())
        )
        if (question.option4.hasText()) originalChoiceList.add(
            ShuffledChoices(4, question.option4 ?: throw NullPointerException())
        )
        if (question.option5.hasText()) originalChoiceList.add(
            ShuffledChoices(5, question.option5 ?: throw NullPointerException())
        )

        // Every call reshuffles, so restoreAnswer can show the options in a new order.
        originalChoiceList.shuffle()

        when (choiceType) {
            // A saved single answer is the option's original number; a saved "4" marks the option
            // whose originalChoiceIndex is 4 and adds it to the selection.
            ChoiceType.SINGLE_CHOICE -> mcqAnswerData?.answer?.optionNumber?.let { option ->
                val optionValue = option.toInt()
                val originalChoice = mutableListOf<ShuffledChoices>()
                originalChoiceList.forEach {
                    if (it.originalChoiceIndex == optionValue)
                        originalChoice.add(it)
                }

                val choiceUpdateIndex =
                    originalChoiceList.indexOfFirst { it.originalChoiceIndex == optionValue }
                originalChoiceList[choiceUpdateIndex].isSelected = true
                selectedChoiceList.addAll(originalChoice)
                onAnswerChanged()
            }

            ChoiceType.MULTIPLE_CHOICE -> mcqAnswerData?.answer?.optionNumber?.let { option ->

                // Each digit of the saved answer is one selected choice
                val optionArray = option.toInt().toString().toCharArray()
                optionArray.forEach { optionElement ->
                    originalChoiceList.find { it.originalChoiceIndex == optionElement.toString().toInt() }
                        ?.let { choice ->
                            val choiceUpdateIndex =
                                originalChoiceList.indexOfFirst { it.originalChoiceIndex == optionElement.toString().toInt() }
                            originalChoiceList[choiceUpdateIndex].isSelected = true
                            selectedChoiceList.add(choice)
                        }
                }
                // Runs only when a saved answer exists, and only after both lists have been
                // updated.
                onAnswerChanged()
            }
        }
    }

    // Rebuilds both lists from the saved answer and gives the result to the existing
    // ObjectiveChoiceAdapter; the cast needs onViewCreated to have set that adapter first.
    override fun restoreAnswer() {
        mcqAnswerData?.run {
            populateChoices(question)
            mcqAnswerView.choiceRecyclerView.run {
                (adapter as ObjectiveChoiceAdapter).apply {
                    this.choices = originalChoiceList
                    this.notifyDataSetChanged()
                }

            }
        }
    }

    // Does nothing until onCreateView has set mcqAnswerView. After that it applies the session
    // watermark when a session exists, then loads the question HTML into the WebView.
    fun loadQuestion() {
        if (::mcqAnswerView.isInitialized) {
            CandidateApplication.getInterviewSession()?.let { session ->
                applyWatermark(mcqAnswerView.questionWebView, session.getAssessmentSectionCandidate())
            }
            mcqAnswerView.questionWebView.loadDataWithBaseURL(
                null,
                mcqAnswerData?.question?.content,
                "text/html",
                "UTF-8",
                null
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mcqAnswerData = arguments?.getParcelable(ARG_MCQ_DATA)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false, so the container adds the view later.
        mcqAnswerView = inflater.inflate(R.layout.fragment_mcq, container, false)
        return mcqAnswerView.rootView
    }

    override fun onDestroy() {
        mcqAnswerView.questionWebView.destroy()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        mcqAnswerData?.run {
            // Only a type that exactly equals MULTIPLE_CHOICE_QAT gives multiple choice; every
            // other type gives single choice.
            choiceType = when (question.type) {
                MULTIPLE_CHOICE_QAT -> ChoiceType.MULTIPLE_CHOICE
                else -> ChoiceType.SINGLE_CHOICE
            }
            populateChoices(question) //updating local mcq choice array list

            val dividerItemDecoration = DividerItemDecoration(
                mcqAnswerView.choiceRecyclerView.context, DividerItemDecoration.VERTICAL
            )
            ContextCompat.getDrawable(
                mcqAnswerView.choiceRecyclerView.context, R.drawable.bg_recyclerview_divider
            )?.let {
                dividerItemDecoration.setDrawable(it)
                mcqAnswerView.choiceRecyclerView.addItemDecoration(
                    dividerItemDecoration
                )
            }
            mcqAnswerView.choiceRecyclerView.run {
                layoutManager = LinearLayoutManager(this@McqAnswerFragment.context)
                adapter = ObjectiveChoiceAdapter(
                    originalChoiceList,
                    choiceType,
                    { choiceIndex ->
                        val originalChoice = mutableListOf<ShuffledChoices>()
                        originalChoiceList.forEach {
                            if (it.originalChoiceIndex == choiceIndex)
                                originalChoice.add(it)
                        }

                        when (choiceType) {
                            // Single choice clears every earlier pick before the toggle below, so
                            // at most one option stays selected. Tapping the option that is
                            // already picked first clears it, then the toggle turns it back on, so
                            // it stays selected.
                            ChoiceType.SINGLE_CHOICE -> {
                                selectedChoiceList.forEach { selectedChoice ->
                                    originalChoiceList.find { it.originalChoiceIndex == selectedChoice.originalChoiceIndex }
                                        ?.let { choice ->
                                            val choiceUpdateIndex =
                                                originalChoiceList.indexOfFirst { it.originalChoiceIndex == selectedChoice.originalChoiceIndex }
                                            originalChoiceList[choiceUpdateIndex].isSelected = false
                                        }
                                }
                                selectedChoiceList.clear()
                            }
                            else -> {
                                // In multiple choice, the other selections stay as they are.
                            }
                        }

                        // Toggles each matching option and keeps selectedChoiceList in step. In
                        // multiple choice with options 1 and 3 picked, tapping 3 unselects it and
                        // leaves the selection as [1].
                        originalChoice.forEach { selectedChoice ->
                            originalChoiceList.find { it.originalChoiceIndex == selectedChoice.originalChoiceIndex }
                                ?.let { choice ->
                                    val selectedChoiceIndex =
                                        originalChoiceList.indexOfFirst { it.originalChoiceIndex == selectedChoice.originalChoiceIndex }
                                    originalChoiceList[selectedChoiceIndex].isSelected =
                                        !originalChoiceList[selectedChoiceIndex].isSelected
                                    if (originalChoiceList[selectedChoiceIndex].isSelected)
                                        selectedChoiceList.add(choice) else selectedChoiceList.remove(choice)
                                }
                        }

                        // Reports the change only after both lists agree.
                        onAnswerChanged()
                    }
                )
            }

            mcqAnswerView.questionTypeInfo.text = when (choiceType) {
                ChoiceType.SINGLE_CHOICE -> {
                    getString(R.string.select_your_answer_from_below)
                }
                ChoiceType.MULTIPLE_CHOICE -> {
                    getString(R.string.select_all_correct_answers_from_below)
                }
            }
            loadQuestion()

            // The listener runs on every global layout pass of the scroll view, not just the
            // first, until onDestroyView removes it.
            mcqAnswerView.objectiveScrollView.viewTreeObserver.addOnGlobalLayoutListener(
                ScrollIndicatorLayoutListener(this@McqAnswerFragment).also { scrollIndicatorListener = it }
            )

            // The listener is attached only when the parent is a ScrollableSectionFragment, and it
            // goes on the arrow in the parent's view.
            val onClickListener = ScrollDownClickListener(this@McqAnswerFragment)
            // The scroll-down arrow belongs to the parent section fragment
            if (parentFragment is ScrollableSectionFragment) {
                (parentFragment as BaseSectionFragment).mView
                    .findViewById<AppCompatImageView>(ivScrollDown)
                    .setOnClickListener(onClickListener)
            }
        }
    }

    companion object {

        /**
         * Bundle key under which onCreate reads the McqAnswerData parcel.
         */
        const val ARG_MCQ_DATA = "McqAnswerData"
        /**
         * Compared with the question type as an exact string.
         */
        private const val MULTIPLE_CHOICE_QAT = "multiple choice multiple answer"

    }

    enum class ChoiceType {
        SINGLE_CHOICE,
        MULTIPLE_CHOICE;
    }

}
