package unnamed

import com.seltevex.candidate.datasouce.remote.models.appsession.AppState
import com.seltevex.candidate.datasouce.remote.models.appsession.answer.Answer
import com.seltevex.candidate.datasouce.remote.models.appsession.question.Question
import com.seltevex.candidate.datasouce.remote.models.core.files.PostFile
import com.seltevex.candidate.datasouce.remote.models.forms.request.RegisterBody
import com.seltevex.candidate.datasouce.remote.models.verify.AcceptTncRequestResponse
import com.seltevex.candidate.datasouce.remote.models.verify.VerificationResponse
import com.seltevex.candidate.datasouce.remote.models.verify.VerifyPost
import com.seltevex.candidate.datasouce.remote.models.feedback.FeedbackPost
import com.seltevex.candidate.datasouce.remote.models.tbi.TBIAudioSubmitSuccess
import io.reactivex.Completable
import io.reactivex.Single
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The candidate backend's REST API. Failures answer with an HTTP error status and a JSON body
 * {"message": "...", "errors": [{"message": "..."}]}.
 */
interface CandidateApiService {

    @POST("verify/code")
    fun verifyCode(@Body body: VerifyPost): Single<VerificationResponse>

    /** body: {"link": "<invitation link or QR code id>"} */
    @POST("verify/link")
    fun verifyLink(@Body body: Map<String, String>): Single<VerificationResponse>

    @POST("register")
    fun register(@Body body: RegisterBody): Single<VerificationResponse>

    @POST("sessions/{sessionId}/tnc")
    fun acceptTnc(@Path("sessionId") sessionId: String, @Body body: AcceptTncRequestResponse): Single<AcceptTncRequestResponse>

    /** The candidate's feedback; only success or failure is read. */
    @POST("feedback")
    fun submitFeedback(@Body body: FeedbackPost): Completable

    /** The session's current section (none once all are completed) with its app state. */
    @GET("sessions/{sessionId}")
    fun session(@Path("sessionId") sessionId: String): Single<VerificationResponse>

    @GET("sections/{interviewId}/questions")
    fun questions(@Path("interviewId") interviewId: Int): Single<List<Question>>

    @GET("sections/{interviewId}/answers")
    fun answers(@Path("interviewId") interviewId: Int): Single<List<Answer>>

    @POST("sections/{interviewId}/answers")
    fun submitAnswer(@Path("interviewId") interviewId: Int, @Body answer: AnswerInput): Single<Answer>

    @PUT("sections/{interviewId}/appstate")
    fun saveAppState(@Path("interviewId") interviewId: Int, @Body appState: AppState): Single<AppState>

    @POST("sections/{interviewId}/complete")
    fun completeSection(@Path("interviewId") interviewId: Int): Completable

    /** The section's next dynamic questions; an empty list when none is left. */
    @GET("sections/{interviewId}/dynamic-questions")
    fun dynamicQuestions(@Path("interviewId") interviewId: Int): Single<List<Question>>

    /** ids: file ids, comma-separated. */
    @GET("files")
    fun files(@Query("ids") ids: String): Single<List<PostFile>>

    /** A spoken answer (a WAV recording) to one question; the reply scores what was heard. */
    @POST("sections/{interviewId}/questions/{questionId}/audio")
    fun submitAudio(@Path("interviewId") interviewId: Int, @Path("questionId") questionId: Int, @Body audio: RequestBody): Single<TBIAudioSubmitSuccess>
}
