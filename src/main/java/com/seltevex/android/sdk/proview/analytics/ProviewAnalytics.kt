/*
 * Relays internal analytics events and exceptions to a single AnalyticsEventCallback supplied by
 * the host app. Setting a new callback replaces the old one, and before any is set, logEvent and
 * logException do nothing.
 */
package com.seltevex.android.sdk.proview.analytics

import android.os.Bundle

import androidx.annotation.Keep

import unnamed.AnalyticsEventCallback

@Keep
object ProviewAnalytics {

    private var analyticsEventCallback : AnalyticsEventCallback? = null

    @JvmStatic
    @Keep
    fun getCallbackForProviewAnalyticsEvents(analyticsEventCallback : AnalyticsEventCallback){
        ProviewAnalytics.analyticsEventCallback = analyticsEventCallback
    }

    internal fun logEvent(eventName : String, bundle: Bundle? = null){
        analyticsEventCallback?.onEvent(eventName, bundle)
    }
    internal fun logException(exception: Exception){
        analyticsEventCallback?.onException(exception)
    }

}
