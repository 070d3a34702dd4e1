package unnamed

/**
 * The kinds of section state. SectionStateObserver and NextSectionLambda switch on the ordinals, so
 * the order is fixed.
 */
enum class SectionStatus {
    INITIALIZATION,
    ACTION_INTERVAL_TIME_UP,
    TIME_UP,
    REVIEW,
    PRE_START_PROGRESS,
    PRE_START_PROGRESS_FAILURE,
    START,
    RESULT,
    PAUSE,
    RESUME,
    PRE_QUESTION,
    DYNAMIC_QUESTION_FETCH,
    PRE_QUESTION_FAILURE,
    AUTO_SUBMIT_ANSWERS,
    QUESTION_PREPARATION,
    QUESTION_PROGRESS,
    PRE_SUBMIT,
    SUBMIT_PROGRESS,
    DISMISS,
    SUBMIT_SUCCESS,
    SUBMIT_FAILURE,
    POST_QUESTION,
    PRE_SECTION_COMPLETE,
    SECTION_COMPLETE_PROGRESS,
    SECTION_COMPLETE_FAILURE,
    SECTION_COMPLETED,
    ABORT,
    CANCEL,
    UNKNOWN,
    WAITING,
    ERROR
}

typealias SectionStateType = SectionStatus

typealias StateKind = SectionStatus
