package unnamed

import android.app.Application
import com.seltevex.candidate.datasouce.remote.models.appsession.answer.Answer
import com.seltevex.candidate.datasouce.remote.models.appsession.question.Question
import com.seltevex.candidate.datasouce.remote.models.tbi.TBIAudioSubmitSuccess
import com.seltevex.candidate.engageapp.core.section.base.BaseSectionState
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * Runs a spoken section. Each question is shown with a preparation countdown; recording starts
 * with the start button or when the countdown ends. The stopped recording is uploaded in the
 * background while the candidate chooses to retake the question or go on; going on waits for the
 * upload and offers a retry when it failed.
 */
class AutomatedSectionViewModel(
    application: Application,
    session: InterviewSession,
    questions: List<Question>,
    answers: List<Answer>
) : BaseSectionViewModel(application, session, questions, answers) {

    private var recordingPath: String? = null
    private var upload: Disposable? = null
    /** The last recording's upload: null while it runs. */
    private var uploadResult: RepositoryResult<TBIAudioSubmitSuccess>? = null
    private var nextRequested = false
    private val attempts = mutableMapOf<Int, Int>()

    override fun getPreparationDurationMillis() =
        (interviewSession.getAssessmentSectionCandidate().assessmentSection?.duration ?: 0) * 1000L

    /** Each question counts its preparation time down from the start. */
    override fun getQuestionPreparationState(): BaseSectionState {
        questionPreparationTimer = PausableCountDownTimer(getQuestionDuration(), PreparationListener(), defaultTimerMode, 0L, 0L)
        return super.getQuestionPreparationState()
    }

    /** The recording starts: by the start button or at the end of the preparation time, whichever comes first. */
    fun startRecording() {
        if (state.status == SectionStatus.QUESTION_PREPARATION) {
            showQuestionProgress()
        }
    }

    fun setRecordingPath(path: String) {
        recordingPath = path
    }

    /** The recording is stopped: the candidate chooses what follows while it is uploaded. */
    fun submitRecordingPath(path: String) {
        setRecordingPath(path)
        nextRequested = false
        setState(BaseSectionState.PreSubmitState)
        uploadRecording()
    }

    fun retakeQuestion() {
        upload?.dispose()
        val (question, answer) = getCurrentQuestionAnswer()
        setState(BaseSectionState.PreQuestionState(question!!, answer, true))
    }

    fun moveToNextQuestion() {
        val result = uploadResult
        nextRequested = true
        when {
            result == null -> showSubmitProgress()
            result.isSuccess -> setState(BaseSectionState.SubmitSuccessState)
            else -> showSubmitFailure(toMessageFromNetworkError(result.error))
        }
    }

    /** After a failed upload the recording is sent again; other steps retry as the section does. */
    override fun retryLastAction() {
        if (uploadResult?.isSuccess == false) {
            showSubmitProgress()
            uploadRecording()
        } else {
            super.retryLastAction()
        }
    }

    private fun uploadRecording() {
        val questionId = getCurrentQuestionAnswer().first?.id ?: return
        val attempt = (attempts[questionId] ?: 0) + 1
        upload?.dispose()
        uploadResult = null
        upload = answerRepository.submitAudio(interviewSession.getInterviewId(), questionId, File(recordingPath ?: ""))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onUploaded(questionId, attempt, it) }, { onUploaded(questionId, attempt, RepositoryResult.failure(it)) })
        disposables.add(upload!!)
    }

    private fun onUploaded(questionId: Int, attempt: Int, result: RepositoryResult<TBIAudioSubmitSuccess>) {
        uploadResult = result
        if (!result.isSuccess) {
            if (nextRequested) showSubmitFailure(toMessageFromNetworkError(result.error))
            return
        }
        attempts[questionId] = attempt
        answerManager.saveAnswer(AnswerInput(questionId, null, result.data.text, 3000), true, false, attempt)
        when {
            nextRequested -> setState(BaseSectionState.SubmitSuccessState)
            // Too few words were heard: the candidate is told, and may retake the question.
            result.data.text.isBlank() -> setState(BaseSectionState.DismissState())
        }
    }

    /** Shows the preparation seconds left; at zero the recording starts. */
    private inner class PreparationListener : PausableCountDownTimer.CountDownListener {
        override fun updateRemainingTime(remainingTime: Long) = showSeconds(remainingTime)
        override fun postRemainingTime(remainingTime: Long) = showSeconds(remainingTime)
        override fun onProgressTick(remainingTime: Long) = showSeconds(remainingTime)
        override fun onTimerStarted() {}
        override fun onTimerPaused() {}
        override fun onAutoSubmit() = startRecording()
        override fun onActionIntervalTimeUp(timeUpTime: Long) {}
        override fun onTimeElapsed(elapsedTime: Long) {}

        private fun showSeconds(millis: Long) = getQuestionTimerLiveData().postValue(((millis + 999) / 1000).toInt())
    }
}
