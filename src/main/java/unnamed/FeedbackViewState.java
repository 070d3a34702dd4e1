package unnamed;

/** What the feedback screen shows: a submit in progress, the way on, or an error. */
public final class FeedbackViewState {
    public boolean isLoading;
    public boolean isNavigate;
    public boolean isError;
    public String errorMessage;

    public static FeedbackViewState loading() {
        FeedbackViewState state = new FeedbackViewState();
        state.isLoading = true;
        return state;
    }

    public static FeedbackViewState navigate() {
        FeedbackViewState state = new FeedbackViewState();
        state.isNavigate = true;
        return state;
    }

    public static FeedbackViewState error(String message) {
        FeedbackViewState state = new FeedbackViewState();
        state.isError = true;
        state.errorMessage = message;
        return state;
    }
}
