package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The work that SeltevexProctorCameraImp launches on the default dispatcher for start, pause and
 * resume; each runs to its end at once.
 */
class StartProctoringCoroutine(private val controller: ProctorController) :
    (CoroutineScope, Continuation<Unit>) -> Any? {
    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? = controller.start()
}

class PauseProctoringCoroutine(private val controller: ProctorController) :
    (CoroutineScope, Continuation<Unit>) -> Any? {
    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? = controller.pause()
}

class ResumeProctoringCoroutine(private val controller: ProctorController) :
    (CoroutineScope, Continuation<Unit>) -> Any? {
    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? = controller.resume()
}
