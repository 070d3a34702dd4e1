/*
 * Decides the next section state for BaseSectionViewModel and hands it to setState. As a suspend
 * lambda, it first stores the given CoroutineScope and then runs the plain invoke while holding
 * the view model's monitor, so two runs on the same view model never decide at the same time. The
 * checks go in order: a completed section, or an empty question list, leads to the review-complete
 * prompt. After that, a section or overall time-up state takes precedence, and only then is the
 * current status mapped through the table to its successor.
 */
package unnamed

import com.seltevex.candidate.datasouce.remote.models.sectiontypes.SectionTypeData
import com.seltevex.candidate.engageapp.core.section.base.BaseSectionState
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

/**
 * Coroutine body of [BaseSectionViewModel]'s `next`: works out the state that follows the
 * current one and passes it to [BaseSectionViewModel.setState].
 */
class NextSectionLambda(private val viewModel: BaseSectionViewModel) : suspend (CoroutineScope) -> Unit {

    /**
     * Set on each suspend call before the lock is taken; reading it before the first call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var scope: CoroutineScope

    override suspend fun invoke(scope: CoroutineScope) {
        this.scope = scope
        // Locks on the view model instance itself, so any other code that synchronizes on it waits
        // as well.
        synchronized(viewModel) { invoke() }
    }

    operator fun invoke() {

        val currentStatus = viewModel.state.status
        // Waiting and unknown states make no transition, so their rows in the table below are
        // never reached from here.
        if (currentStatus == SectionStatus.WAITING || currentStatus == SectionStatus.UNKNOWN) return

        var nextState: BaseSectionState? = null

        // isCompleted is compared with true and with false because it is nullable; a null value
        // takes neither of the first two branches.
        if (viewModel.interviewSession.getAssessmentSectionCandidate().isCompleted == true) {
            nextState = viewModel.getReviewCompletePrompt()
        } else if (viewModel.questions.isEmpty() &&
            viewModel.interviewSession.getAssessmentSectionCandidate().isCompleted == false &&
            viewModel.interviewSession.getSectionType() != SectionTypeData.EXTERNAL
        ) {
            nextState = viewModel.getReviewCompletePrompt()
        } else if (viewModel.interviewSession.getSectionType() == SectionTypeData.MCQ_TIMED ||
            viewModel.interviewSession.getSectionType() == SectionTypeData.ESSAY ||
            viewModel.interviewSession.getSectionType() == SectionTypeData.EXTERNAL
        ) {
            // The result of this comparison is not used
            viewModel.interviewSession.getAssessmentSectionCandidate().assessmentSection?.isEnabled == false
        }

        if (nextState == null) {

            Timber.i("${viewModel.state.status}")

            // A non-null section time-up state comes before the overall time-up state, and both
            // come before the table. For example, status START with neither time-up state gives
            // the recording state.
            nextState = viewModel.getSectionTimeUpState() ?: viewModel.getTimeUpState() ?: when (viewModel.state.status) {
                SectionStatus.INITIALIZATION -> viewModel.getQuestionState()
                SectionStatus.ACTION_INTERVAL_TIME_UP -> BaseSectionState.WaitingState
                SectionStatus.TIME_UP -> BaseSectionState.TimeUpState
                SectionStatus.REVIEW -> viewModel.getExamFinishState()
                SectionStatus.PRE_START_PROGRESS -> BaseSectionState.WaitingState
                SectionStatus.PRE_START_PROGRESS_FAILURE -> viewModel.getQuestionState()
                SectionStatus.START -> viewModel.getRecordingState()
                SectionStatus.RESULT -> viewModel.getPlaybackState(false)
                SectionStatus.PAUSE -> BaseSectionState.WaitingState
                SectionStatus.RESUME -> BaseSectionState.WaitingState
                SectionStatus.PRE_QUESTION -> viewModel.getPreparationState()
                SectionStatus.DYNAMIC_QUESTION_FETCH -> BaseSectionState.WaitingState
                SectionStatus.PRE_QUESTION_FAILURE -> viewModel.getPreparationState()
                SectionStatus.AUTO_SUBMIT_ANSWERS -> BaseSectionState.WaitingState
                SectionStatus.QUESTION_PREPARATION -> viewModel.getReviewState()
                SectionStatus.QUESTION_PROGRESS -> viewModel.getPostReviewState()
                SectionStatus.PRE_SUBMIT -> {
                    // Pauses the question timer before moving into submit progress.
                    viewModel.pauseQuestionTimer()
                    BaseSectionState.SubmitProgressState
                }
                SectionStatus.SUBMIT_PROGRESS -> BaseSectionState.WaitingState
                SectionStatus.DISMISS -> BaseSectionState.SubmitSuccessState
                SectionStatus.SUBMIT_SUCCESS -> {
                    // A non-preview session whose answers are all finished goes to the exam finish
                    // state; every other case goes to the post-question state.
                    if (!viewModel.interviewSession.isPreview() && viewModel.answerManager.isFinished()) {
                        viewModel.getExamFinishState()
                    } else {
                        BaseSectionState.PostQuestionState
                    }
                }
                SectionStatus.SUBMIT_FAILURE -> BaseSectionState.WaitingState
                SectionStatus.POST_QUESTION -> if (!viewModel.interviewSession.isPreview() && viewModel.answerManager.isFinished()) {
                    viewModel.getExamFinishState()
                } else viewModel.getNextState(true, false)
                SectionStatus.PRE_SECTION_COMPLETE -> viewModel.getReviewCompletePrompt()
                SectionStatus.SECTION_COMPLETE_PROGRESS -> BaseSectionState.WaitingState
                SectionStatus.SECTION_COMPLETE_FAILURE -> BaseSectionState.WaitingState
                SectionStatus.SECTION_COMPLETED -> BaseSectionState.WaitingState
                SectionStatus.ABORT -> BaseSectionState.WaitingState
                SectionStatus.CANCEL -> BaseSectionState.WaitingState
                SectionStatus.UNKNOWN -> BaseSectionState.UnknownState
                SectionStatus.WAITING -> BaseSectionState.WaitingState
                // An ERROR status is always carried by an ErrorState. Any other state object here
                // throws ClassCastException.
                SectionStatus.ERROR -> (viewModel.state as BaseSectionState.ErrorState).nextState
            }
        }

        // Called once on every run that gets past the early return.
        viewModel.setState(nextState)
    }
}
