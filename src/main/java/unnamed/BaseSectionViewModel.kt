/*
 * Runs one interview section as a state machine of BaseSectionState values, and every published
 * transition goes through setState, which logs it, records a time-up and hands it on to
 * updateState. A PausableCountDownTimer built in init reports back to this class through its
 * listener methods: progress ticks, auto-submit and interval time-up. Each tick folds the timer's
 * run time into the app state's elapsedSeconds. Answer submits, dynamic question fetches and
 * app-state saves run as Rx streams whose disposables are collected, and their results become new
 * states. Offline and no-internet events pause a running question, while resume events leave
 * PAUSE. One stored callback lets retryLastAction replay the latest registered submit, completion,
 * fetch or timer sync.
 */
package unnamed

import android.app.Application
import androidx.annotation.CallSuper
import androidx.lifecycle.MutableLiveData
import com.seltevex.candidate.R
import com.seltevex.candidate.datasouce.remote.models.appsession.AppState
import com.seltevex.candidate.datasouce.remote.models.appsession.answer.Answer
import com.seltevex.candidate.datasouce.remote.models.appsession.question.Question
import com.seltevex.candidate.datasouce.remote.models.core.files.PostFile
import com.seltevex.candidate.datasouce.remote.models.sectiontypes.SectionTypeData
import com.seltevex.candidate.engageapp.CandidateApplication
import com.seltevex.candidate.engageapp.core.section.base.BaseQuestionAnswerManager
import com.seltevex.candidate.engageapp.core.section.base.BaseSectionState
import com.seltevex.candidate.utils.utils.viewmodelstates.Message
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The question and answer lists are copied into new ArrayLists for the answer manager, so
 * questions appended there by loadDynamicQuestions do not change the lists passed in.
 */
