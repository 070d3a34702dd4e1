package unnamed

/**
 * The proctoring session a proctoring camera records for: the one SessionController holds.
 */
class ProviewSession(private val session: PreFlightSession) {
    fun getSessionId(): String? = session.currentSessionId()

    companion object {
        fun isInitialized(): Boolean = SessionController.isInitialized()

        fun getCurrentSession(): ProviewSession = ProviewSession(SessionController.session())
    }
}
