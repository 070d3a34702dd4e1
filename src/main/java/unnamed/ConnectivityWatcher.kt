package unnamed

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

/**
 * Watches the connection for a section's view model: losing it pauses the section (onOffline),
 * getting it back resumes it (onResumed). A request that found no connection can report it through
 * eventRelay (onNoInternet).
 */
class ConnectivityWatcher(private val application: Application, private val listener: BaseViewModel<*>, private val owner: Any?) {

    val disposables = CompositeDisposable()

    /** true: the connection works again; false: a request found none. */
    val eventRelay: PublishSubject<Boolean> = PublishSubject.create()

    /** Whether the device is connected, on each change of connectivity. */
    val eventObservable: Observable<Boolean> = Observable.create { emitter ->
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                emitter.onNext(isConnected())
            }
        }
        @Suppress("DEPRECATION")
        application.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        emitter.setCancellable { application.unregisterReceiver(receiver) }
    }

    @Suppress("DEPRECATION")
    private fun isConnected(): Boolean {
        val manager = application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }

    fun onRelayEvent(connected: Boolean) {
        if (connected) listener.onResumed() else listener.onNoInternet()
    }

    fun onObservableEvent(connected: Boolean) {
        if (connected) listener.onResumed() else listener.onOffline()
    }
}
