package unnamed

import android.content.Context
import android.content.Intent

/** Holds the running assessment session from the accepted terms until the session is left. */
class SessionComponent {
    var interviewSession: InterviewSession? = null

    /** Starts the assessment of the verified session: the session, then the screen that runs it. */
    fun startSession(context: Context, sessionId: String) {
        interviewSession = InterviewSession(sessionId)
        context.startActivity(Intent().setClassName(context, "com.seltevex.candidate.engageapp.core.SessionActivity"))
    }

    fun clear() {
        interviewSession = null
    }
}
