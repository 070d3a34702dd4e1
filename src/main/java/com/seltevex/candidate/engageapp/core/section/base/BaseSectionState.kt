/*
 * Models each step of a section's flow as a subclass of one base, tied to a SectionStatus whose
 * name it also reports. Most steps that carry no data are singleton objects. Steps with data are
 * classes built for each use: a message, a question with its answer, a live countdown, or another
 * state to return to or move on to. PreQuestionState is the only one that overrides
 * shouldContinue, returning its preFetch flag. Every other state keeps the default of false.
 */
package com.seltevex.candidate.engageapp.core.section.base

import androidx.lifecycle.MutableLiveData
import com.seltevex.candidate.datasouce.remote.models.appsession.answer.Answer
import com.seltevex.candidate.datasouce.remote.models.appsession.question.Question
import com.seltevex.candidate.utils.utils.viewmodelstates.Message
import unnamed.SectionStatus

/**
 * One step of a section's flow. [status] is its [SectionStatus]; the observers dispatch on it.
 */
abstract class BaseSectionState(@JvmField val status: SectionStatus) {
    /**
     * Derived from status on each read, so two states with the same status, such as two PauseState
     * instances, give the same name.
     */
    val name: String get() = status.name

    /** Whether the section job goes on by itself after this state is shown. */
    open fun shouldContinue() = false

    /**
     * Logs show only the status name, so two PreQuestionState values with different questions
     * print alike.
     */
    override fun toString() = name

    object InitializationState : BaseSectionState(SectionStatus.INITIALIZATION)
    object ActionIntervalTimeUpState : BaseSectionState(SectionStatus.ACTION_INTERVAL_TIME_UP)
    object TimeUpState : BaseSectionState(SectionStatus.TIME_UP)
    object ReviewState : BaseSectionState(SectionStatus.REVIEW)
    object StartState : BaseSectionState(SectionStatus.START)
    object ResultState : BaseSectionState(SectionStatus.RESULT)
    object DynamicQuestionFetchState : BaseSectionState(SectionStatus.DYNAMIC_QUESTION_FETCH)
    object AutoSubmitAnswers : BaseSectionState(SectionStatus.AUTO_SUBMIT_ANSWERS)
    object QuestionProgressState : BaseSectionState(SectionStatus.QUESTION_PROGRESS)
    object PreSubmitState : BaseSectionState(SectionStatus.PRE_SUBMIT)
    object SubmitProgressState : BaseSectionState(SectionStatus.SUBMIT_PROGRESS)
    object SubmitSuccessState : BaseSectionState(SectionStatus.SUBMIT_SUCCESS)
    object PostQuestionState : BaseSectionState(SectionStatus.POST_QUESTION)
    object PreSectionCompleteState : BaseSectionState(SectionStatus.PRE_SECTION_COMPLETE)
    object SectionCompleteProgress : BaseSectionState(SectionStatus.SECTION_COMPLETE_PROGRESS)
    object SectionCompletedState : BaseSectionState(SectionStatus.SECTION_COMPLETED)
    object UnknownState : BaseSectionState(SectionStatus.UNKNOWN)
    object WaitingState : BaseSectionState(SectionStatus.WAITING)

    /**
     * A class rather than an object, although it carries nothing, so each DismissState is a new
     * instance and equality falls back to identity.
     */
    class DismissState : BaseSectionState(SectionStatus.DISMISS)

    class PreStartProgressFailureState(@JvmField val message: Message) :
        BaseSectionState(SectionStatus.PRE_START_PROGRESS_FAILURE)

    /**
     * Besides its message, it carries another state in previousState, which is required here;
     * ResumeState has the same field, but there it may be null by default.
     */
    class PauseState(@JvmField val message: Message, @JvmField val previousState: BaseSectionState) :
        BaseSectionState(SectionStatus.PAUSE)

    class ResumeState(@JvmField val previousState: BaseSectionState? = null) : BaseSectionState(SectionStatus.RESUME)

    /** A question about to be shown; preFetch lets the job go on to the question's next step. */
    class PreQuestionState(val question: Question, val answer: Answer?, val preFetch: Boolean) :
        BaseSectionState(SectionStatus.PRE_QUESTION) {
        /**
         * With preFetch false the job stops at this state, as with the base default.
         */
        override fun shouldContinue() = preFetch
    }

    class PreQuestionFailureState(@JvmField val message: Message, val retry: Boolean) :
        BaseSectionState(SectionStatus.PRE_QUESTION_FAILURE)

    /**
     * Open so StartPreparationState can extend it; the LiveData is shared, so whoever holds the
     * state can post new seconds to its observers.
     */
    open class QuestionPreparationState(val previewSecondsLiveData: MutableLiveData<Int>) :
        BaseSectionState(SectionStatus.QUESTION_PREPARATION)

    /**
     * Keeps its parent's QUESTION_PREPARATION status, so code that dispatches on status alone
     * cannot tell the two apart; only a type check can.
     */
    class StartPreparationState(liveData: MutableLiveData<Int>) : QuestionPreparationState(liveData)

    class SubmitFailureState(@JvmField val message: Message) : BaseSectionState(SectionStatus.SUBMIT_FAILURE)

    class SectionCompleteFailure(@JvmField val message: Message) :
        BaseSectionState(SectionStatus.SECTION_COMPLETE_FAILURE)

    /**
     * nextState is required, unlike ResumeState's previousState, so an error always names the
     * state that goes with it.
     */
    class ErrorState(@JvmField val message: Message, val nextState: BaseSectionState) :
        BaseSectionState(SectionStatus.ERROR)
}
