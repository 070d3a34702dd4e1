/*
 * Drives the screen for an automated, recorded interview section. Section states are handled in
 * the handle* overrides, which swap the start/stop and retake/next button groups, restyle buttons
 * for tablet or phone, and tell the current AutomatedAnswerFragment to hide, reset or start
 * recording. Recorded file paths go from that answer fragment to the view model on logging, pause,
 * review and stop. While a question records, onAudioLevel and startTimer run a 15 s countdown that
 * loud audio keeps restarting, and handlePreSubmitState reads the resulting flag to decide on the
 * low-volume dialog. onCreate must set viewModel before any call to getSectionPresenter, since it
 * is lateinit.
 */
package unnamed

import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Parcelable
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.seltevex.android.sdk.proview.SeltevexProview
import com.seltevex.android.sdk.proview.view.ProctorCameraView
import com.seltevex.candidate.datasouce.remote.models.appsession.answer.Answer
import com.seltevex.candidate.engageapp.CandidateApplication
import com.seltevex.candidate.R
import com.seltevex.candidate.engageapp.core.section.base.BaseSectionState
import com.seltevex.candidate.engageapp.core.session.states.BaseState
import com.seltevex.candidate.utils.customviews.generic.LockableScrollView
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/**
 * Implements AudioLevelListener so audio levels reported during recording can feed the low-volume
 * countdown.
 */
class AutomatedSectionFragment : BaseSectionFragment(), AudioLevelListener {
    private lateinit var viewModel: AutomatedSectionViewModel

    /**
     * Created in onCreate and used to post the delayed stop-button enabling; onDestroyView removes
     * that post.
     */
    private var handler: Handler? = null
    /**
     * Holds the runnable most recently posted by showTooltip so onDestroyView can cancel it.
     */
    private var enableButtonsRunnable: Runnable? = null

    /**
     * Length of the low-volume countdown in milliseconds, 15 s.
     */
    internal var totalTime = 15000f
    private var countDownTimer: CountDownTimer? = null
    internal val thresholdFactor = 0.25f
    /**
     * Audio level a sample must exceed to count as loud: 15000 × 0.25 = 3750. It is computed once
     * at construction, so later changes to totalTime do not move it.
     */
    private val thresholdValue = totalTime * thresholdFactor
    /**
     * Cleared by startTimer and set again by the countdown's onFinish.
     */
    private var lowVolumeCheckEnabled: Boolean = true
    /**
     * Set when the countdown runs out; while true, loud audio no longer restarts it.
     */
    private var timerFinished: Boolean = false

    /**
     * Sends the answer fragment's recorded path to the view model, or the placeholder "file not
     * found." when there is none, then logs the recording flag and the state status. The cast
     * requires currentAnswerFragment to be an AutomatedAnswerFragment.
     */
    override fun logState(state: BaseSectionState) {
        val recordedFile = (currentAnswerFragment as AutomatedAnswerFragment).getRecordedFilePath()
        if (null != recordedFile) {
            getSectionPresenter().setRecordingPath(recordedFile)
        } else {
            getSectionPresenter().setRecordingPath("file not found.")
        }
        Timber.i("${(currentAnswerFragment as AutomatedAnswerFragment).isRecording}")
        Timber.i(state.status.toString())
    }

    /**
     * Ignores the incoming state and always pushes TimeUpState to the view model.
     */
    override fun handleTimeUpState(state: BaseSectionState) {
        getSectionPresenter().setState(BaseSectionState.TimeUpState)
    }

    override fun showCompletingProgress() {
        dismissProgressDialog()
        val fragment = CompletingSectionFragment()
        // Requests a determinate progress display from CompletingSectionFragment.
        val args = Bundle().apply { putBoolean("arg_is_indeterminate", false) }
        fragment.arguments = args
        showStateFragment(fragment)
    }

    override fun handlePauseState(state: BaseSectionState) {
        super.handlePauseState(state)
        // The cast requires a PauseState; any other state throws ClassCastException. The path is
        // stored only when pausing mid-question and only if one exists, with no placeholder.
        if ((state as BaseSectionState.PauseState).previousState == BaseSectionState.QuestionProgressState) {
            Timber.i("Recording started on Resume state")
            val recordedFile = (currentAnswerFragment as AutomatedAnswerFragment).getRecordedFilePath()
            Timber.i("startRecording on Resume state %s", "$recordedFile")
            if (null != recordedFile) {
                Timber.i("Path returned")
                getSectionPresenter().setRecordingPath(recordedFile)
            } else {
                Timber.i("Path not returned $recordedFile")
            }
        }
    }

