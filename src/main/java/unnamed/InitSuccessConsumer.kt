/*
 * Handles a successful pre-flight initialisation by storing the response on the manager before
 * notifying the callback, so the callback can already read it.
 */
package unnamed

import com.seltevex.android.sdk.proview.callbacks.PreFlightInitializeCallback
import io.reactivex.functions.Consumer

class InitSuccessConsumer(
    private val preFlightManager: PreFlightManager,
    private val callback: PreFlightInitializeCallback
) : Consumer<PreFlightInitResponse> {

    override fun accept(initResponse: PreFlightInitResponse) {
        preFlightManager.initResponse = initResponse
        callback.onPreFlightInitializeSuccess()
    }
}
