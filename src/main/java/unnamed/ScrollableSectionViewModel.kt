package unnamed

import android.app.Application
import com.seltevex.candidate.datasouce.remote.models.appsession.answer.Answer
import com.seltevex.candidate.datasouce.remote.models.appsession.question.Question
import com.seltevex.candidate.engageapp.core.section.base.BaseSectionState

/**
 * Runs a section answered on screen. Its timer counts the section's time left; each question waits
 * for an answer or a skip, and when the time is up the current answer is submitted and the section
 * completes.
 */
class ScrollableSectionViewModel(
    application: Application,
    session: InterviewSession,
    questions: List<Question>,
    answers: List<Answer>
) : BaseSectionViewModel(application, session, questions, answers) {

    /** The section's time left, read while the base class is built. */
    override fun getPreparationDurationMillis(): Long {
        val duration = interviewSession.getAssessmentSectionCandidate().assessmentSection?.duration ?: 0
        val elapsed = answerManager.appState?.state?.elapsedSeconds ?: 0L
        return maxOf(0L, duration - elapsed) * 1000
    }

    /** The question is shown: the section's time runs until it is answered. */
    override fun getPreparationState(): BaseSectionState {
        questionTimer?.start()
        return BaseSectionState.QuestionProgressState
    }

    /** Back online: the paused question goes on, with the section's time running again. */
    override fun resumeIfPaused() {
        val paused = state as? BaseSectionState.PauseState ?: return
        setState(BaseSectionState.ResumeState(paused.previousState))
        questionTimer?.start()
        setState(paused.previousState)
    }

    override fun onAutoSubmit() {
        super.onAutoSubmit()
        setState(BaseSectionState.TimeUpState)
    }
}
