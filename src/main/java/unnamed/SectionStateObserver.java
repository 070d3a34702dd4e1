package unnamed;

import androidx.lifecycle.Observer;

import com.seltevex.candidate.R;
import com.seltevex.candidate.engageapp.core.section.base.BaseSectionState;
import com.seltevex.candidate.utils.utils.viewmodelstates.Message;

import kotlin.jvm.internal.Intrinsics;

import timber.log.Timber;

/**
 * Applies each emitted section state to the fragment: records it as the current state, logs it,
 * then updates views and dialogs for its status.
 */
public final class SectionStateObserver<T> implements Observer {
	public final BaseSectionFragment fragment;

	@Override
	public void onChanged(Object t) {
		BaseSectionState state = (BaseSectionState) t;
		BaseSectionFragment section = this.fragment;
		Intrinsics.checkNotNullParameter(state, "it");
		// throw null raises a NullPointerException when the observer was built without a fragment.
		if (section == null) {
			throw null;
		}
		// An action-interval time-up is dispatched but never stored, so currentState keeps the
		// state before it.
		if (state.status != SectionStatus.ACTION_INTERVAL_TIME_UP) {
			section.currentState = state;
		}
		BaseSectionFragment fragment = this.fragment;
		if (fragment == null) {
			throw null;
		}
		String statusName = state.status.toString();
		Object[] args = {state.toString()};
		Timber.i(statusName, args);
		// Dispatch on the position of the state's status in its enum
		switch (state.status.ordinal()) {
			// Cases are enum ordinals, so reordering or inserting SectionStatus constants silently
			// changes which branch runs.
			case 0:
				fragment.setupViews();
				ProviewUtilsKt.logEvent(fragment, AssessmentEvent.ASSESSMENT_INITIATED, null);
				fragment.launchSectionJob();
				break;
			case 1:
				fragment.logState(state);
				break;
			case 2:
				fragment.handleTimeUpState(state);
				break;
			case 3:
				fragment.handleReviewState(state);
				break;
			case 4:
				{
				String title = fragment.getString(R.string.registering_session);
				String message = fragment.getString(R.string.please_wait);
				Intrinsics.checkNotNullParameter(message, "getString(R.string.please_wait)");
				fragment.showProgressDialog(title, message, "", null, false, false);
				}
				break;
			case 5:
				{
				String title = fragment.getString(R.string.registering_session);
				Intrinsics.checkNotNullParameter(title, "getString(R.string.registering_session)");
				// The cast assumes this status only arrives on a PreStartProgressFailureState; the
				// other failure cases make the same assumption and throw ClassCastException
				// otherwise.
				String message = ProviewUtilsKt.getString(fragment, ((BaseSectionState.PreStartProgressFailureState) state).message);
				String retryText = fragment.getString(R.string.retry);
				Intrinsics.checkNotNullParameter(retryText, "getString(R.string.retry)");
				fragment.updateProgressDialog(title, message, retryText, new PreStartRetryAction(fragment), false, false);
				}
				break;
			case 6:
				fragment.dismissProgressDialog();
				// The dialog closes before the section job is relaunched.
				fragment.launchSectionJob();
				break;
			case 7:
				fragment.showResultFragment();
				break;
			case 8:
				fragment.handlePauseState(state);
				break;
			case 9:
				fragment.handleLoadingState(state);
				break;
			case 10:
				fragment.handlePreQuestionState(state);
				break;
			case 11:
				{
				String title = fragment.requireContext().getString(R.string.msg_preparing_question);
				String message = fragment.getString(R.string.please_wait);
				Intrinsics.checkNotNullParameter(message, "getString(R.string.please_wait)");
				fragment.showProgressDialog(title, message, "", null, false, false);
				}
				break;
			case 12:
				{
				String message = ProviewUtilsKt.getString(fragment, ((BaseSectionState.PreQuestionFailureState) state).message);
				String retryText = fragment.getString(R.string.retry);
				Intrinsics.checkNotNullParameter(retryText, "getString(R.string.retry)");
				// Question-preparation failure shows an empty title, and the retry action keeps
				// the failed state.
				fragment.updateProgressDialog("", message, retryText, new PreQuestionRetryAction(fragment, state), false, false);
				}
				break;
			case 13:
				{
				fragment.updateNextButton();
				fragment.updateSkipVisibility();
				String message = fragment.getString(R.string.please_wait);
				Intrinsics.checkNotNullParameter(message, "getString(R.string.please_wait)");
				// This dialog has a null title and only the wait message.
				fragment.showProgressDialog(null, message, "", null, false, false);
				}
				break;
			case 14:
				fragment.handleQuestionPreparationState(state);
				break;
			case 15:
				fragment.showTooltip(state);
				break;
			case 16:
				fragment.handlePreSubmitState(state);
				break;
			case 17:
				{
				fragment.hideQuestionList();
				String title = fragment.getString(R.string.submitting_answer);
				String message = fragment.getString(R.string.please_wait);
				Intrinsics.checkNotNullParameter(message, "getString(R.string.please_wait)");
				fragment.showProgressDialog(title, message, "", null, false, false);
				}
				break;
			case 18:
				fragment.handleDismissState(state);
				break;
			case 19:
				{
				InterviewSession interviewSession = fragment.interviewSession;
				// The dialog stays open while the session is pending or the presenter refuses
				// dismissal, but the job is relaunched either way.
				if ((interviewSession == null || !interviewSession.isPending()) && fragment.getSectionPresenter().canDismissProgress()) {
					fragment.dismissProgressDialog();
				}
				fragment.launchSectionJob();
				}
				break;
			case 20:
				{
				Message message = ((BaseSectionState.SubmitFailureState) state).message;
				String title = fragment.getString(R.string.submitting_answer);
				Intrinsics.checkNotNullParameter(title, "getString(R.string.submitting_answer)");
				String messageText = ProviewUtilsKt.getString(fragment, message);
				String retryText = fragment.getString(R.string.retry);
				Intrinsics.checkNotNullParameter(retryText, "getString(R.string.retry)");
				fragment.updateProgressDialog(title, messageText, retryText, new SubmitRetryAction(fragment), false, false);
				}
				break;
			case 21:
				fragment.launchSectionJob();
				break;
			case 22:
				fragment.handleCompletedState(state);
				break;
			case 23:
				fragment.handleCompletingState();
				break;
			case 24:
				{
				String title = fragment.getString(R.string.completing_section);
				Intrinsics.checkNotNullParameter(title, "getString(R.string.completing_section)");
				String message = ProviewUtilsKt.getString(fragment, ((BaseSectionState.SectionCompleteFailure) state).message);
				String retryText = fragment.getString(R.string.retry);
				Intrinsics.checkNotNullParameter(retryText, "getString(R.string.retry)");
				fragment.updateProgressDialog(title, message, retryText, new SectionCompleteRetryAction(fragment), false, false);
				}
				break;
			case 25:
				fragment.handleProcessingState(state);
				break;
			case 26:
				{
				// Abort, cancel and waiting only log; the unknown state also relaunches the
				// section job.
				Object[] args1 = {state.status};
				Timber.i("%s handleAbortState", args1);
				}
				break;
			case 27:
				{
				Object[] args1 = {state.status};
				Timber.i("%s handleCancelState", args1);
				}
				break;
			case 28:
				{
				Object[] args1 = {state.status};
				Timber.i("%s handleUnknownState", args1);
				fragment.launchSectionJob();
				}
				break;
			case 29:
				{
				Object[] args1 = {state.status};
				Timber.i("%s handleWaitingState", args1);
				}
				break;
			case 30:
				{
				String title = fragment.getString(R.string.something_went_wrong_please_try_again);
				Intrinsics.checkNotNullParameter(title, "getString(R.string.somet\u2026t_wrong_please_try_again)");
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
