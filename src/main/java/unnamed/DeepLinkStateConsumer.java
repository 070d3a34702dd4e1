package unnamed;

import com.seltevex.candidate.engageapp.feature.landing.deeplink.DeepLinkActivity;

import io.reactivex.functions.Consumer;

/**
 * The deep-link screen's verification states: a success is logged as verified by private link; an
 * error state gets the screen's error reaction (its message shown translated, the screen finished).
 */
public final class DeepLinkStateConsumer implements Consumer<VerificationState> {
    private final DeepLinkActivity activity;

    public DeepLinkStateConsumer(DeepLinkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(VerificationState state) {
        if (state.isSuccess) {
            DeepLinkActivity.logVerified(activity);
        } else if (state.isError) {
            DeepLinkActivity.handleVerificationError(activity, new Exception(ProviewUtilsKt.toTranslatedErrorMessage(state.errorMessage, activity)));
        }
    }
}
