package unnamed;

/** How an in-app review ended. */
public enum ReviewStage {
    ON_COMPLETE,
    ON_FAILURE
}
