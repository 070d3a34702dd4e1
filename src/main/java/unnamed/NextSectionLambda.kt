package unnamed

import com.seltevex.candidate.engageapp.core.section.base.BaseSectionState
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

/**
 * Coroutine body of [BaseSectionViewModel]'s `next`: works out the state that follows the
 * current one and passes it to [BaseSectionViewModel.setState].
 */
class NextSectionLambda(private val viewModel: BaseSectionViewModel) : suspend (CoroutineScope) -> Unit {

    lateinit var scope: CoroutineScope

    override suspend fun invoke(scope: CoroutineScope) {
        this.scope = scope
        synchronized(viewModel) { invoke() }
    }

    operator fun invoke() {

        val currentType = viewModel.state.type
        // WAITING and UNKNOWN produce no transition. The method returns before setState, so the
        // current state is left unchanged.
        if (currentType == SectionStateType.WAITING || currentType == SectionStateType.UNKNOWN) return

        var nextState: BaseSectionState? = null

        // Only an explicit true counts as completed, so a null flag falls through. A completed
        // section always goes to the review-complete prompt, whatever the current state.
        if (viewModel.sectionNavigator.getAssessmentSectionCandidate().isCompleted == true) {
            nextState = viewModel.getReviewCompletePrompt()
        } else if (viewModel.questions.isEmpty() &&
            viewModel.sectionNavigator.getAssessmentSectionCandidate().isCompleted == false &&
            viewModel.sectionNavigator.getStatus() != 21
        ) {
            // This needs an explicit false for isCompleted. A null flag therefore skips this
            // prompt even when there are no questions.
            nextState = viewModel.getReviewCompletePrompt()
        } else if (viewModel.sectionNavigator.getStatus() == 6 ||
            viewModel.sectionNavigator.getStatus() == 4 ||
            viewModel.sectionNavigator.getStatus() == 21
        ) {
            // The result of this comparison is not used
            viewModel.sectionNavigator.getAssessmentSectionCandidate().assessmentSection?.isEnabled == false
        }

        // The time-up checks and the type table are only consulted when neither prompt branch
        // above chose a state.
        if (nextState == null) {

            Timber.i("${viewModel.state.type}")

            // Branches follow the declaration order of SectionStateType
            nextState = viewModel.getSectionTimeUpState() ?: viewModel.getTimeUpState() ?: when (viewModel.state.type.ordinal) {
                // Ordinals map to SectionStateType by position. Adding or reordering a constant
                // shifts every branch below.
                0 -> viewModel.getQuestionState()
                1 -> BaseSectionState.WaitingState
                2 -> BaseSectionState.TimeUpState
                3 -> viewModel.getExamFinishState()
                4 -> BaseSectionState.WaitingState
                5 -> viewModel.getQuestionState()
                6 -> viewModel.getRecordingState()
                7 -> viewModel.getPlaybackState(false)
                8 -> BaseSectionState.WaitingState
                9 -> BaseSectionState.WaitingState
                10 -> viewModel.getPreparationState()
                11 -> BaseSectionState.WaitingState
                12 -> viewModel.getPreparationState()
                13 -> BaseSectionState.WaitingState
                14 -> viewModel.getReviewState()
                15 -> viewModel.getPostReviewState()
                16 -> {
                    viewModel.pauseQuestionTimer()
                    BaseSectionState.SubmitProgressState
                }
                17 -> BaseSectionState.WaitingState
                18 -> BaseSectionState.SubmitSuccessState
                19 -> {
                    // Preview never finishes the exam. It goes to PostQuestionState even when all
                    // answers are finished.
                    if (!viewModel.sectionNavigator.isPreview() && viewModel.answerManager.isFinished()) {
                        viewModel.getExamFinishState()
                    } else {
                        BaseSectionState.PostQuestionState
                    }
                }
                20 -> BaseSectionState.WaitingState
                21 -> if (!viewModel.sectionNavigator.isPreview() && viewModel.answerManager.isFinished()) {
                    viewModel.getExamFinishState()
                } else viewModel.getNextState(true, false)
                22 -> viewModel.getReviewCompletePrompt()
                23 -> BaseSectionState.WaitingState
                24 -> BaseSectionState.WaitingState
                25 -> BaseSectionState.WaitingState
                26 -> BaseSectionState.WaitingState
                27 -> BaseSectionState.WaitingState
                28 -> BaseSectionState.UnknownState
                29 -> BaseSectionState.WaitingState
                // This relies on type 30 always being carried by an ErrorState. Any other state
                // object here throws ClassCastException.
                30 -> (viewModel.state as BaseSectionState.ErrorState).nextState
                else -> throw NoWhenBranchMatchedException()
            }
        }

        // Every path that gets past the early return sets a state, even if it is the same as the
        // current one.
        viewModel.setState(nextState)
    }
}
