package com.seltevex.android.sdk.proview.feature.preflight.base

import com.seltevex.android.sdk.proview.data.models.proview.flow.PreFlightFlow

/**
 * A host of preflight steps that tells them which flow they are in.
 */
interface PreFlightStateManager {
    fun getFlow(): PreFlightFlow
}
