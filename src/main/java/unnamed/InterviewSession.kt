/*
 * Drives a candidate's assessment one section at a time. next() first marks the section on screen
 * complete, if one was shown, then fetches the session. For a section shown as questions, it also
 * fetches that section's questions and answers. show() runs on the main thread, records the
 * section and app state, and picks the screen: completion when no section is left, the video
 * player, the unsupported-section notice, or an automated or scrollable question fragment. Before
 * any section is recorded, the getters return defaults.
 */
package unnamed

import android.content.Intent
import android.os.Bundle
import com.seltevex.candidate.datasouce.remote.models.appsession.AppState
import com.seltevex.candidate.datasouce.remote.models.appsession.answer.Answer
import com.seltevex.candidate.datasouce.remote.models.appsession.question.Question
import com.seltevex.candidate.datasouce.remote.models.core.asc.AssessmentSectionCandidate
import com.seltevex.candidate.datasouce.remote.models.sectiontypes.SectionTypeData
import com.seltevex.candidate.datasouce.remote.models.verify.VerificationResponse
import com.seltevex.candidate.engageapp.CandidateApplication
import com.seltevex.candidate.engageapp.core.session.states.BaseState
import com.seltevex.candidate.engageapp.feature.completeandfeedback.complete.AssessmentCompleteActivity
import com.seltevex.candidate.engageapp.feature.section.unsupportedsection.UnsupportedSectionActivity
import com.seltevex.candidate.library.player.youtube.Youtube360PlayerView
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * The running assessment of a verified candidate. next() marks the step on screen complete, asks
 * the backend for the current section and hands it to the current navigator: the section screen,
 * the video player, the unsupported-section notice, or the completion screen once none is left.
 */
class InterviewSession(val sessionId: String) {

    /**
     * Bundles the session response with the section's questions and answers. Both lists are empty
     * when the section is not one that shows questions.
     */
    private class Step(val response: VerificationResponse, val questions: List<Question>, val answers: List<Answer>)

    private val disposables = CompositeDisposable()
    private var sectionCandidate: AssessmentSectionCandidate? = null
    private var appState: AppState? = null
    /**
     * True only while a section with an id is on screen, so next() completes a section only after
     * it has been shown, and never on the first call.
     */
    private var stepShown = false
    /**
     * True from the start of next() until show() or the error handler runs; isPending reports it.
     */
    private var pending = false
    /**
     * Set once the completion branch is reached; nothing here resets it.
     */
    private var completed = false

    fun next() {
        val repository = CandidateApplication.appComponent().sessionRepository()
        val shownId = sectionCandidate?.id
        // On the first call, or after a step without a section, nothing is completed and the fetch
        // starts at once.
        val completion = if (stepShown && shownId != null) repository.completeSection(shownId) else Completable.complete()
        pending = true
        disposables.add(completion.andThen(repository.fetchSession(sessionId))
            .flatMap { response ->
                val candidate = response.assessmentSectionCandidate
                // Only supported, non-video sections load questions and answers. Video,
                // unsupported or missing sections go on with empty lists.
                if (candidate?.id != null && isSection(candidate)) {
                    repository.fetchSectionData(candidate.id).map { Step(response, it.first, it.second) }
                } else {
                    Single.just(Step(response, emptyList(), emptyList()))
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ show(it) }, {
                // The error handler also clears pending, so a failed call leaves the session ready
                // for another next(). The recorded section and stepShown keep their previous
                // values.
                pending = false
                CandidateApplication.rootRouter.currentNavigator?.onError(it)
            }))
    }

    /**
     * Example: a supported section of type AUTOMATED passes, while a supported VIDEO section does
     * not, so the player never gets question lists.
     */
    private fun isSection(candidate: AssessmentSectionCandidate) =
        SectionTypeData.isSupportedSection(candidate) && candidate.assessmentSection?.section?.typeId != SectionTypeData.VIDEO

