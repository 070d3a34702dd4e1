package unnamed;

import com.seltevex.android.sdk.proview.callback.HWCheckCallback;
import com.seltevex.candidate.engageapp.core.session.states.BaseState;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Forwards hardware-check results to the controller, passing the navigation target on completion.
 * Built without a controller (the mid-interview check) it ignores every outcome.
 */
public final class HwCheckListener implements HWCheckCallback {
	public final HwCheckController controller;
	public final SessionRepository.NavigationTarget target;

	public HwCheckListener() {
		this(null, null);
	}

	@Override
	public void onHwCheckCancelled() {
		if (this.controller == null) {
			return;
		}
		this.controller.close();
	}

	@Override
	public void onHwCheckComplete() {
		if (this.controller == null) {
			return;
		}
		this.controller.complete(this.target);
	}

	@Override
	public void onHwCheckFailure(String errorMessage) {
		if (this.controller == null) {
			return;
		}
		List<Function0<Object>> pendingActions = this.controller.pendingActions;
		final class ControllerAction extends Lambda<Object> implements Function0<Object> {
			@Override
			public Object invoke() {
				return HwCheckController.buildState(HwCheckListener.this.controller);
			}

			public ControllerAction() {
				super(0);
			}
		}
		ControllerAction action = new ControllerAction();
		// Replace any pending actions with the one that rebuilds the state
		pendingActions.clear();
		pendingActions.add(action);
		// Publishing the failure state comes last, after the queue is in place.
		this.controller.setState(HwCheckController.buildFailureState(this.controller, errorMessage));
	}

	public HwCheckListener(HwCheckController controller, SessionRepository.NavigationTarget target) {
		this.controller = controller;
		this.target = target;
	}
}
