package unnamed

import android.content.Context
import com.seltevex.android.sdk.proview.core.services.HeadSetStateReceiver
import com.seltevex.android.sdk.proview.view.listeners.ProctorEventListener

/**
 * Passes the proctoring events (focus, headset, faces) to the listener while proctoring is active;
 * listens for headset changes from the start.
 */
class ReceiverManager(context: Context, private val session: ProviewSession) {
    @JvmField
    var listener: ProctorEventListener? = null

    @JvmField
    var active = false

    @JvmField
    val headSetStateReceiver = HeadSetStateReceiver { notifyEvent(it) }

    init {
        headSetStateReceiver.register(context)
    }

    fun notifyEvent(event: PermissionEvent) {
        clientLogI("Proctor event ${event.name} in session ${session.getSessionId()}")
        if (active) {
            listener?.onProctorEventNotify(event)
        }
    }
}
