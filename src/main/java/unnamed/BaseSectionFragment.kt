/*
 * Base fragment for one interview section screen. onCreateView inflates the shared section layout
 * and hands the section view model's state LiveData to a SectionStateObserver, and the
 * handle*State methods react to each state. They typically show a child state fragment or the
 * shared progress dialog, then call launchSectionJob, which runs NextSectionLambda on a background
 * coroutine. handlePreQuestionState picks the answer fragment by section type, and the footer
 * buttons route to submit or skip. mView must be set in onCreateView before any view lookup, and
 * currentAnswerFragment exists only after the first pre-question state.
 */
package unnamed

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.seltevex.android.sdk.proview.view.ProctorCameraView
import com.seltevex.candidate.R
import com.seltevex.candidate.datasouce.remote.models.sectiontypes.SectionTypeData
import com.seltevex.candidate.engageapp.CandidateApplication
import com.seltevex.candidate.engageapp.core.section.base.BaseSectionState
import com.seltevex.candidate.engageapp.core.session.states.BaseState
import com.seltevex.candidate.engageapp.feature.answers.automated.AutomatedAnswerData
import com.seltevex.candidate.engageapp.feature.answers.essay.EssayAnswerData
import com.seltevex.candidate.engageapp.feature.answers.mcq.models.McqAnswerData
import com.seltevex.candidate.utils.customviews.seltevex.SeltevexSnackBar
import com.xujiaji.happybubble.BubbleDialog
import com.xujiaji.happybubble.BubbleLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import timber.log.Timber

abstract class BaseSectionFragment : BaseStateFragment() {

    /**
     * Read once when the fragment is constructed. It may be null, in which case onCreate sets
     * skipObserve and no section state is ever observed.
     */
    @JvmField
    val interviewSession = CandidateApplication.getInterviewSession()
    /**
     * Assigned in onCreateView. Every findViewById in this class goes through it, so reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mView: View
    private var tooltip: BubbleDialog? = null

    /**
     * Limits showTooltip to at most one bubble per fragment instance, even if the state is shown
     * again.
     */
    private var tooltipShown = false
    /**
     * Must be decided in onCreate, because onCreateView reads it to skip attaching the state
     * observer.
     */
    var skipObserve = false
    @JvmField
    var currentState: BaseSectionState = BaseSectionState.InitializationState
    /**
     * A single dialog instance is reused by the show, update and dismiss methods. Its isAdded flag
     * decides whether a call only updates the message or configures and shows the dialog.
     */
    open val progressDialog by lazy { ProgressDialogFragment() }
    abstract fun getSectionPresenter(): BaseSectionViewModel
    /**
     * Calls the abstract getter on every read rather than caching the result. The JvmName
     * annotation gives Java callers sectionPresenter().
     */
    val sectionPresenter: BaseSectionViewModel
        @JvmName("sectionPresenter") get() = getSectionPresenter()
    /**
     * Set only in handlePreQuestionState. onSubmitClicked and handleTimeUpState check
     * hasCurrentAnswerFragment first. sendAnswerRequest and the refresh listener use it directly.
     */
    lateinit var currentAnswerFragment: BaseAnswerFragment
    lateinit var interviewState: BaseState.BaseAnswerSectionState

    open val questionListFragment by lazy { QuestionListFragment() }

    abstract fun setupSpecificViews()

    open fun hasCurrentAnswerFragment() =
        ::currentAnswerFragment.isInitialized

    open fun showCompletingProgress() {
        showProgressDialog(
            getString(R.string.completing_section),
            getString(R.string.please_wait)
        )
    }

    open fun requireSectionPresenter() {
        sectionPresenter!!
    }

    /**
     * Always hides the state container, even when no bubble follows. The tooltip appears only with
     * a context, only if it hasn't been shown before, and only while the question-list layout is
     * VISIBLE.
     */
    open fun showTooltip(state: BaseSectionState) {
        hideStateContainer()

        if (context != null && !tooltipShown) {
            val tooltipEnabled = mView.findViewById<ConstraintLayout>(R.id.layoutQuestionList).visibility == View.VISIBLE
            if (tooltipEnabled) {
                val layoutTooltip =
                    LayoutInflater.from(requireContext())
                        .inflate(R.layout.layout_dialog_tooltip_playlist, null) as BubbleLayout
                val bubbleDialog = BubbleDialog(requireContext())
                    .setBubbleLayout<BubbleDialog>(layoutTooltip)
                    .setClickedView<BubbleDialog>(mView.findViewById<ConstraintLayout>(R.id.layoutQuestionList))
                // Kept in a field so the Got it button and showStateFragment can dismiss the
                // bubble later.
                tooltip = bubbleDialog
                bubbleDialog.show()
                layoutTooltip.findViewById<AppCompatTextView>(R.id.tvGotIt)
                    .setOnClickListener {
                        tooltip?.dismiss()
                    }

                tooltipShown = true
            }

        }
    }

