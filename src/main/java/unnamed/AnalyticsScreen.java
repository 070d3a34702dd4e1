package unnamed;

/** The screens and dialogs whose views are logged to analytics. */
public enum AnalyticsScreen {
    SELECT_LANGUAGE_SCREEN,
    VERIFICATION_CODE_SCREEN,
    QR_CODE_SCREEN,
    DEEP_LINK_SCREEN,
    REGISTRATION_SCREEN,
    AUTOMATED_SECTION_SCREEN,
    AUTOMATED_MOVE_TO_NEXT_QUESTION,
    TBI_LOW_VOLUME_DIALOG,
    TBI_LESS_WORD_DIALOG,
    FEEDBACK,
    THANK_YOU_SCREEN
}
