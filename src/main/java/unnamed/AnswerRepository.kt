package unnamed

import com.seltevex.candidate.datasouce.remote.models.appsession.answer.Answer
import com.seltevex.candidate.datasouce.remote.models.core.files.PostFile
import com.seltevex.candidate.datasouce.remote.models.tbi.TBIAudioSubmitSuccess
import io.reactivex.Single
import okhttp3.MediaType
import okhttp3.RequestBody
import java.io.File

/** Submits a section's answers and reads the files they refer to. */
class AnswerRepository(private val api: CandidateApiService) {

    /** The server's answer comes back saved; a failure comes back as a result. */
    fun submit(interviewId: Int, answerInput: AnswerInput): Single<RepositoryResult<Answer>> =
        api.submitAnswer(interviewId, answerInput).toResult()

    fun fetchFiles(fileIds: List<Int>): Single<List<PostFile>>? = api.files(fileIds.joinToString(","))

    /** Sends a recorded answer; a missing recording is sent empty, for the server to refuse. */
    fun submitAudio(interviewId: Int, questionId: Int, recording: File): Single<RepositoryResult<TBIAudioSubmitSuccess>> =
        Single.defer {
            val audio = if (recording.exists()) recording.readBytes() else ByteArray(0)
            api.submitAudio(interviewId, questionId, RequestBody.create(MediaType.parse("audio/wav"), audio))
        }.toResult()
}
