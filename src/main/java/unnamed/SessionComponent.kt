package unnamed

import android.content.Context
import android.content.Intent
import com.seltevex.candidate.engageapp.core.SessionActivity

/** Holds the running assessment session from the accepted terms until the session is left. */
class SessionComponent {
    var interviewSession: InterviewSession? = null

    /** Starts the assessment of the verified session: the session, then the screen that runs it. */
    fun startSession(context: Context, sessionId: String) {
        interviewSession = InterviewSession(sessionId)
        context.startActivity(Intent(context, SessionActivity::class.java))
    }

    fun clear() {
        interviewSession = null
    }
}
