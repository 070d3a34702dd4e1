package unnamed

import com.seltevex.candidate.datasouce.remote.models.forms.request.RegisterBody
import com.seltevex.candidate.datasouce.remote.models.verify.VerificationResponse
import com.seltevex.candidate.datasouce.remote.models.verify.VerifyPost
import io.reactivex.Single

/** Verification by code, by link or QR code id, and registration; every failure comes back as a result. */
class VerificationRepository(private val api: CandidateApiService) {

    fun verifyCode(code: String): Single<RepositoryResult<VerificationResponse>> = api.verifyCode(VerifyPost(code)).toResult()

    fun verifyLink(link: String): Single<RepositoryResult<VerificationResponse>> = api.verifyLink(mapOf("link" to link)).toResult()

    fun register(body: RegisterBody): Single<RepositoryResult<VerificationResponse>> = api.register(body).toResult()
}

fun <T> Single<T>.toResult(): Single<RepositoryResult<T>> =
    map { RepositoryResult.success(it) }.onErrorReturn { RepositoryResult.failure(it) }
