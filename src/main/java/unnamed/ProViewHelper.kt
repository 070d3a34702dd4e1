package unnamed

/**
 * The backend's answer to a preflight initialization: the proctoring session it opened.
 */
data class ProViewHelper(val sessionId: String)
