package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.os.Build

/**
 * Registers one of the SDK's receivers for the preflight and hardware-check results that its
 * screens broadcast.
 */
fun registerResultReceiver(context: Context, receiver: BroadcastReceiver) {
    val filter = IntentFilter("com.seltevex.sdk.proview-sdk")
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
    } else {
        context.registerReceiver(receiver, filter)
    }
}