    /**
     * The isAdded check prevents dismissing a dialog that was never shown. The state-loss variant
     * avoids an IllegalStateException after onSaveInstanceState.
     */
    fun dismissProgressDialog() {
        if (progressDialog.isAdded) {
            progressDialog.dismissAllowingStateLoss()
        }
    }

    fun hideStateContainer() {
        mView.findViewById<FrameLayout>(R.id.containerStateFragment).visibility = View.GONE
    }

    /**
     * INVISIBLE keeps the container's space in the layout. No hide transaction is committed, so
     * the list fragment is told through a direct onHiddenChanged(true) call.
     */
    open fun hideQuestionList() {
        mView.findViewById<FrameLayout>(R.id.containerQuestionListFragment).visibility = View.INVISIBLE
        questionListFragment.onHiddenChanged(true)
    }

    /**
     * Replaces any earlier state fragment in the same container, then makes the container visible;
     * hideStateContainer undoes the visibility. commitAllowingStateLoss lets this run even after
     * the state is saved.
     */
    open fun showStateFragment(state: BaseStateFragment) {
        childFragmentManager.beginTransaction()
            .replace(R.id.containerStateFragment, state)
            .commitAllowingStateLoss()
        mView.findViewById<FrameLayout>(R.id.containerStateFragment).visibility = View.VISIBLE
        if (tooltip?.isShowing == true) {
            tooltip?.dismiss()
        }
    }