    override fun getSectionPresenter(): AutomatedSectionViewModel {
        return viewModel
    }

    /**
     * Returns at once with an empty LiveData that later receives the number of fetched files.
     * Example: earlier answers with file ids 4 and null plus a current answer with id 9 give
     * fileIds [4, 9], and if two files come back the value posted is 2. Any exception while
     * building the list, such as a null current answer or a list that is not an ArrayList, is
     * logged and leaves the LiveData without a value.
     */
    override fun createIntLiveData(): MutableLiveData<Int> {
        val liveData = MutableLiveData<Int>()
        try {
            val answers: MutableList<Answer> = getSectionPresenter().answerManager.answers
            // Appends the current question's answer to the list returned by answerManager.answers,
            // so it is counted with the earlier ones.
            answers.add(getSectionPresenter().getCurrentQuestionAnswer().second!!)
            val fileIds = arrayListOf<Int>()
            (answers as ArrayList).forEach {
                it.fileId?.run {
                    fileIds.add(this)
                }
            }
            // If fetchFiles returns null nothing is subscribed and the LiveData never gets a
            // value. postValue is used because the result arrives on an io thread; the
            // subscription goes into the view model's disposables.
            getSectionPresenter().answerRepository.fetchFiles(fileIds)?.let {
                getSectionPresenter().disposables.add(
                    it.subscribeOn(Schedulers.io())
                        .subscribe({ files -> liveData.postValue(files.size) }, { error -> Timber.e(error) })
                )
            }
        } catch (exception: Exception) {
            Timber.e(exception)
        }
        return liveData
    }

