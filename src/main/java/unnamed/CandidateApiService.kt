package unnamed

import com.seltevex.candidate.datasouce.remote.models.forms.request.RegisterBody
import com.seltevex.candidate.datasouce.remote.models.verify.AcceptTncRequestResponse
import com.seltevex.candidate.datasouce.remote.models.verify.VerificationResponse
import com.seltevex.candidate.datasouce.remote.models.verify.VerifyPost
import com.seltevex.candidate.datasouce.remote.models.feedback.FeedbackPost
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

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
}
