/*
 * Wraps the four feedback values in one request body and hands it to the API service, returning
 * its Completable unchanged.
 */
package unnamed;

import com.seltevex.candidate.datasouce.remote.models.feedback.FeedbackPost;

import java.util.List;

import io.reactivex.Completable;

/** Sends the feedback to the backend. */
public final class AssessmentFeedbackRepositoryImpl implements AssessmentFeedbackRepository {
    private final CandidateApiService apiService;

    public AssessmentFeedbackRepositoryImpl(CandidateApiService apiService) {
        this.apiService = apiService;
    }

    @Override
    public Completable submitFeedback(String token, int rating, List<String> categories, boolean liveSession) {
        // The request is sent only when the caller subscribes to the Completable.
        return apiService.submitFeedback(new FeedbackPost(token, rating, categories, liveSession));
    }
}
