package unnamed

/** A section's progress: the question shown, how many there are and the milliseconds left. */
data class ProgressData(val currentQuestion: Int = 0, val totalQuestions: Int = 0, val remainingTime: Long = 0L)
