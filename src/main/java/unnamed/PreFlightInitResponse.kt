package unnamed

/**
 * The backend's answer to a preflight initialization: the proctoring session it opened.
 */
data class PreFlightInitResponse(val sessionId: String)