    /**
     * Resets the screen for a new question: header and seek bar shown, pull-to-refresh off,
     * hourglass icon with gray timer text, start button shown but styled disabled, stop button and
     * retake/next group hidden.
     */
    override fun handlePreQuestionState(state: BaseSectionState) {
        super.handlePreQuestionState(state)
        mView.findViewById<AppCompatSeekBar>(R.id.questionProgressSeekBar).visible()
        mView.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isEnabled = false
        mView.findViewById<View>(R.id.layoutBaseSectionHeader).visible()
        mView.findViewById<AppCompatImageView>(R.id.timerIcon).
            setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_hourglass))
        mView.findViewById<View>(R.id.layoutBaseSectionHeader).findViewById<AppCompatTextView>(R.id.tvSeltevexTimer).
            setTextColor(ContextCompat.getColor(requireContext(), R.color.colorDarkGray))
        mView.findViewById<ConstraintLayout>(R.id.constraintRetakeNextQuestion).gone()
        mView.findViewById<ConstraintLayout>(R.id.constraintStartStopRecording).visible()
        mView.findViewById<ConstraintLayout>(R.id.constraintStartStopRecording)
            .findViewById<AppCompatButton>(R.id.btStartRecording).visible()
        // Tablets use background-only styling and phones use styleDisabledButton; the same
        // tablet/phone split appears for every button restyle in this class.
        if (resources.getBoolean(R.bool.tablet)) {
            setDisabledBackground(mView.findViewById<ConstraintLayout>(R.id.constraintStartStopRecording)
                .findViewById<AppCompatButton>(R.id.btStartRecording))
        } else {
            styleDisabledButton(mView.findViewById<ConstraintLayout>(R.id.constraintStartStopRecording)
                .findViewById<AppCompatButton>(R.id.btStartRecording))
        }
        mView.findViewById<ConstraintLayout>(R.id.constraintStartStopRecording)
            .findViewById<AppCompatButton>(R.id.btStopRecording).gone()
        // hideViews and resetViews run only while the answer fragment is attached; the
        // showProgressLayout call after them runs regardless.
        if (currentAnswerFragment.isAdded) {
            (currentAnswerFragment as AutomatedAnswerFragment).run {
                hideViews()
            }
        }
        if (currentAnswerFragment.isAdded) {
            (currentAnswerFragment as AutomatedAnswerFragment).run {
                resetViews()
                getAnswerLayouts().getProgressLayout().visible()
            }
        }
        (currentAnswerFragment as AutomatedAnswerFragment).getAnswerLayouts().showProgressLayout()
    }

    /**
     * Gives the start button its enabled look, then observes the preview countdown: a value of 0
     * shows the snackbar, any other value shows the remaining time and tells the answer fragment
     * to hide its views, start recording and hide the progress layout.
     */
    override fun handleQuestionPreparationState(state: BaseSectionState) {
        if (resources.getBoolean(R.bool.tablet)) {
            setEnabledBackground(mView.findViewById<ConstraintLayout>(R.id.constraintStartStopRecording)
                .findViewById<AppCompatButton>(R.id.btStartRecording))
        } else {
            setBackgroundAndTextColor(mView.findViewById<ConstraintLayout>(R.id.constraintStartStopRecording)
                .findViewById<AppCompatButton>(R.id.btStartRecording), R.color.colorPrimary)
        }
        dismissProgressDialog()
        (state as BaseSectionState.QuestionPreparationState).previewSecondsLiveData.
            observe(this, Observer { seconds ->
                when {
                    seconds == 0 -> {
                        showAutomatedSnackBar()
                    }
                    else -> {
                        // Formats the remaining seconds as mm:ss
                        val timeString = seconds.run {
                            "${(this / 60).toString().padStart(2, '0')}:${(this % 60).toString().padStart(2, '0')}"
                        }
                        // For 125 seconds, timeString is "02:05".
                        val value = getString(R.string.msg_preparation_time, timeString)
                        // The text update is wrapped in runOnUiThread and is skipped when activity
                        // is null.
                        activity?.runOnUiThread {
                            showPreparationText(value)
                        }
                        // This block runs on every nonzero value the countdown emits, not only the
                        // first.
                        if (currentAnswerFragment.isAdded) {
                            (currentAnswerFragment as AutomatedAnswerFragment).run {
                                hideViews()
                                startRecording()
                                getAnswerLayouts().getProgressLayout().gone()
                            }
                        }
                    }
                }
            })
    }

    /** Shows the preparation time left in the section's header. */
    fun showPreparationText(text: String) {
        mView.findViewById<View>(R.id.layoutBaseSectionHeader).findViewById<AppCompatTextView>(R.id.tvSeltevexTimer).text = text
    }

    override fun setReviewCheckboxVisible(visible: Boolean) {
        // Nothing to do
    }

    /**
     * Cancels the low-volume countdown first; cancel does not run onFinish, so
     * lowVolumeCheckEnabled keeps the value the countdown last left it with.
     */
    override fun handlePreSubmitState(state: BaseSectionState) {
        if (interviewSession?.isTimerRunning() == true && !getSectionPresenter().isQuestionSetComplete()) {
            countDownTimer?.cancel()
        }
        Timber.i(state.status.toString())
        mView.findViewById<ConstraintLayout>(R.id.constraintStartStopRecording).gone()
        mView.findViewById<ConstraintLayout>(R.id.constraintRetakeNextQuestion).visible()
        // Resets the answer fragment's question index and its recording, uploading and drag flags,
        // and hides its question layout.
        if (currentAnswerFragment.isAdded) {
            (currentAnswerFragment as AutomatedAnswerFragment).run {
                mView.findViewById<ConstraintLayout>(R.id.parentLayoutAutomatedQuestionView).gone()
                questionIndex = 0
                isRecording = false
                isUploading = false
                dragEnabled = false
            }
        }
        showAutomatedSnackBar()
        (currentAnswerFragment as AutomatedAnswerFragment).run {
            mView.findViewById<View>(R.id.layoutUploadInBackground).visible()
            getAnswerLayouts().getProgressLayout().gone()
        }
        logEvent(AnalyticsScreen.AUTOMATED_MOVE_TO_NEXT_QUESTION)
        // The next-question label is set in both branches; only the retake button's visibility
        // depends on isRetakeAllowed.
        if (interviewSession?.isRetakeAllowed() == true) {
            mView.findViewById<ConstraintLayout>(R.id.constraintRetakeNextQuestion)
                .findViewById<AppCompatButton>(R.id.btnRetake).visible()
            mView.findViewById<ConstraintLayout>(R.id.constraintRetakeNextQuestion)
                .findViewById<AppCompatButton>(R.id.btnNextQuestion).text =
                context?.getString(R.string.label_next_question)
        } else {
            mView.findViewById<ConstraintLayout>(R.id.constraintRetakeNextQuestion)
                .findViewById<AppCompatButton>(R.id.btnNextQuestion).text =
                context?.getString(R.string.label_next_question)
            mView.findViewById<ConstraintLayout>(R.id.constraintRetakeNextQuestion)
                .findViewById<AppCompatButton>(R.id.btnRetake).gone()
        }
        // lowVolumeCheckEnabled is true when startTimer never ran in this fragment, or when its
        // countdown ran out without a loud enough level.
        if (lowVolumeCheckEnabled && !getSectionPresenter().isQuestionSetComplete()) {
            logEvent(AnalyticsScreen.TBI_LOW_VOLUME_DIALOG)
            val lowVolumeDialog = LowVolumeDialogFragment()
            // Starting the hardware check from the dialog hands off to SeltevexProview with a new
            // HwCheckListener; dismissing does nothing.
            lowVolumeDialog.listener = object : LowVolumeDialogFragment.LowVolumeListener {
                override fun onStartHwCheck() {
                    SeltevexProview.get()
                        .initiateAutomatedInMiddleHwCheck(
                            requireContext(),
                            HwCheckListener()
                        )
                }

                override fun onDismiss() {
                    // not required
                }

            }
            lowVolumeDialog.show(childFragmentManager, "low_volume_dialog_fragment")
        }
    }

    /**
     * Shows the TBI status dialog after logging its analytics event; its listener ignores
     * dismissal.
     */
    override fun handleDismissState(state: BaseSectionState) {
        dismissProgressDialog()
        logEvent(AnalyticsScreen.TBI_LESS_WORD_DIALOG)
        val tbiUploadDialog = TbiStatusDialogFragment()
        tbiUploadDialog.listener = TbiDialogListener()
        tbiUploadDialog.show(childFragmentManager, "tbi_status_dialog")
    }

    override fun handleLoadingState(state: BaseSectionState) {
        hideStateContainer()
        // Casts to ResumeState, so any other state throws; the branch only logs.
        if ((state as BaseSectionState.ResumeState).previousState == BaseSectionState.QuestionProgressState) {
            Timber.i("Recording started on Resume state")
            Timber.i("startRecording on Resume state %s", "${(currentAnswerFragment as AutomatedAnswerFragment).isRecording}")
        }
    }

    /**
     * Submits the recorded path, or the placeholder "file not found" (without the trailing period
     * logState uses), to the view model.
     */
    override fun handleReviewState(state: BaseSectionState) {
        Timber.i(state.status.toString())
        val recordedFile = (currentAnswerFragment as AutomatedAnswerFragment).getRecordedFilePath()
        if (null != recordedFile) {
            Timber.i("Path found")
            getSectionPresenter().submitRecordingPath(recordedFile)
        } else {
            Timber.i("Path not found")
            getSectionPresenter().submitRecordingPath("file not found")
        }
    }

    /**
     * Switches the footer to recording mode: start button hidden, stop button shown styled
     * disabled, and after 5000 ms a posted runnable restyles the stop button in the error colors
     * and makes it clickable.
     */
    override fun showTooltip(state: BaseSectionState) {
        super.showTooltip(state)
        val timerRunnable = Runnable {
            when {
                resources.getBoolean(R.bool.tablet) -> {
                    mView.findViewById<ConstraintLayout>(R.id.constraintStartStopRecording)
                        .findViewById<AppCompatButton>(R.id.btStopRecording).run {
                            setBackgroundDrawable(resources.getDrawable(R.drawable.bg_error_button_round_shape))
                            setTextColor(resources.getColor(R.color.colorWhite))
                            isClickable = true
                        }
                }
                else -> {
                    mView.findViewById<ConstraintLayout>(R.id.constraintStartStopRecording)
                        .findViewById<AppCompatButton>(R.id.btStopRecording).run {
                            setBackgroundColor(resources.getColor(R.color.seltevex_error_color))
                            setTextColor(resources.getColor(R.color.colorWhite))
                            isClickable = true
                        }
                }
            }
        }
        handler?.postDelayed(timerRunnable,5000)
        // Stored so onDestroyView can remove it if the 5 s delay has not yet passed.
        enableButtonsRunnable = timerRunnable
        Timber.i("startRecording%s", "${(currentAnswerFragment as AutomatedAnswerFragment).isRecording}")
        mView.findViewById<ConstraintLayout>(R.id.constraintStartStopRecording)
            .findViewById<AppCompatButton>(R.id.btStartRecording).gone()
        if (resources.getBoolean(R.bool.tablet)) {
            setDisabledBackground(mView.findViewById<ConstraintLayout>(R.id.constraintStartStopRecording)
                .findViewById<AppCompatButton>(R.id.btStopRecording))
        } else {
            styleDisabledButton(mView.findViewById<ConstraintLayout>(R.id.constraintStartStopRecording)
                .findViewById<AppCompatButton>(R.id.btStopRecording))
        }
        mView.findViewById<ConstraintLayout>(R.id.constraintStartStopRecording)
            .findViewById<AppCompatButton>(R.id.btStopRecording).visible()
        showAutomatedSnackBar()
        if (currentAnswerFragment.isAdded) {
            (currentAnswerFragment as AutomatedAnswerFragment).run {
                resetViews()
                // Drag setup runs once each time dragEnabled is set: the guideline moves to
                // baseGuidelinePercent + guidelineMargin, the question handle gets a
                // DragTouchListener, and the scroll view is returned to the top and locked.
                if (dragEnabled) {
                    requireView().findViewById<Guideline>(R.id.guideline).setGuidelinePercent(baseGuidelinePercent + guidelineMargin)
                    mView.findViewById<AppCompatImageView>(R.id.dragQuestionView).setOnTouchListener(
                        DragTouchListener(
                            mView.findViewById<ConstraintLayout>(R.id.parentLayoutAutomatedQuestionView),
                            mView.findViewById<AppCompatImageView>(R.id.dragQuestionView),
                            mView.findViewById<LockableScrollView>(R.id.scrollView),
                            mView.findViewById<Guideline>(R.id.guideline),
                            dragLimit,
                            questionHeightRatio
                        )
                    )
                    requireView().findViewById<LockableScrollView>(R.id.scrollView).scrollTo(0, 0)
                    requireView().findViewById<LockableScrollView>(R.id.scrollView).setScrollingEnabled(false)
                    dragEnabled = false
                }
                getAnswerLayouts().getProgressLayout().visible()
            }
        }
        // Starts the low-volume countdown only when the session timer is running and questions
        // remain; otherwise lowVolumeCheckEnabled keeps its previous value.
        if (interviewSession?.isTimerRunning() == true && !getSectionPresenter().isQuestionSetComplete()) {
            startTimer()
        }
        // Exceptions from swapping in the recording icon are logged and do not propagate.
        try {
           context?.let {
               mView.findViewById<AppCompatImageView>(R.id.timerIcon).setImageDrawable(ContextCompat.getDrawable(it, R.drawable.ic_recording))
           } ?: Timber.e("Context is null.")
        } catch (exception: Exception) {
            Timber.e(exception)
        }
    }

    /**
     * onAudioLevel restarts the low volume count down timer whenever the audio level rises above the threshold,
     * unless the count down has already finished.
     * */
    override fun onAudioLevel(audioLevel: Double) {
        // Example: a level of 4000 exceeds 3750 and restarts the full 15 s window; levels at or
        // below 3750 for 15 s let the countdown finish.
        if (audioLevel > thresholdValue) {
            if (!timerFinished) {
                // cancel lowLevel count down timer
                countDownTimer?.cancel()
                // start new timer
                startTimer()
            }
        }
    }

    /**
     * startTimer() creates the countDownTimer on first use, turns off the low volume check and restarts the count down.
     * */
    fun startTimer() {
        try {
            // Built inside runOnUiThread so the timer is created on the main thread.
            if (countDownTimer == null) {
                activity?.runOnUiThread {
                    // Counts down totalTime (15000 ms) with 1 s ticks; only onFinish matters.
                    countDownTimer = object : CountDownTimer(totalTime.toLong(), 1000L) {
                        override fun onTick(millisUntilFinished: Long) {
                            // Not used.
                        }

                        override fun onFinish() {
                            // Once set, onAudioLevel stops restarting the countdown until
                            // startTimer is called again, and the low-volume dialog is due.
                            timerFinished = true
                            lowVolumeCheckEnabled = true
                        }
                    }
                }
            }
            // Disables the low-volume dialog in handlePreSubmitState until the countdown runs out.
            lowVolumeCheckEnabled = false
            timerFinished = false
            // Cancelling before start makes every call restart from the full 15 s.
            countDownTimer?.cancel()
            countDownTimer?.start()
        } catch (e: Exception) {
            // If anything throws, the low-volume check stays off.
            lowVolumeCheckEnabled = false
            Timber.e(e)
        }
    }

    /**
     * Throws IllegalStateException, after setting skipObserve, when there is no interview session
     * or the arguments hold no AutomatedInterviewState under "arg_section_state".
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val session = CandidateApplication.getInterviewSession()
        session ?: run {
            skipObserve = true
            throw IllegalStateException("Session not found.")
        }
        if (arguments?.containsKey("arg_section_state") == null ||
            requireArguments().getParcelable<Parcelable>("arg_section_state") !is BaseState.BaseAnswerSectionState.AutomatedInterviewState ||
            CandidateApplication.getInterviewSession() == null
        ) {
            skipObserve = true
            throw IllegalStateException("Interview State not found in arguments.")
        } else {
            interviewState = requireArguments().getParcelable<Parcelable>("arg_section_state") as BaseState.BaseAnswerSectionState.AutomatedInterviewState
        }
        // The questions and answers come from the AutomatedInterviewState passed in the arguments.
        val sectionViewModel = AutomatedSectionViewModel(CandidateApplication.getInstance(), session, interviewState.getQuestions(), interviewState.getAnswers())
        // ViewModelProvider returns the existing instance for this owner if one exists, so
        // sectionViewModel is used only for its factory.
        viewModel = ViewModelProvider(this, viewModelFactoryOf(sectionViewModel)).get(AutomatedSectionViewModel::class.java)
        logEvent(AnalyticsScreen.AUTOMATED_SECTION_SCREEN)
        // handler and viewModel are set before super.onCreate, so anything the base class does in
        // its onCreate sees them initialised.
        handler = Handler()
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the pending stop-button enabling so it cannot run against destroyed views.
        enableButtonsRunnable?.let { runnable ->
            handler?.removeCallbacks(runnable)
        }
    }

    override fun onPause() {
        // While a question is in progress, the current path is saved before pausing; a missing
        // path saves nothing.
        if (currentState.status == SectionStatus.QUESTION_PROGRESS) {
            val recordedFile = (currentAnswerFragment as AutomatedAnswerFragment).getRecordedFilePath()
            Timber.i("Recording stopped")
            if (null != recordedFile) {
                Timber.i("Path returned")
                getSectionPresenter().setRecordingPath(recordedFile)
            }
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Only logs; recording is not restarted here.
        if (currentState.status == SectionStatus.QUESTION_PROGRESS) {
            Timber.i("Recording started")
            Timber.i("startRecording%s", "${(currentAnswerFragment as AutomatedAnswerFragment).isRecording}")
        }
    }

    override fun setupSpecificViews() {
        // The proctor camera preview is hidden for this section type.
        mView.findViewById<ProctorCameraView>(R.id.proctorCameraView).gone()
    }

    /**
     * Wires the four footer buttons to ButtonClickListener with action codes 0 start, 1 stop, 2
     * retake and 3 next question; the stop button starts styled disabled until the runnable posted
     * by showTooltip re-enables it.
     */
    override fun updateFooterLayout() {
        super.updateFooterLayout()
        mView.findViewById<ConstraintLayout>(R.id.constraintStartStopRecording)
            .findViewById<AppCompatButton>(R.id.btStartRecording).setOnClickListener(ButtonClickListener(0, this))
        if (resources.getBoolean(R.bool.tablet)) {
            setDisabledBackground(mView.findViewById<ConstraintLayout>(R.id.constraintStartStopRecording)
                .findViewById<AppCompatButton>(R.id.btStopRecording))
        } else {
            styleDisabledButton(mView.findViewById<ConstraintLayout>(R.id.constraintStartStopRecording)
                .findViewById<AppCompatButton>(R.id.btStopRecording))
        }
        mView.findViewById<ConstraintLayout>(R.id.constraintStartStopRecording)
            .findViewById<AppCompatButton>(R.id.btStopRecording).setOnClickListener(ButtonClickListener(1, this))
        mView.findViewById<ConstraintLayout>(R.id.constraintRetakeNextQuestion)
            .findViewById<AppCompatButton>(R.id.btnRetake).setOnClickListener(ButtonClickListener(2, this))
        mView.findViewById<ConstraintLayout>(R.id.constraintRetakeNextQuestion)
            .findViewById<AppCompatButton>(R.id.btnNextQuestion).setOnClickListener(ButtonClickListener(3, this))
    }
}