    /**
     * Does nothing when the fragment has no activity, because the safe call skips runOnUiThread.
     */
    open fun showAutomatedSnackBar() {
        activity?.runOnUiThread {
            mView.findViewById<SeltevexSnackBar>(R.id.seltevexSnackBarAutomated)
                .show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing session means there is no presenter state worth observing, so observation is
        // switched off before the view is created.
        if (interviewSession == null) {
            skipObserve = true
        }
    }

    override fun onStart() {
        Timber.i("onStart")
        super.onStart()
    }

    override fun onResume() {
        Timber.i("onResume")
        super.onResume()
    }

    override fun onPause() {
        Timber.i("onPause")
        super.onPause()
    }

    override fun onStop() {
        Timber.i("onStop")
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        Timber.i("Destroyed")
    }

    /**
     * Attaches a ProctorTouchListener to the external camera view. Tablet layouts get a second
     * listener on the embedded camera view. This relies on mView, which onCreateView has already
     * set.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val proctorTouchListener =
            ProctorTouchListener(mView.findViewById<ProctorCameraView>(R.id.externalProctorCameraView))
        proctorTouchListener.cameraView.setOnTouchListener(proctorTouchListener)
        if (resources.getBoolean(R.bool.tablet)) {
            val proctorTouchListenerTablet =
                ProctorTouchListener(mView.findViewById<ProctorCameraView>(R.id.proctorCameraView))
            proctorTouchListenerTablet.cameraView.setOnTouchListener(proctorTouchListenerTablet)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to its
        // container.
        mView = inflater.inflate(R.layout.fragment_base_section, container, false)
        if (!skipObserve) {
            // Observed with viewLifecycleOwner, so updates stop when the view is destroyed.
            sectionPresenter.getStateLiveData().observe(viewLifecycleOwner, SectionStateObserver(this))
        }
        return mView
    }

    /**
     * Order matters here: the progress dialog is dismissed and the pre-submit screen shown before
     * the section job advances the flow.
     */
    fun showResultFragment() {
        dismissProgressDialog()
        showStateFragment(PreSubmitFragment())
        launchSectionJob()
    }

    /**
     * If the dialog is already added, only title, cancelable, dismissable and message change, and
     * positiveButtonText and callback are ignored. Otherwise it is put in progress mode with no
     * negative or neutral button and shown with showNow. showNow is synchronous, so isAdded is
     * true once it returns. A null title keeps the previous title.
     */
    fun showProgressDialog(
        title: String? = null,
        message: String,
        positiveButtonText: String = "",
        callback: (() -> Unit)? = null
        , cancelable: Boolean = false,
        dismissable: Boolean = false):ProgressDialogFragment {
        title?.let {
            progressDialog.setTitle(it)
        }
        progressDialog.cancelable = cancelable
        progressDialog.dismissable = dismissable
        if (progressDialog.isAdded) {
            progressDialog.setMessage(message)
        } else {
            val dialog = progressDialog
            dialog.progressMode = true
            dialog.alertMode = false
            dialog.confirmMode = false
            dialog.messageText = message
            dialog.positiveButtonText = positiveButtonText
            dialog.positiveCallback = callback
            dialog.negativeButtonText = ""
            dialog.negativeCallback = null
            dialog.neutralButtonText = ""
            dialog.neutralCallback = null
            dialog.showNow(childFragmentManager, "common_progress_dialog_fragment")
        }
        return progressDialog
    }

    /**
     * Unlike showProgressDialog, the first display uses alert mode. On an already added dialog the
     * mode flags stay as they were; the message is replaced, and the positive button changes only
     * when callback is non-null. For example, calling with callback = null keeps the existing
     * button and its action.
     */
    fun updateProgressDialog(
        title: String,
        message: String,
        positiveButtonText: String = "",
        callback: (() -> Unit)? = null
        , cancelable: Boolean = false,
        dismissable: Boolean = false): ProgressDialogFragment {
        progressDialog.setTitle(title)
        progressDialog.cancelable = cancelable
        progressDialog.dismissable = dismissable
        if (progressDialog.isAdded) {
            progressDialog.setMessage(message)
            callback?.let {
                progressDialog.updateCallback(positiveButtonText, callback)
            }
        } else {
            val dialog = progressDialog
            dialog.alertMode = true
            dialog.progressMode = false
            dialog.confirmMode = false
            dialog.messageText = message
            dialog.positiveButtonText = positiveButtonText
            dialog.positiveCallback = callback
            dialog.negativeButtonText = ""
            dialog.negativeCallback = null
            dialog.neutralButtonText = ""
            dialog.neutralCallback = null
            dialog.showNow(childFragmentManager, "common_progress_dialog_fragment")
        }
        return progressDialog
    }

    /**
     * The answer input is copied with options cleared, so only the text field differs by section
     * type. The request runs on GlobalScope with Dispatchers.IO, so it is not cancelled when this
     * fragment is destroyed. It needs currentAnswerFragment to be initialized.
     */
    open fun sendAnswerRequest() {
        // Essay answers are sent with an empty text, all others with none
        val answerRequest =
            if (interviewSession?.getSectionType() == SectionTypeData.ESSAY) currentAnswerFragment.getAnswerInput()
                .copy(options = null, text = "") else currentAnswerFragment.getAnswerInput()
                .copy(options = null, text = null)
        val currentAnswerRequestCoroutine = AnswerRequestCoroutine(sectionPresenter, answerRequest)

        GlobalScope.launch(Dispatchers.IO,
            block = currentAnswerRequestCoroutine)
    }

    /**
     * Most state handlers call this after reacting to a state. It runs NextSectionLambda on
     * Dispatchers.Default in GlobalScope, outside the fragment's lifecycle.
     */
    open fun launchSectionJob() {
        GlobalScope.launch(Dispatchers.Default,
            block = NextSectionLambda(sectionPresenter))
    }


    open fun setupRefresh() {
        // The spinner is cleared at once, and the answer fragment is asked to reload its question.
        mView.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            mView.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
            currentAnswerFragment.refreshQuestion()
        }
    }

    /**
     * Re-runs whatever action the view model last attempted instead of requesting a new question
     * directly.
     */
    open fun onNextQuestion() {
        sectionPresenter.retryLastAction()
    }

    /**
     * Without an answer fragment, the failure is logged and a toast is shown, but only when a
     * context is available.
     */
    open fun onSubmitClicked() {
        if (hasCurrentAnswerFragment()){
            sectionPresenter.submit(currentAnswerFragment.getAnswerInput())
        }else{
            Timber.e("submitAnswer Clicked without having current answer fragment loaded.")
            context?.let {
                toastString(getString(R.string.something_went_wrong_please_try_again))
            }
        }
    }

