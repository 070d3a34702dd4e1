/*
 * Handles a failed pre-flight initialisation. It clears the manager's stored init response, maps
 * the throwable to an SDK exception using the application context, and reports that exception's
 * code and localised message to the callback.
 */
package unnamed

import com.seltevex.android.sdk.proview.Proview
import com.seltevex.android.sdk.proview.callbacks.PreFlightInitializeCallback
import io.reactivex.functions.Consumer

class InitErrorConsumer(
    private val preFlightManager: PreFlightManager,
    private val callback: PreFlightInitializeCallback
) : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        // Cleared first, so a response from an earlier successful init is not left in place after
        // this failure.
        preFlightManager.initResponse = null
        val exception = ExceptionMapper.fromThrowable(error, Proview.get().getApplicationContext())
        callback.onPreFlightInitializeFailure(exception.code, exception.localizedMessage)
    }
}
