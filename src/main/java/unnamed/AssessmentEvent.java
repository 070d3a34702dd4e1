/*
 * Names six events of the candidate flow as constants that implement FirebaseProductEvent.
 */
package unnamed;

/** The candidate's product events. */
public enum AssessmentEvent implements FirebaseProductEvent {
    CHOOSE_LANGUAGE,
    VERIFIED,
    REGISTRATION_SUCCESSFUL,
    ASSESSMENT_INITIATED,
    AUTOMATED_RETAKE,
    LIVE_COUNT
}
