package unnamed

/** The answer part of a section screen: shows one question and gives the answer to submit. */
abstract class BaseAnswerFragment : BaseStateFragment() {

    abstract fun refreshQuestion()

    abstract fun stopMedia()

    abstract fun getAnswerInput(): AnswerInput

    abstract fun canSaveAnswer(): Boolean

    open fun restoreAnswer() {}

    /** Called when the candidate changes the answer. */
    open fun onAnswerChanged() {}
}
