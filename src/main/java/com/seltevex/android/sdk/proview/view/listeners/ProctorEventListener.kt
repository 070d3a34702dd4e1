package com.seltevex.android.sdk.proview.view.listeners

import unnamed.PermissionEvent

/**
 * Told of each proctoring event (focus, headset, faces) while proctoring runs.
 */
interface ProctorEventListener {
    fun onProctorEventNotify(permissionEvent: PermissionEvent)
}
