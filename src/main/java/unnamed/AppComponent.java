package unnamed;

import com.seltevex.candidate.engageapp.CandidateApplication;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's object graph: the API client on the configured base URL and the repositories over it.
 * setBaseUrl points every later request at another host.
 */
public final class AppComponent {
    public final Provider<CandidateApiService> candidateApiServiceProvider = () -> this.apiService;
    private CandidateApiService apiService;
    private String baseUrl;

    public AppComponent(String baseUrl) {
        setBaseUrl(baseUrl);
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        this.apiService = new Retrofit.Builder()
                .baseUrl(this.baseUrl)
                .client(new OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(CandidateApiService.class);
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /** A new verification starts a new session scope: the previous session is dropped. */
    public void clearSession() {
        CandidateApplication.getSessionComponent().clear();
    }

    public VerificationRepository verificationRepository() {
        return new VerificationRepository(candidateApiServiceProvider.get());
    }

    public SessionRepository sessionRepository() {
        return new SessionRepository(candidateApiServiceProvider.get());
    }

    public AnswerRepository answerRepository() {
        return new AnswerRepository(candidateApiServiceProvider.get());
    }
}