    /**
     * The section typeId is force-unwrapped, so a missing section throws NullPointerException. The
     * essay and timed MCQ branches are identical: 47dp bottom margin, skip/next bar, Next submits
     * and Skip sends the answer. Automated sections show recording controls with no margin.
     * External sections hide the footer, and other types leave it untouched.
     */
    open fun updateFooterLayout() {

        val sectionType =
            interviewSession!!.getAssessmentSectionCandidate().assessmentSection?.section?.typeId!!
        when (sectionType) {
            SectionTypeData.ESSAY -> {
                mView.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setBottomMargin(dpToPx(47F))
                mView.findViewById<View>(R.id.layoutBaseSectionFooter)
                    .findViewById<ConstraintLayout>(R.id.constraintSkipNext).visible()
                mView.findViewById<View>(R.id.layoutBaseSectionFooter)
                    .findViewById<AppCompatButton>(R.id.btnNext).setOnClickListener {
                        onSubmitClicked()
                    }
                mView.findViewById<View>(R.id.layoutBaseSectionFooter)
                    .findViewById<AppCompatButton>(R.id.btnSkip).setOnClickListener {
                        sendAnswerRequest()
                    }
                updateSkipButton()
                updateSkipVisibility()
            }
            SectionTypeData.AUTOMATED -> {
                mView.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setBottomMargin(0)

                mView.findViewById<View>(R.id.layoutBaseSectionFooter)
                    .findViewById<ConstraintLayout>(R.id.constraintStartStopRecording).visible()
            }
            SectionTypeData.MCQ_TIMED -> {
                mView.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setBottomMargin(dpToPx(47F))
                mView.findViewById<View>(R.id.layoutBaseSectionFooter)
                    .findViewById<ConstraintLayout>(R.id.constraintSkipNext).visible()
                mView.findViewById<View>(R.id.layoutBaseSectionFooter)
                    .findViewById<AppCompatButton>(R.id.btnNext).setOnClickListener {
                        onSubmitClicked()
                    }
                mView.findViewById<View>(R.id.layoutBaseSectionFooter)
                    .findViewById<AppCompatButton>(R.id.btnSkip).setOnClickListener {
                        sendAnswerRequest()
                    }
                updateSkipButton()
                updateSkipVisibility()
            }
            SectionTypeData.EXTERNAL -> {
                mView.findViewById<View>(R.id.layoutBaseSectionFooter).gone()
            }
        }
    }

    /**
     * A null skipAllowed, from any missing link in the chain, counts as not allowed and hides
     * Skip.
     */
    fun updateSkipButton() {
        val skipAllowed = interviewSession?.getAssessmentSectionCandidate()?.assessmentSection?.skipAllowed

        if (skipAllowed == true) {
            mView.findViewById<View>(R.id.layoutBaseSectionFooter)
                .findViewById<ConstraintLayout>(R.id.constraintSkipNext)
                .findViewById<AppCompatButton>(R.id.btnSkip).visible()
        } else {
            mView.findViewById<View>(R.id.layoutBaseSectionFooter)
                .findViewById<ConstraintLayout>(R.id.constraintSkipNext)
                .findViewById<AppCompatButton>(R.id.btnSkip).gone()
        }
    }

    /**
     * When skipping is allowed, Skip stays visible but gets a disabled style:
     * setDisabledBackground on tablets, styleDisabledButton on phones. Otherwise it is hidden, as
     * in updateSkipButton.
     */
    open fun updateSkipVisibility() {
        val skipAllowed = interviewSession?.getAssessmentSectionCandidate()?.assessmentSection?.skipAllowed

        if (skipAllowed == true) {
            if (resources.getBoolean(R.bool.tablet)) {
                setDisabledBackground(mView.findViewById<View>(R.id.layoutBaseSectionFooter)
                    .findViewById<ConstraintLayout>(R.id.constraintSkipNext)
                    .findViewById<AppCompatButton>(R.id.btnSkip))
            } else {
                styleDisabledButton(mView.findViewById<View>(R.id.layoutBaseSectionFooter)
                    .findViewById<ConstraintLayout>(R.id.constraintSkipNext)
                    .findViewById<AppCompatButton>(R.id.btnSkip))
            }
        } else {
            mView.findViewById<View>(R.id.layoutBaseSectionFooter)
                .findViewById<ConstraintLayout>(R.id.constraintSkipNext)
                .findViewById<AppCompatButton>(R.id.btnSkip).gone()
        }
    }

    /**
     * No UI work is done here; the state is logged and the flow advances.
     */
    open fun handlePreSubmitState(state: BaseSectionState) {
        Timber.i("%s handlePreSubmitState", state.name)
        launchSectionJob()
    }

