package unnamed

import com.seltevex.android.sdk.proview.Proview
import com.seltevex.android.sdk.proview.data.models.status.SessionStatus
import com.seltevex.android.sdk.proview.session.internal.callbacks.ProviewAbortSessionListener
import com.seltevex.android.sdk.proview.session.internal.callbacks.ProviewStartSessionListener
import com.seltevex.android.sdk.proview.session.internal.callbacks.ProviewStopSessionListener

/**
 * The proctoring session the backend opened for a preflight. Each status change goes to the
 * backend first; once it is accepted the session logs it as an event and tells the listener.
 */
class PreFlightSession(private val initResponse: PreFlightInitResponse) {

    fun currentSessionId(): String? = initResponse.sessionId

    fun startSession(listener: ProviewStartSessionListener) =
        changeStatus(SessionStatus.STARTED, ProviewEvents.SESSION_STARTED, listener::onFailure) {
            listener.onSessionStarted()
        }

    fun stopSession(listener: ProviewStopSessionListener) =
        changeStatus(SessionStatus.COMPLETED, ProviewEvents.SESSION_STOPPED, listener::onFailure) {
            listener.onSessionStopped()
        }

    // An aborted session is closed: later session calls fail as not initialized.
    fun abortSession(listener: ProviewAbortSessionListener) =
        changeStatus(SessionStatus.ABORTED, ProviewEvents.SESSION_ABORTED, listener::onFailure) {
            SessionController.initialize(null)
            listener.onSessionAborted()
        }

    // Stores the event and has the event upload service send it.
    fun logEvent(event: ProviewEvents): Boolean {
        val proview = Proview.get()
        proview.getProviewRepository().storeEvent(ProViewEvent(initResponse.sessionId, event.name))
        proview.startProviewEventUploadService()
        return true
    }

    private fun changeStatus(status: SessionStatus, event: ProviewEvents, onFailure: (Int) -> Unit, onSuccess: () -> Unit) {
        val proview = Proview.get()
        proview.getProviewRepository().updateSessionStatus(initResponse.sessionId, status).subscribe({
            logEvent(event)
            onSuccess()
        }, { error ->
            onFailure(ExceptionMapper.fromThrowable(error, proview.getApplicationContext()).code)
        })
    }
}
