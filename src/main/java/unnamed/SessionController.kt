package unnamed

/**
 * Holds the preflight waiting to run and the proctoring session a completed preflight opened.
 */
object SessionController {
    @JvmStatic
    var pendingPreFlight: PreFlightSession? = null

    private var currentSession: PreFlightSession? = null

    @JvmStatic
    fun isInitialized() = currentSession != null

    @JvmStatic
    fun session(): PreFlightSession =
        currentSession ?: throw IllegalStateException("Proctoring session is not initialized.")

    @JvmStatic
    fun initialize(session: PreFlightSession?) {
        currentSession = session
    }
}