abstract class BaseSectionViewModel(
        application: Application,
        internal val interviewSession: InterviewSession,
        internal val questions: List<Question>,
        private val answers: List<Answer>) : BaseViewModel<BaseSectionState>(application), PausableCountDownTimer.CountDownListener {

    /**
     * Set when a TIME_UP state is published or auto-submit fires, and nothing here clears it. Once
     * set, getSectionTimeUpState returns the pre-section-complete state instead of another
     * TimeUpState, and getPreSectionCompleteState no longer cancels the timer.
     */
    private var timeUpReached = false
    private var answerTimer: PausableCountDownTimer? = null
    /**
     * Assigned only by getQuestionPreparationState, so getQuestionTimerLiveData throws
     * UninitializedPropertyAccessException if it is called before that.
     */
    private lateinit var questionTimerLiveData: MutableLiveData<Int>

    /**
     * Not assigned in this class. The cancel paths check isInitialized first, but
     * getQuestionPreparationState reads it directly, so it must be set before that method runs.
     */
    lateinit var questionPreparationTimer: PausableCountDownTimer
    internal var state: BaseSectionState = BaseSectionState.InitializationState
    /**
     * Created on the first getStateLiveData call and seeded with whatever state holds at that
     * moment.
     */
    private val stateLiveData = lazy { MutableLiveData(state) }
    lateinit var sessionRepository: SessionRepository
    lateinit var answerRepository: AnswerRepository
    protected var questionTimer: PausableCountDownTimer? = null
    private var previewDurationMillis = 5000L
    /**
     * Starts at 5000 / 1000 = 5 seconds and is handed to StartPreparationState.
     */
    private var previewSecondsLiveData = MutableLiveData((previewDurationMillis / 1000).toInt())
    /**
     * The default for getQuestionDuration; getQuestionPreparationState turns it into 15 seconds.
     */
    private var questionDurationMillis: Long = 15000L
    val progressLiveData: MutableLiveData<ProgressData> = MutableLiveData(ProgressData())
    /**
     * These two initializers call open methods during construction. A subclass override therefore
     * runs before the subclass's own fields are set, so it must not depend on them.
     */
    private val defaultPreparationMillis: Long = getDefaultPreparationMillis()
    private val submitTimeoutMillis: Long = getSubmitTimeoutMillis()
    /**
     * Built before the init block, which reads its appState. Kotlin runs initializers and init
     * blocks in textual order.
     */
    internal val answerManager = BaseQuestionAnswerManager(ArrayList(questions), ArrayList(answers), interviewSession.getAppState())
    /**
     * Through addCallback this holds at most one action, the latest one registered.
     */
    private val pendingCallbacks = mutableListOf<() -> Unit>()
    /**
     * The elapsed-seconds base, read once in init. accumulateElapsedTime adds the timer's run time
     * to this fixed base rather than to the stored value, so repeated ticks are not counted twice.
     */
    private var accumulatedElapsed: Long = 0L

    init {
        // The watcher reports connectivity changes back to this listener. Both of its streams are
        // observed on the main thread, their errors only print a stack trace, and their
        // disposables are kept in the watcher's own set.
        val watcher = ConnectivityWatcher(getApplication(), this, null)
        connectivityWatcher = watcher
        watcher.disposables.add(watcher.eventRelay
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ watcher.onRelayEvent(it) }, { it.printStackTrace() }))
        watcher.disposables.add(watcher.eventObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ watcher.onObservableEvent(it) }, { it.printStackTrace() }))
        // Both repositories must be in place before any submit, fetch or save.
        val appComponent = CandidateApplication.appComponent()
        sessionRepository = appComponent.sessionRepository()
        answerRepository = appComponent.answerRepository()
        // The duration comes from the abstract getPreparationDurationMillis, called during
        // construction, so it is fixed when this runs. The defaults give an autoSubmitDelay of
        // 10000 and an autoSubmitZoneInterval of 30000.
        questionTimer = PausableCountDownTimer(
                timeInMilliSeconds = preparationDuration
                , callback = this
                , timerMode = defaultTimerMode
                , autoSubmitDelay = defaultPreparationMillis
                , autoSubmitZoneInterval = submitTimeoutMillis)
        answerManager.dynamicQuestions = interviewSession.shouldFetchDynamicQuestions()
        // Construction fails with NullPointerException if the app state or its elapsedSeconds is
        // missing.
        accumulatedElapsed = answerManager.appState?.state?.elapsedSeconds
                ?: throw NullPointerException()
    }


    protected open fun getDefaultPreparationMillis(): Long = 10000L

    protected open fun getQuestionDuration(): Long = questionDurationMillis

    protected open fun getSubmitTimeoutMillis(): Long = 30000L

    /**
     * Called once, from init, through preparationDuration.
     */
    protected abstract fun getPreparationDurationMillis(): Long

    /**
     * pauseSection has no effect unless a question is in progress.
     */
    override fun onOffline() {
        pauseSection(createMessageFromCode(R.string.msg_offline))
    }

    /**
     * Only leaves a PAUSE state; every other state is left as it is.
     */
    override fun onResumed() {
        resumeIfPaused()
    }

    override fun onNoInternet() {
        pauseSection(createMessageFromCode(R.string.msg_no_internet))
    }

    protected open fun startQuestion() {
        showQuestionProgress()
    }

    /**
     * True when the answer manager reports the current question is the last one.
     */
    fun isQuestionSetComplete() = answerManager.isLastQuestion()


    // Synchronized with the section job, so a state set from a reply that comes back while the
    // job runs follows the job's own state.
    @Synchronized
    fun setState(state: BaseSectionState) {
        this.state = state
        Timber.i(this.state.status.toString())
        // timeUpReached stays true after this, even when later states are set.
        if (this.state.status == SectionStatus.TIME_UP) {
            timeUpReached = true
        }
        updateState(this.state)
    }

    override fun getStateLiveData(): MutableLiveData<BaseSectionState> = stateLiveData.value

    /**
     * The progress state is shown and the timer paused before the request. With no observeOn,
     * results are handled on the IO thread, which is why setState is synchronized. On success the
     * answer is saved with flags true, false and then replaced with the server's copy, unlike
     * submitAnswer.
     */
    protected fun submitAnswerDirect(answerInput: AnswerInput) {
        showSubmitProgress()
        val disposable = answerRepository
                .submit(interviewSession.getInterviewId(), answerInput)
                .subscribeOn(Schedulers.io())
                .subscribe({
                    if (it.isSuccess) {
                        answerManager.saveAnswer(answerInput, true, false, it.data.questionId)
                        answerManager.replaceAnswer(it.data)
                        setState(BaseSectionState.SubmitSuccessState)
                    } else {
                        showSubmitFailure(toMessageFromNetworkError(it.error))
                    }
                }, {
                    showSubmitFailure(it.toCandidateMessage(getApplication()))
                })
        disposables.add(disposable)

    }

    /**
     * Advances the current question first, then posts the question number and total, for example 3
     * of 10. With nextQuestion true the state is published and returned. With false it is only
     * built, and the caller must publish it. getCurrentQuestionAnswer().first must not be null, or
     * the !! throws.
     */
    protected open fun showPreQuestion(nextQuestion: Boolean = true, preFetch: Boolean = true): BaseSectionState {
        answerManager.updateCurrentQuestion()
        progressLiveData.postValue(progressLiveData.value?.copy(currentQuestion = answerManager.getCurrentQuestionNumber()
                , totalQuestions = answerManager.questionList.size))

        if (nextQuestion) {
            // The question must be non-null here; an unanswered question has no answer yet.
            setState(BaseSectionState.PreQuestionState(getCurrentQuestionAnswer().first!!, getCurrentQuestionAnswer().second, preFetch))
            return state
        } else {
            return BaseSectionState.PreQuestionState(getCurrentQuestionAnswer().first!!, getCurrentQuestionAnswer().second, preFetch)

        }
    }


    /**
     * With showProgress, the fetch state is published unless it is already current. A non-empty
     * list reply is appended and leads to the next pre-question. An empty or non-list reply leads
     * to pre-section complete. Error replies and stream errors both give a retryable
     * PreQuestionFailureState.
     */
    protected open fun loadDynamicQuestions(showProgress: Boolean) {
        if (showProgress && state !is BaseSectionState.DynamicQuestionFetchState) {
            setState(BaseSectionState.DynamicQuestionFetchState)
        }
        val disposable = sessionRepository.fetchDynamicQuestions(interviewSession.getInterviewId())
                .subscribe({
                    if (it.isSuccess) {
                        val data = it.data
                        if (data is List<*> && data.isNotEmpty()) {
                            @Suppress("UNCHECKED_CAST")
                            answerManager.questionList.addAll(data as List<Question>)
                            showPreQuestion(preFetch = true)
                        } else {
                            setState(getPreSectionCompleteState())
                        }
                    } else {
                        val message = toMessageFromNetworkError(it.error)
                        Timber.e(message.toString())
                        setState(BaseSectionState.PreQuestionFailureState(message, true))
                    }
                }, {
                    Timber.e(it)
                    val message = createMessageFromString(it.localizedMessage)
                    setState(BaseSectionState.PreQuestionFailureState(message, true))
                })
        disposables.add(disposable)
    }

    open fun addCallback(pendingCallbacks: MutableList<() -> Unit>, callback: () -> Unit) {
        // Only one pending action is kept. Each registration replaces the previous one, so
        // retryLastAction replays just the latest. Callers register from the main thread and
        // from the IO dispatcher, so the list is locked.
        synchronized(pendingCallbacks) {
            pendingCallbacks.clear()
            pendingCallbacks.add(callback)
        }
    }

    // Runs the most recently registered callback again, if any
    open fun retryLastAction() {
        // The lock covers only the read, and the callback runs after the lock is released.
        synchronized(pendingCallbacks) { pendingCallbacks.firstOrNull() }?.invoke()
    }

    /**
     * The completed state is published before the session moves on to its next step.
     */
    protected open fun onSectionCompleted() {
        setState(BaseSectionState.SectionCompletedState)
        interviewSession.next()
    }

    /**
     * Registers completion for retry, then runs it on the IO dispatcher, so this returns before
     * the completed state is set.
     */
    open fun completeSection() {
        GlobalScope.launch(Dispatchers.IO) {
            addCallback(pendingCallbacks) { onSectionCompleted() }
            onSectionCompleted()
        }
    }

    /**
     * Starts completion in the background and returns the progress state at once.
     */
    protected open fun getSectionCompleteProgressState(): BaseSectionState {
        completeSection()
        return BaseSectionState.SectionCompleteProgress
    }

    /**
     * Same request as submitAnswerDirect, but the answer is saved with flags false, true and is
     * not replaced with the server's copy.
     */
    protected open fun submitAnswer(answerInput: AnswerInput) {
        showSubmitProgress()
        val disposable = answerRepository
                .submit(interviewSession.getInterviewId(), answerInput)
                .subscribeOn(Schedulers.io())
                .subscribe({
                    if (it.isSuccess) {
                        answerManager.saveAnswer(answerInput, false, true, it.data.questionId)
                        setState(BaseSectionState.SubmitSuccessState)
                    } else {
                        showSubmitFailure(toMessageFromNetworkError(it.error))
                    }
                }, {
                    showSubmitFailure(it.toCandidateMessage(getApplication()))
                })
        disposables.add(disposable)
    }

    open fun showSubmitProgress() {
        // The timer is paused before the progress state, so question time stops while the submit
        // is pending.
        pauseQuestionTimer()
        setState(BaseSectionState.SubmitProgressState)
    }

    open fun showSubmitFailure(message: Message) {
        setState(BaseSectionState.SubmitFailureState(message))
    }

    protected val elapsedTime: Long
        /**
         * The JvmName keeps this getter from clashing with the getElapsedTime() function below.
         * Unlike that function, a missing value here gives 0.
         */
        @JvmName("elapsedTimeOrZero") get() = answerManager.appState?.state?.elapsedSeconds ?: 0L

    private val preparationDuration: Long
        get() = getPreparationDurationMillis()

    override fun updateRemainingTime(remainingTime: Long) {
        // setValue here needs the main thread. The same value is then posted again.
        progressLiveData.value = progressLiveData.value?.copy(remainingTime = remainingTime)
        progressLiveData.postValue(progressLiveData.value)
    }

    override fun postRemainingTime(remainingTime: Long) {
        progressLiveData.postValue(progressLiveData.value?.copy(remainingTime = remainingTime))
    }

    /**
     * Records elapsed time, posts the remaining time, registers a timer sync for retry and runs it
     * now.
     */
    override fun onProgressTick(remainingTime: Long) {
        accumulateElapsedTime()
        progressLiveData.postValue(progressLiveData.value?.copy(remainingTime = remainingTime))
        addCallback(pendingCallbacks) { onTimerSync(remainingTime) }
        onTimerSync(remainingTime)
    }

    protected open fun accumulateElapsedTime() {
        // Requires a question timer; without one this throws NullPointerException.
        val questionTimer = questionTimer ?: throw NullPointerException()

        // The time run so far is added to the construction-time base. A base of 40 and a 60 s
        // timer with 12500 ms remaining stores 40 + 47 = 87.
        val currentElapsed = (questionTimer.timeInMilliSeconds - questionTimer.remainingMillis) / 1000
        val nextAccumulatedElapsed = accumulatedElapsed + currentElapsed
        answerManager.appState?.state?.elapsedSeconds = nextAccumulatedElapsed
    }

    /**
     * Hook for subclasses, given the remaining time on each tick and on pause; the default ignores
     * it.
     */
    protected open fun onTimerSync(time: Long) {
        //Do Nothing
    }

    protected fun cancelPreparationTimer() {
        // The cancel is queued on the main dispatcher and has not happened when this returns.
        questionTimer?.let {
            GlobalScope.launch(Dispatchers.Main) {
                it.cancel()
            }
        }
    }


    internal fun pauseQuestionTimer() {
        questionTimer?.pause()
    }

    override fun onTimerStarted() {
        //Do nothing
    }

    override fun onTimerPaused() {
        //Do nothing
    }


    /**
     * Elapsed time is saved first, and the flag is set even though AutoSubmitAnswers is not a
     * TIME_UP status.
     */
    override fun onAutoSubmit() {
        accumulateElapsedTime()
        Timber.i("")
        timeUpReached = true
        setState(BaseSectionState.AutoSubmitAnswers)
    }

    override fun onActionIntervalTimeUp(timeUpTime: Long) {
        Timber.i("")
        // Posted directly to the LiveData rather than through setState, so the state field and
        // timeUpReached stay unchanged.
        getStateLiveData().postValue(BaseSectionState.ActionIntervalTimeUpState)
    }

    override fun onTimeElapsed(elapsedTime: Long) {
        Timber.i("Updating time elapsed $elapsedTime")
    }

    protected open fun resumeIfPaused() {
        if (state.status == SectionStatus.PAUSE) {
            // The timer cancel is queued before the resume state is published.
            cancelPreparationTimer()
            setState(BaseSectionState.ResumeState())
        }
    }

    /**
     * Registers the submit for retry, then sends it from the IO dispatcher.
     */
    open fun submit(answerInput: AnswerInput) {
        GlobalScope.launch(Dispatchers.IO) {
            addCallback(pendingCallbacks) { submitAnswerDirect(answerInput) }
            submitAnswerDirect(answerInput)
        }
    }

    protected open fun pauseSection(message: Message) {
        // Only a question in progress is paused; any other state ignores the event. The remaining
        // milliseconds at pause time are kept as the retry action, and PauseState carries the
        // state that was interrupted.
        if (state.status == SectionStatus.QUESTION_PROGRESS) {
            pauseQuestionTimer()
            if (questionTimer != null) {
                val time = questionTimer!!.remainingMillis
                addCallback(pendingCallbacks) { onTimerSync(time) }
            }
            setState(BaseSectionState.PauseState(message, state))
        }
    }

    protected open fun showQuestionProgress() {
        cancelPreparationTimer()
        if (::questionPreparationTimer.isInitialized) {
            questionPreparationTimer.cancel()
        }
        setState(BaseSectionState.QuestionProgressState)
    }

    /**
     * Always returns PreSectionCompleteState. The timer cancel happens only before a time-up and
     * when the session reports the section or interview complete.
     */
    protected fun getPreSectionCompleteState(): BaseSectionState {
        if (!timeUpReached) {
            if (interviewSession.isSectionComplete() || interviewSession.isInterviewComplete()) {
                cancelPreparationTimer()
            }
        }
        return BaseSectionState.PreSectionCompleteState
    }

    /**
     * Returns TimeUpState only while the timer runs and the section is not already past submit
     * success, auto-submit, time-up or completion; in every other case it returns null.
     */
    internal open fun getTimeUpState(): BaseSectionState? {
        val timer = questionTimer
        if (timer != null && timer.isRunning) {
            val currentState = state.status
            if (currentState != SectionStatus.SUBMIT_SUCCESS
                    && currentState != SectionStatus.AUTO_SUBMIT_ANSWERS
                    && currentState != SectionStatus.TIME_UP
                    && currentState != SectionStatus.PRE_SECTION_COMPLETE
                    && currentState != SectionStatus.SECTION_COMPLETED
                    && currentState != SectionStatus.SECTION_COMPLETE_PROGRESS) return BaseSectionState.TimeUpState
        }

        return null
    }

    open fun getSectionTimeUpState(): BaseSectionState? {
        // Spoken (automated) sections never report a section time-up here.
        if (interviewSession.getSectionType() != SectionTypeData.AUTOMATED) {
            // Example: elapsed 600 and a duration of 600 give TimeUpState first; once
            // timeUpReached is set, the same check gives pre-section complete. The section and its
            // duration must be non-null, or the !! throws.
            val elapsed = elapsedTime
            val sectionDuration = interviewSession.getAssessmentSectionCandidate().assessmentSection!!.duration!!
            if (elapsed >= sectionDuration) {
                val currentState = state.status
                if (currentState != SectionStatus.AUTO_SUBMIT_ANSWERS
                        && currentState != SectionStatus.TIME_UP
                        && currentState != SectionStatus.PRE_SECTION_COMPLETE
                        && currentState != SectionStatus.SECTION_COMPLETED
                        && currentState != SectionStatus.SECTION_COMPLETE_PROGRESS)
                    // Once the time-up has been handled, the section goes on to complete.
                    return if (timeUpReached) getPreSectionCompleteState() else BaseSectionState.TimeUpState
            }
        }
        return null
    }

    /**
     * Posts the current question number and total before the section starts.
     */
    protected open fun prepareStartState(): BaseSectionState {
        progressLiveData.postValue(progressLiveData.value?.copy(currentQuestion = answerManager.getCurrentQuestionNumber()
                , totalQuestions = answerManager.questionList.size))
        return BaseSectionState.StartState

    }

    protected open fun startPreparation(): BaseSectionState {
        // The timer is started, and then a pause is launched on a background coroutine. The
        // returned state carries the preview seconds, 5 by default.
        questionTimer?.start()
        GlobalScope.launch {
            questionTimer?.pause()
        }
        return BaseSectionState.StartPreparationState(previewSecondsLiveData)
    }

    /**
     * Cancels both the preparation timer, if set, and the question timer before recording starts.
     */
    protected open fun getQuestionProgressState(): BaseSectionState {
        if (::questionPreparationTimer.isInitialized) {
            questionPreparationTimer.cancel()
        }
        cancelPreparationTimer()
        return BaseSectionState.QuestionProgressState
    }

    internal open fun getPreparationState(): BaseSectionState {
        return getQuestionPreparationState()
    }

    /**
     * The LiveData is seeded with getQuestionDuration() / 1000, which is 15 by default. The join
     * makes the question-timer pause on the main thread finish before the preparation timer starts
     * there.
     */
    protected open fun getQuestionPreparationState(): BaseSectionState {
        questionTimerLiveData = MutableLiveData((getQuestionDuration() / 1000).toInt())
        GlobalScope.launch {
            GlobalScope.launch(Dispatchers.Main) {
                pauseQuestionTimer()
            }.join()
            val preparationTimer = questionPreparationTimer
            GlobalScope.launch(Dispatchers.Main) {
                preparationTimer.start()
            }
        }

        return BaseSectionState.QuestionPreparationState(questionTimerLiveData)
    }

    protected open fun getWaitingState(): BaseSectionState {
        return BaseSectionState.WaitingState
    }

    protected open fun getNextStateFor(isCorrect: Boolean): BaseSectionState {
        return getNextState(isCorrect, true)
    }

    /**
     * With nextQuestion false and dynamic questions due, the fetch runs without showing progress,
     * while the retry shows it, and the fetch state is returned. Otherwise the next pre-question
     * is built but not published, with isCorrect passed as its preFetch flag.
     */
    internal open fun getNextState(isCorrect: Boolean, nextQuestion: Boolean): BaseSectionState {
        return if (!nextQuestion && interviewSession.shouldFetchDynamicQuestions()) {
            addCallback(pendingCallbacks) { loadDynamicQuestions(true) }
            loadDynamicQuestions(showProgress = false)
            BaseSectionState.DynamicQuestionFetchState
        } else {
            showPreQuestion(false, isCorrect)
        }

    }


    /**
     * Unlike the elapsedTime property, a missing value throws NullPointerException.
     */
    protected open fun getElapsedTime(): Long {
        return answerManager.appState?.state?.elapsedSeconds ?: throw NullPointerException()
    }

    internal fun getCurrentQuestionAnswer(): Pair<Question?, Answer?> {
        return answerManager.getCurrentQuestionAnswer()
    }

    @CallSuper
    override fun onCleared() {
        // super runs first, then the question timer is cancelled so it stops calling back into
        // this cleared ViewModel.
        super.onCleared()
        questionTimer?.cancel()
        Timber.i("BSF : Destroyed")
    }

    override fun onStop() {
    }

    override fun onPlayResume() {
        resumeIfPaused()
    }

    /**
     * Returns null when there is no current question or it has no id.
     */
    open fun getCurrentPostFiles(): List<PostFile>? {
        return if (getCurrentQuestionAnswer().first?.id != null) {
            answerManager.getFilesForQuestion(getCurrentQuestionAnswer().first?.id
                    ?: throw NullPointerException())
        } else {
            null
        }
    }

    /** The first question of the section, where the job goes on to its next step. */
    open fun getQuestionState(): BaseSectionState = showPreQuestion(false, true)

    /**
     * Each of these maps a section step to its state. The exam-finish and review-complete steps
     * reuse the shared completion paths.
     */
    open fun getRecordingState(): BaseSectionState = getQuestionProgressState()

    open fun getReviewState(): BaseSectionState = BaseSectionState.ReviewState

    open fun getPostReviewState(): BaseSectionState = BaseSectionState.PreSubmitState

    open fun getPlaybackState(replay: Boolean): BaseSectionState = BaseSectionState.PostQuestionState

    open fun getExamFinishState(): BaseSectionState = getPreSectionCompleteState()

    open fun getReviewCompletePrompt(): BaseSectionState = getSectionCompleteProgressState()

    /** Whether a successful submit closes the progress dialog. */
    open fun canDismissProgress() = true

    /** Marks or unmarks the current question for review and saves the app state on the server. */
    open fun setReviewAsync(marked: Boolean) {
        // Returns without any change when there is no current question, no id or no question
        // stats.
        val question = getCurrentQuestionAnswer().first ?: return
        val questionId = question.id ?: return
        question.markedForReview = marked
        val stats = answerManager.appState?.state?.questionStats ?: return
        // A missing stat is created with the question id as both constructor arguments and
        // appended to the stats.
        val stat = stats.firstOrNull { it.questionId == questionId }
                ?: AppState.QuestionStat(questionId, questionId).also { stats.add(it) }
        stat.marked = marked
        // Sends the whole app state; failures are only logged, and the local mark stays as set.
        disposables.add(sessionRepository.saveAppState(interviewSession.getInterviewId(), answerManager.appState)
                .subscribe({ if (!it.isSuccess) Timber.e(it.error.message) }, { Timber.e(it) }))
    }

    /**
     * Throws if getQuestionPreparationState has not run yet.
     */
    fun getQuestionTimerLiveData(): MutableLiveData<Int> = questionTimerLiveData

    companion object {
        /**
         * The mode given to the question timer built in init.
         */
        val defaultTimerMode = PausableCountDownTimer.TimerMode.COUNT_DOWN
    }


}