    /**
     * The typeId is force-unwrapped, as in updateFooterLayout. External and unlisted types are
     * left unchanged.
     */
    open fun updateNextButton() {
        val sectionType =
            interviewSession!!.getAssessmentSectionCandidate().assessmentSection?.section?.typeId!!
        // Only disables the look of the next button. For a spoken (automated) section, the whole
        // skip/next container is disabled instead.
        if (sectionType == SectionTypeData.ESSAY || sectionType == SectionTypeData.MCQ_TIMED) {
            if (resources.getBoolean(R.bool.tablet)) {
                setDisabledBackground(mView.findViewById<View>(R.id.layoutBaseSectionFooter)
                    .findViewById<AppCompatButton>(R.id.btnNext))
            } else {
                styleDisabledButton(mView.findViewById<View>(R.id.layoutBaseSectionFooter)
                    .findViewById<AppCompatButton>(R.id.btnNext))
            }
        } else if (sectionType == SectionTypeData.AUTOMATED) {
            mView.findViewById<View>(R.id.layoutBaseSectionFooter)
                .findViewById<ConstraintLayout>(R.id.constraintSkipNext).isEnabled = false
        }
    }

    /**
     * Uses viewLifecycleOwner, so this must run only while a view exists. setupViews calls it
     * first.
     */
    open fun observeStateChanges() {
        sectionPresenter.progressLiveData.observe(viewLifecycleOwner, Observer {
            updateTimerColor(it.remainingTime)
        })
    }

    /**
     * The review checkbox is shown when either review or navigation is enabled for the session.
     * Every checked change, including the one set programmatically in handlePreQuestionState when
     * the value differs, triggers setReviewAsync. Subclass views are set up last, after the shared
     * footer and refresh.
     */
    open fun setupViews() {
        observeStateChanges()
        updateFooterLayout()
        setReviewCheckboxVisible(
            interviewSession?.isReviewEnabled() == true || interviewSession?.isNavigationEnabled() == true
        )
        mView.findViewById<AppCompatCheckBox>(R.id.checkboxReview).setOnCheckedChangeListener { _, isChecked ->
            sectionPresenter.setReviewAsync(isChecked)
        }
        setupRefresh()
        setupSpecificViews()
        hideQuestionLayout(false)
    }

    open fun setReviewCheckboxVisible(isVisible: Boolean) {
        if (isVisible) {
            mView.findViewById<AppCompatCheckBox>(R.id.checkboxReview).visible()
        } else {
            mView.findViewById<AppCompatCheckBox>(R.id.checkboxReview).gone()
        }
    }

    /**
     * Always sets the question-list layout to GONE, whatever the argument. After setupViews,
     * showTooltip therefore finds it not visible unless something shows it again.
     */
    open fun hideQuestionLayout(questionLayoutVisibility: Boolean) {
        mView.findViewById<ConstraintLayout>(R.id.layoutQuestionList).gone()
    }


    /**
     * The cast throws ClassCastException for any state other than PauseState. Its message is a
     * string resource id, resolved here and passed under the "DialogMessage" key.
     */
    open fun handlePauseState(state: BaseSectionState) {
        val dialogMessage = (state as BaseSectionState.PauseState).message
        val pauseDialogMessage = getString(dialogMessage)
        val bundle = Bundle()
        bundle.putString("DialogMessage", pauseDialogMessage)
        val pauseDialogFragment = PauseDialogFragment()
        pauseDialogFragment.arguments = bundle
        showStateFragment(pauseDialogFragment)
    }

