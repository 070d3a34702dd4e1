package unnamed

import com.seltevex.candidate.datasouce.remote.models.appsession.AppState
import com.seltevex.candidate.datasouce.remote.models.appsession.answer.Answer
import com.seltevex.candidate.datasouce.remote.models.appsession.question.Question
import com.seltevex.candidate.datasouce.remote.models.verify.VerificationResponse
import com.seltevex.candidate.engageapp.core.session.states.BaseState
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

/**
 * The session's backend calls: the current section with its app state, a section's questions and
 * answers, saving the app state, completing a section and its dynamic questions.
 */
class SessionRepository(private val api: CandidateApiService) {

    /** Where the session goes once a step, such as the hardware check, completes. */
    class NavigationTarget(val state: BaseState)

    fun fetchSession(sessionId: String): Single<VerificationResponse> = api.session(sessionId).subscribeOn(Schedulers.io())

    fun fetchSectionData(interviewId: Int): Single<Pair<List<Question>, List<Answer>>> =
        Single.zip(api.questions(interviewId), api.answers(interviewId),
            BiFunction<List<Question>, List<Answer>, Pair<List<Question>, List<Answer>>> { questions, answers -> Pair(questions, answers) })
            .subscribeOn(Schedulers.io())

    fun completeSection(interviewId: Int): Completable = api.completeSection(interviewId).subscribeOn(Schedulers.io())

    fun saveAppState(interviewId: Int, appState: AppState): Single<RepositoryResult<AppState>> =
        api.saveAppState(interviewId, appState).toResult().subscribeOn(Schedulers.io())

    /** The next questions of a section that gets them one by one; an empty list ends the section. */
    fun fetchDynamicQuestions(interviewId: Int): Single<RepositoryResult<List<Question>>> =
        api.dynamicQuestions(interviewId).toResult().subscribeOn(Schedulers.io())
}
