/*
 * An Rx error consumer that hands each failed verification's throwable, unchanged, to the
 * deep-link activity's handleVerificationError, the same reaction DeepLinkStateConsumer gives an
 * error state.
 */
package unnamed;

import com.seltevex.candidate.engageapp.feature.landing.deeplink.DeepLinkActivity;

import io.reactivex.functions.Consumer;

/** The deep-link screen's failed verification. */
public final class DeepLinkErrorConsumer implements Consumer<Throwable> {
    private final DeepLinkActivity activity;

    public DeepLinkErrorConsumer(DeepLinkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Throwable error) {
        DeepLinkActivity.handleVerificationError(activity, error);
    }
}
