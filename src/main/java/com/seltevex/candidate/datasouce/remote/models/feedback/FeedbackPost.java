package com.seltevex.candidate.datasouce.remote.models.feedback;

import java.util.List;

/** The candidate's feedback: rating 1-5, the names of the ticked categories, live or not. */
public final class FeedbackPost {
    public final String token;
    public final int rating;
    public final List<String> categories;
    public final boolean liveSession;

    public FeedbackPost(String token, int rating, List<String> categories, boolean liveSession) {
        this.token = token;
        this.rating = rating;
        this.categories = categories;
        this.liveSession = liveSession;
    }
}
