package unnamed;

import java.util.List;

import io.reactivex.Completable;

/** Sends the candidate's feedback on an assessment. */
public interface AssessmentFeedbackRepository {
    Completable submitFeedback(String token, int rating, List<String> categories, boolean liveSession);
}
