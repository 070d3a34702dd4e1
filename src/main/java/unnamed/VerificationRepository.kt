package unnamed

import com.seltevex.candidate.datasouce.remote.models.forms.request.RegisterBody
import com.seltevex.candidate.datasouce.remote.models.verify.AcceptTncRequestResponse
import com.seltevex.candidate.datasouce.remote.models.verify.VerificationResponse
import com.seltevex.candidate.datasouce.remote.models.verify.VerifyPost
import io.reactivex.Single

/** Verification by code, by link or QR code id, registration and terms; every failure comes back as a result. */
class VerificationRepository(private val api: CandidateApiService) {

    fun verifyCode(code: String): Single<RepositoryResult<VerificationResponse>> = api.verifyCode(VerifyPost(code)).toResult()

    fun verifyLink(link: String): Single<RepositoryResult<VerificationResponse>> = api.verifyLink(mapOf("link" to link)).toResult()

    fun register(body: RegisterBody): Single<RepositoryResult<VerificationResponse>> = api.register(body).toResult()

    /** Accepts the terms of use and the privacy notice for the session. */
    fun acceptTnc(sessionId: String): Single<RepositoryResult<AcceptTncRequestResponse>> =
        api.acceptTnc(sessionId, AcceptTncRequestResponse(null, true, true)).toResult()
}

fun <T> Single<T>.toResult(): Single<RepositoryResult<T>> =
    map { RepositoryResult.success(it) }.onErrorReturn { RepositoryResult.failure(it) }
