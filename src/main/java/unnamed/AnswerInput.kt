package unnamed

/**
 * An answer as posted to the backend: the chosen options as digits (multiple choice) or the text
 * (essay), with its status code and the seconds spent. A skip carries neither.
 */
data class AnswerInput(
    val questionId: Int?,
    val options: Int?,
    val text: String? = null,
    val selectedOption: Int? = null,
    val timeTakenSeconds: Int? = null
) {
    val answer: String? get() = text ?: options?.toString()
    val statusCode: Int? get() = selectedOption
    val timeSpent: Int? get() = timeTakenSeconds
}