    /**
     * Each call builds a new answer fragment for the question, sets the review checkbox from the
     * question's markedForReview flag and replaces the previous fragment in
     * containerBaseAnswerFragment. The section type picks the fragment: essay, automated, or MCQ
     * for all other types.
     */
    open fun handlePreQuestionState(state: BaseSectionState) {
        Timber.i("$state")
        dismissProgressDialog()
        val preQuestionState = state as BaseSectionState.PreQuestionState

        val questionData =
            preQuestionState.question

        mView.findViewById<AppCompatCheckBox>(R.id.checkboxReview).isChecked = questionData.markedForReview

        currentAnswerFragment =
            when (interviewSession!!.getAssessmentSectionCandidate().assessmentSection?.section?.typeId!!) {
            SectionTypeData.ESSAY -> {
                val essayAnswerData =
                    EssayAnswerData(questionData, preQuestionState.answer, sectionPresenter.getCurrentPostFiles())
                val arguments = Bundle()
                // The essay data goes under the same ARG_MCQ_DATA key as the MCQ branch. Every type
                // other than essay and automated, including multiple choice, gets the MCQ fragment.
                arguments.putParcelable(McqAnswerFragment.ARG_MCQ_DATA, essayAnswerData)
                EssayAnswerFragment()
                    .apply {
                        this.arguments = arguments
                    }
            }
            SectionTypeData.AUTOMATED -> {
                val automatedAnswerData = AutomatedAnswerData(questionData)
                val arguments = Bundle()
                arguments.putParcelable("AutomatedQuestionData", automatedAnswerData)
                AutomatedAnswerFragment()
                    .apply {
                        this.arguments = arguments
                    }
            }
            else -> {
                val mcqAnswerData = McqAnswerData(questionData, preQuestionState.answer)
                val arguments = Bundle()
                arguments.putParcelable(McqAnswerFragment.ARG_MCQ_DATA, mcqAnswerData)
                McqAnswerFragment()
                    .apply {
                        this.arguments = arguments
                    }
            }
        }
        childFragmentManager.beginTransaction()
            .replace(R.id.containerBaseAnswerFragment, currentAnswerFragment)
            .commitAllowingStateLoss()

        // Handler() binds to the calling thread's looper. After 1000 ms it shows the automated
        // snackbar, whatever the section type.
        Handler()
            .postDelayed({
                showAutomatedSnackBar()
            }, 1000)
        // The section job is launched only when the state asks to continue; otherwise the flow
        // waits for user input.
        if (state.shouldContinue()){
            launchSectionJob()
        }
    }

    open fun handleLoadingState(state: BaseSectionState) {
        hideStateContainer()
    }

    /**
     * The question list is hidden before the review screen replaces the state container.
     */
    open fun handleReviewState(state: BaseSectionState) {
        if (progressDialog.isAdded) {
            progressDialog.dismissAllowingStateLoss()
        }
        hideQuestionList()
        showStateFragment(ReviewFragment())
    }

    /**
     * Dismissing only closes the progress dialog; the section job then advances the flow.
     */
    open fun handleDismissState(state: BaseSectionState) {
        dismissProgressDialog()
        launchSectionJob()
    }

    /**
     * As with pre-submit, the state is only logged and the flow advances.
     */
    open fun handleQuestionPreparationState(state: BaseSectionState) {
        Timber.i("%s handleQuestionPreparationState", state.name)
        launchSectionJob()
    }

    /**
     * Shows the progress dialog with the section-completing title and please-wait message.
     */
    open fun handleCompletingState() {
        showCompletingProgress()
    }

    /**
     * Processing has no UI of its own and simply advances the flow.
     */
    open fun handleProcessingState(state: BaseSectionState) {
        launchSectionJob()
    }

    /**
     * The progress dialog is closed before the flow advances.
     */
    open fun handleCompletedState(state: BaseSectionState) {
        dismissProgressDialog()
        launchSectionJob()
    }

    /**
     * When time runs out, the current answer is submitted only if an answer fragment exists and
     * Next is enabled. Otherwise TimeUpState is set on the view model. btnNext is looked up across
     * the whole view tree.
     */
    open fun handleTimeUpState(state: BaseSectionState) {
        if (hasCurrentAnswerFragment()
            && mView.findViewById<Button>(R.id.btnNext).isEnabled){
            sectionPresenter.submit(currentAnswerFragment.getAnswerInput())
        }else{
            sectionPresenter.setState(BaseSectionState.TimeUpState)
        }
    }

    open fun logState(state: BaseSectionState) {
        Timber.i(state.name)
    }

    /**
     * Returns a fresh LiveData whose value is null until something sets it.
     */
    open fun createIntLiveData(): MutableLiveData<Int> {
        return MutableLiveData()
    }

    // Highlights the timer once ten seconds or less are left
    open fun updateTimerColor(remainingTime: Long) {
        // The range is 1 to 10000 ms. For example, 10000 turns the timer red, 10001 does not, and
        // 0 is skipped. Nothing in this class sets the colour back.
        if (remainingTime <= 10000L && remainingTime != 0L) {
            mView.findViewById<View>(R.id.layoutBaseSectionHeader)
                .findViewById<AppCompatTextView>(R.id.tvSeltevexTimer)
                .setTextColor(
                    ContextCompat
                        .getColor(requireContext(), R.color.seltevex_error_color)
                )
        }
    }

}