    private fun show(step: Step) {
        pending = false
        val candidate = step.response.assessmentSectionCandidate
        // The completion step has no section: the finished section's job, still running, reads its own.
        if (candidate?.id != null) sectionCandidate = candidate
        // A response without app state gets a fresh default, so getAppState returns the response's
        // state or a default.
        appState = step.response.appState ?: AppState()
        stepShown = candidate?.id != null
        // With no current navigator, the state is recorded but nothing is shown, and completed
        // stays unchanged.
        val navigator = CandidateApplication.rootRouter.currentNavigator ?: return
        val activity = CandidateApplication.getActivityHolder().currentActivity
        when {
            // Order matters: the null-id test comes first, and the video test runs before the
            // support test, so a video section goes to the player whether or not
            // isSupportedSection accepts it.
            candidate?.id == null -> {
                completed = true
                // completed is already set even when no activity is current; in that case the
                // completion screen is not opened.
                activity ?: return
                activity.startActivity(Intent(activity, AssessmentCompleteActivity::class.java)
                    .putExtra("IntentScreenType", AssessmentCompleteActivity.ScreenType.COMPLETED)
                    .putExtra("StateOfActivity", BaseState.AssessmentCompletedState(sessionId)))
                activity.finish()
            }
            candidate.assessmentSection?.section?.typeId == SectionTypeData.VIDEO ->
                navigator.navigateForResult(Youtube360PlayerView::class,
                    BaseState.PlayerState(candidate.assessmentSection?.videoPath), null)
            // The session ends once the notice closes (BaseStateActivity.onActivityResult).
            !SectionTypeData.isSupportedSection(candidate) ->
                activity?.startActivityForResult(Intent(activity, UnsupportedSectionActivity::class.java), UNSUPPORTED_SECTION_REQUEST)
            // Supported non-video sections split on type: AUTOMATED gets the automated fragment
            // and every other type gets the scrollable one. Both receive the state in their
            // arguments under arg_section_state and also pass it to the navigator.
            candidate.assessmentSection?.section?.typeId == SectionTypeData.AUTOMATED -> {
                val state = BaseState.BaseAnswerSectionState.AutomatedInterviewState(step.questions, step.answers)
                val fragment = AutomatedSectionFragment()
                fragment.arguments = Bundle().apply { putParcelable("arg_section_state", state) }
                navigator.showFragment(fragment, state)
            }
            else -> {
                val state = BaseState.BaseAnswerSectionState.ScrollableSectionState(step.questions, step.answers)
                val fragment = ScrollableSectionFragment()
                fragment.arguments = Bundle().apply { putParcelable("arg_section_state", state) }
                navigator.showFragment(fragment, state)
            }
        }
    }

    /**
     * Before any section is recorded, this returns a new default object on each call; the default
     * is not stored.
     */
    fun getAssessmentSectionCandidate(): AssessmentSectionCandidate = sectionCandidate ?: AssessmentSectionCandidate()

    /**
     * Unlike the section getter, this stores the default it creates, so later calls return the
     * same object.
     */
    fun getAppState(): AppState = appState ?: AppState().also { appState = it }

    fun isPending() = pending

    private val section get() = sectionCandidate?.assessmentSection

    /**
     * Returns 0 when no section is recorded or the recorded section has no id.
     */
    fun getInterviewId(): Int = sectionCandidate?.id ?: 0

    fun getSectionType(): Int = section?.section?.typeId ?: 0

    fun isReviewEnabled() = section?.reviewEnabled == true

    fun isNavigationEnabled() = section?.navigationEnabled == true

    fun isRetakeAllowed() = section?.retakeAllowed == true

    /**
     * Only a duration above 0 counts as timed. Example: a missing or 0 duration gives false, and
     * 30 gives true.
     */
    fun isTimerRunning() = (section?.duration ?: 0) > 0

    fun shouldFetchDynamicQuestions() = section?.dynamicQuestions == true

    fun isPreview() = section?.assessment?.preview == true

    fun isSectionComplete() = sectionCandidate?.isCompleted == true

    fun isInterviewComplete() = completed

    companion object {
        /**
         * The request code for the unsupported-section notice; the result handler must compare
         * against this same value.
         */
        const val UNSUPPORTED_SECTION_REQUEST = 16122
    }
}
