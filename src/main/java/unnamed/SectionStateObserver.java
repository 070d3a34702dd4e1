/*
 * Drives a BaseSectionFragment from each BaseSectionState it observes. The state is first recorded
 * on the fragment and logged. A switch on its status then sets up views, shows or updates progress
 * dialogs, launches the next section job, or passes the state to the matching fragment handler.
 * Failure statuses turn the dialog into a retry prompt. Its action object is bound to the
 * fragment, and for the pre-question failure also to the failed state.
 */
package unnamed;

import androidx.lifecycle.Observer;

import com.seltevex.candidate.R;
import com.seltevex.candidate.engageapp.core.section.base.BaseSectionState;
import com.seltevex.candidate.utils.utils.viewmodelstates.Message;

import kotlin.jvm.internal.Intrinsics;

import timber.log.Timber;

public final class SectionStateObserver implements Observer<BaseSectionState> {
	public final BaseSectionFragment fragment;

	@Override
	public void onChanged(BaseSectionState state) {
		BaseSectionFragment fragment = this.fragment;
		Intrinsics.checkNotNullParameter(state, "it");
		// With no fragment bound, throw null raises a NullPointerException before any state is
		// stored.
		if (fragment == null) {
			throw null;
		}
		// An action-interval timeout is only logged, so currentState keeps the previous state, for
		// example the question still in progress.
		if (state.status != SectionStatus.ACTION_INTERVAL_TIME_UP) {
			fragment.currentState = state;
		}
		// The status name serves as the format string and the full state as its argument.
		Timber.i(state.status.toString(), state.toString());
		// Dispatch on the state's status
		switch (state.status) {
			// Views are set up before the assessment-initiated event is logged and the first
			// section job is launched.
			case INITIALIZATION:
				fragment.setupViews();
				ProviewUtilsKt.logEvent(fragment, AssessmentEvent.ASSESSMENT_INITIATED, null);
				fragment.launchSectionJob();
				break;
			case ACTION_INTERVAL_TIME_UP:
				fragment.logState(state);
				break;
			case TIME_UP:
				fragment.handleTimeUpState(state);
				break;
			case REVIEW:
				fragment.handleReviewState(state);
				break;
			case PRE_START_PROGRESS:
				{
				// The call passes an empty button text and no action, since nothing can be retried
				// while registration is still running.
				String title = fragment.getString(R.string.registering_session);
				String message = fragment.getString(R.string.please_wait);
				Intrinsics.checkNotNullParameter(message, "getString(R.string.please_wait)");
				fragment.showProgressDialog(title, message, "", null, false, false);
				}
				break;
			case PRE_START_PROGRESS_FAILURE:
				{
				String title = fragment.getString(R.string.registering_session);
				Intrinsics.checkNotNullParameter(title, "getString(R.string.registering_session)");
				// The cast relies on this status only ever arriving on a
				// PreStartProgressFailureState; any other subclass throws ClassCastException.
				String message = ProviewUtilsKt.getString(fragment, ((BaseSectionState.PreStartProgressFailureState) state).message);
				String retryText = fragment.getString(R.string.retry);
				Intrinsics.checkNotNullParameter(retryText, "getString(R.string.retry)");
				fragment.updateProgressDialog(title, message, retryText, new PreStartRetryAction(fragment), false, false);
				}
				break;
			// The registration dialog is dismissed before the section job continues.
			case START:
				fragment.dismissProgressDialog();
				fragment.launchSectionJob();
				break;
			case RESULT:
				fragment.showResultFragment();
				break;
			case PAUSE:
				fragment.handlePauseState(state);
				break;
			case RESUME:
				fragment.handleLoadingState(state);
				break;
			case PRE_QUESTION:
				fragment.handlePreQuestionState(state);
				break;
			case DYNAMIC_QUESTION_FETCH:
				{
				String title = fragment.requireContext().getString(R.string.msg_preparing_question);
				String message = fragment.getString(R.string.please_wait);
				Intrinsics.checkNotNullParameter(message, "getString(R.string.please_wait)");
				fragment.showProgressDialog(title, message, "", null, false, false);
				}
				break;
			case PRE_QUESTION_FAILURE:
				{
				String message = ProviewUtilsKt.getString(fragment, ((BaseSectionState.PreQuestionFailureState) state).message);
				String retryText = fragment.getString(R.string.retry);
				Intrinsics.checkNotNullParameter(retryText, "getString(R.string.retry)");
				// The title is empty, and the retry action also keeps the failed state.
				fragment.updateProgressDialog("", message, retryText, new PreQuestionRetryAction(fragment, state), false, false);
				}
				break;
			case AUTO_SUBMIT_ANSWERS:
				{
				// Next and skip controls are refreshed before the wait dialog, which has no title,
				// appears.
				fragment.updateNextButton();
				fragment.updateSkipVisibility();
				String message = fragment.getString(R.string.please_wait);
				Intrinsics.checkNotNullParameter(message, "getString(R.string.please_wait)");
				fragment.showProgressDialog(null, message, "", null, false, false);
				}
				break;
			case QUESTION_PREPARATION:
				fragment.handleQuestionPreparationState(state);
				break;
			case QUESTION_PROGRESS:
				fragment.showTooltip(state);
				break;
			case PRE_SUBMIT:
				fragment.handlePreSubmitState(state);
				break;
			case SUBMIT_PROGRESS:
				{
				// The question list is hidden before the submitting dialog is shown.
				fragment.hideQuestionList();
				String title = fragment.getString(R.string.submitting_answer);
				String message = fragment.getString(R.string.please_wait);
				Intrinsics.checkNotNullParameter(message, "getString(R.string.please_wait)");
				fragment.showProgressDialog(title, message, "", null, false, false);
				}
				break;
			case DISMISS:
				fragment.handleDismissState(state);
				break;
			case SUBMIT_SUCCESS:
				{
				InterviewSession interviewSession = fragment.interviewSession;
				// The dialog is closed only when there is no session or it is not pending, and the
				// presenter also allows it. A pending session keeps the dialog open, yet the next
				// job is still launched.
				if ((interviewSession == null || !interviewSession.isPending()) && fragment.getSectionPresenter().canDismissProgress()) {
					fragment.dismissProgressDialog();
				}
				fragment.launchSectionJob();
				}
				break;
			case SUBMIT_FAILURE:
				{
				// This cast, like the others in failure branches, assumes the status matches the
				// state's subclass.
				Message message = ((BaseSectionState.SubmitFailureState) state).message;
				String title = fragment.getString(R.string.submitting_answer);
				Intrinsics.checkNotNullParameter(title, "getString(R.string.submitting_answer)");
				String messageText = ProviewUtilsKt.getString(fragment, message);
				String retryText = fragment.getString(R.string.retry);
				Intrinsics.checkNotNullParameter(retryText, "getString(R.string.retry)");
				fragment.updateProgressDialog(title, messageText, retryText, new SubmitRetryAction(fragment), false, false);
				}
				break;
			case POST_QUESTION:
				fragment.launchSectionJob();
				break;
			case PRE_SECTION_COMPLETE:
				fragment.handleCompletedState(state);
				break;
			// Unlike the other handlers, this one receives no state.
			case SECTION_COMPLETE_PROGRESS:
				fragment.handleCompletingState();
				break;
			case SECTION_COMPLETE_FAILURE:
				{
				String title = fragment.getString(R.string.completing_section);
				Intrinsics.checkNotNullParameter(title, "getString(R.string.completing_section)");
				String message = ProviewUtilsKt.getString(fragment, ((BaseSectionState.SectionCompleteFailure) state).message);
				String retryText = fragment.getString(R.string.retry);
				Intrinsics.checkNotNullParameter(retryText, "getString(R.string.retry)");
				fragment.updateProgressDialog(title, message, retryText, new SectionCompleteRetryAction(fragment), false, false);
				}
				break;
			case SECTION_COMPLETED:
				fragment.handleProcessingState(state);
				break;
			case ABORT:
				{
				// Abort, cancel and waiting only log their status, while the unknown status also
				// launches the section job.
				Timber.i("%s handleAbortState", state.status);
				}
				break;
			case CANCEL:
				{
				Timber.i("%s handleCancelState", state.status);
				}
				break;
			case UNKNOWN:
				{
				Timber.i("%s handleUnknownState", state.status);
				fragment.launchSectionJob();
				}
				break;
			case WAITING:
				{
				Timber.i("%s handleWaitingState", state.status);
				}
				break;
			case ERROR:
				{
				String title = fragment.getString(R.string.something_went_wrong_please_try_again);
				Intrinsics.checkNotNullParameter(title, "getString(R.string.somet\u2026t_wrong_please_try_again)");
				// The error's message object is resolved to text through the fragment before it
				// goes into the retry dialog.
				String message = ProviewUtilsKt.getString(fragment, ((BaseSectionState.ErrorState) state).message);
				String retryText = fragment.getString(R.string.retry);
				Intrinsics.checkNotNullParameter(retryText, "getString(R.string.retry)");
				fragment.updateProgressDialog(title, message, retryText, new ErrorRetryAction(fragment), false, false);
				}
				break;
		}
	}

	public SectionStateObserver(BaseSectionFragment fragment) {
		this.fragment = fragment;
	}
}
