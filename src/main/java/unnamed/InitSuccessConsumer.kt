package unnamed

import com.seltevex.android.sdk.proview.callbacks.PreFlightInitializeCallback
import io.reactivex.functions.Consumer

class InitSuccessConsumer(
    private val preFlightManager: PreFlightManager,
    private val callback: PreFlightInitializeCallback
) : Consumer<ProViewHelper> {

    override fun accept(helper: ProViewHelper) {
        preFlightManager.proViewHelper = helper
        callback.onPreFlightInitializeSuccess()
    }
}
