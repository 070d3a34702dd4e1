/*
 * Maps headset plug broadcasts to PermissionEvent values for onEvent; register subscribes it,
 * keeps the context and sets registered.
 */
package com.seltevex.android.sdk.proview.core.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import unnamed.PermissionEvent

/**
 * Reports a headset being plugged in or out (the state already present at registration is not
 * reported).
 */
class HeadSetStateReceiver(private val onEvent: (PermissionEvent) -> Unit) : BroadcastReceiver() {
    @JvmField
    var registered = false

    lateinit var context: Context

    fun register(context: Context) {
        this.context = context
        context.registerReceiver(this, IntentFilter(Intent.ACTION_HEADSET_PLUG))
        registered = true
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The sticky broadcast replayed at registration describes the old state, so it is skipped.
        if (intent.action != Intent.ACTION_HEADSET_PLUG || isInitialStickyBroadcast) {
            return
        }
        // A state extra of 1 reports connected; 0 or a missing extra, read as 0, reports
        // disconnected.
        onEvent(
            if (intent.getIntExtra("state", 0) == 1) PermissionEvent.HEADSET_CONNECTED
            else PermissionEvent.HEADSET_DISCONNECTED
        )
    }
}
