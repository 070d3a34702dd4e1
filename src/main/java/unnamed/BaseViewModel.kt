package unnamed

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.seltevex.candidate.datasouce.remote.models.network.NetworkError
import com.seltevex.candidate.utils.utils.viewmodelstates.Message
import io.reactivex.disposables.CompositeDisposable

/**
 * A screen's view model that publishes states of type S. States may be set from any thread; each
 * reaches the observers on the main thread, in order, and an immediate repeat of a state is dropped.
 */
abstract class BaseViewModel<S>(application: Application) : AndroidViewModel(application) {

    @JvmField
    val disposables = CompositeDisposable()
    var connectivityWatcher: ConnectivityWatcher? = null
    private val stateLiveData = MutableLiveData<S>()
    private val mainHandler = Handler(Looper.getMainLooper())
    private var lastState: S? = null

    open fun getStateLiveData(): MutableLiveData<S> = stateLiveData

    fun updateState(state: S) {
        synchronized(this) {
            if (state === lastState) return
            lastState = state
        }
        mainHandler.post { getStateLiveData().value = state }
    }

    open fun onOffline() {}

    open fun onResumed() {}

    open fun onNoInternet() {}

    open fun onStop() {}

    open fun onPlayResume() {}

    fun toMessageFromNetworkError(error: NetworkError): Message = error.toMessage()

    fun createMessageFromCode(messageResId: Int): Message = messageResId.toMessage()

    fun createMessageFromString(message: String?): Message = message.toMessage()

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
        connectivityWatcher?.disposables?.clear()
    }
}
