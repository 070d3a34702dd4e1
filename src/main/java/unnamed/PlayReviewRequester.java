/*
 * Implements ReviewRequester by forwarding both calls unchanged to the wrapped PlayReviewClient
 * and returning its ReviewTask; it keeps no state beyond the client.
 */
package unnamed;

import android.app.Activity;

/** Reviews through the store's review service. */
public final class PlayReviewRequester implements ReviewRequester {
    private final PlayReviewClient client;

    public PlayReviewRequester(PlayReviewClient client) {
        this.client = client;
    }

    @Override
    public ReviewTask requestReviewFlow() {
        return client.requestReviewFlow();
    }

    @Override
    public ReviewTask launchReviewFlow(Activity activity, Object reviewInfo) {
        return client.launchReviewFlow(activity, reviewInfo);
    }
}
