/*
 * Posts the candidate's assessment feedback through the repository and drives one view state:
 * loading at once, then navigate when the request completes, or an error with a message. The
 * request runs on the io scheduler and is held in a disposable set that is cleared with the view
 * model.
 */
package unnamed;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.seltevex.candidate.engageapp.CandidateApplication;

import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import kotlin.Lazy;
import kotlin.LazyKt;

/** Submits the feedback and tells the screen: loading, then navigate or error. */
public final class AssessmentFeedBackViewModel extends AndroidViewModel {
    /**
     * Created on first access, so submit and every observer share this one instance.
     */
    public final Lazy<MutableLiveData<FeedbackViewState>> viewState = LazyKt.lazy(MutableLiveData::new);
    private final AssessmentFeedbackRepository repository;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public AssessmentFeedBackViewModel(CandidateApplication application, AssessmentFeedbackRepository repository) {
        super(application);
        this.repository = repository;
    }

    public void submit(String token, int rating, List<String> categories, boolean liveSession) {
        MutableLiveData<FeedbackViewState> state = viewState.getValue();
        // setValue needs the main thread, so submit must be called there; the later outcomes come
        // from the io thread through postValue.
        state.setValue(FeedbackViewState.loading());
        disposables.add(repository.submitFeedback(token, rating, categories, liveSession)
                .subscribeOn(Schedulers.io())
                .subscribe(() -> state.postValue(FeedbackViewState.navigate()),
                        error -> state.postValue(FeedbackViewState.error(RepositoryResult.failure(error).error.getMessage()))));
    }

    @Override
    protected void onCleared() {
        disposables.clear();
    }
}
