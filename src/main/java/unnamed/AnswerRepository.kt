package unnamed

import com.seltevex.candidate.datasouce.remote.models.appsession.answer.Answer
import com.seltevex.candidate.datasouce.remote.models.core.files.PostFile
import io.reactivex.Single

/** Submits a section's answers and reads the files they refer to. */
class AnswerRepository(private val api: CandidateApiService) {

    /** The server's answer comes back saved; a failure comes back as a result. */
    fun submit(interviewId: Int, answerInput: AnswerInput): Single<RepositoryResult<Answer>> =
        api.submitAnswer(interviewId, answerInput).toResult()

    fun fetchAnswers(fileIds: List<Int>): Single<List<PostFile>>? = api.files(fileIds.joinToString(","))
}
