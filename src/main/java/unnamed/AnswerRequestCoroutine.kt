package unnamed

import kotlinx.coroutines.CoroutineScope

/** Sends an answer request (a skip) from a coroutine. */
class AnswerRequestCoroutine(private val viewModel: BaseSectionViewModel, private val answerInput: AnswerInput) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = viewModel.submit(answerInput)
}
