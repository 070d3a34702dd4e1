package unnamed

/**
 * Events a proctoring session logs.
 */
enum class ProviewEvents {
    SESSION_STARTED,
    SESSION_STOPPED,
    SESSION_ABORTED
}
