/*
 * Serves as the SDK's entry point. The companion's init builds a single instance, and its
 * constructor points ApiConfig at one environment's two backends, initializes Proview and passes
 * itself to registerResultReceiver as a BroadcastReceiver. The initiate methods store a
 * HWCheckCallback and start HWCheckActivity. Later broadcasts carry a result code in their extras,
 * which onReceive turns into a call on that stored callback. init must run before get, which
 * throws otherwise.
 */
package com.seltevex.android.sdk.proview

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.annotation.Keep

import com.seltevex.android.sdk.proview.callback.HWCheckCallback
import com.seltevex.android.sdk.proview.config.Environment
import com.seltevex.android.sdk.proview.data.models.tbi.TBIInputData
import com.seltevex.android.sdk.proview.feature.hwcheck.HWCheckActivity

import unnamed.ApiConfig
import unnamed.HWCheckType
import unnamed.registerResultReceiver

@Keep
class SeltevexProview(
    application: Application,
    isDebug: Boolean = false,
    environment: Environment
) :
    BroadcastReceiver() {

    /**
     * Only the most recent callback is kept, since each initiate call overwrites it, and results
     * that arrive before any initiate call are dropped.
     */
    private var hwCheckCallback: HWCheckCallback? = null

    private fun checkForHwCheckCallBack(bundle: Bundle) {
        val code = bundle.getInt("hw_check_key_code", -1)
        // A missing code reads as -1 and returns here, and any code other than 104, 105 or 106
        // falls through the when without a call.
        if (code == -1)
            return
        when (code) {
            104 -> {
                hwCheckCallback?.onHwCheckComplete()
            }
            105 -> {
                // A failure broadcast without a message still reaches the callback, with fixed
                // fallback text.
                val error = bundle.getString("hw_check_key_message") ?: "Unknown error message"
                hwCheckCallback?.onHwCheckFailure(error)
            }
            106 -> {
                hwCheckCallback?.onHwCheckCancelled()
            }
        }
    }

    @Keep
    fun initiateAutomatedHWCheck(context: Context, hwCheckCallback: HWCheckCallback, data : TBIInputData = TBIInputData()) {
        Proview.get().setCurrentLocale(context)
        this.hwCheckCallback = hwCheckCallback
        // The data's isTbi flag picks TBI over AUTOMATED, and the same data object is passed to
        // the activity in both cases.
        val type = if(data.isTbi) HWCheckType.TBI else HWCheckType.AUTOMATED
        HWCheckActivity.start(context, type, data)
    }

    @Keep
    fun initiateAutomatedInMiddleHwCheck(context: Context, hwCheckCallback: HWCheckCallback) {
        Proview.get().setCurrentLocale(context)
        this.hwCheckCallback = hwCheckCallback
        HWCheckActivity.start(context, HWCheckType.IN_MIDDLE_HW, TBIInputData())
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent, or one without extras, is ignored.
        val bundle = intent?.extras
        bundle?.let { checkForHwCheckCallBack(it) }
    }

    companion object {
        private var mInstance: SeltevexProview? = null

        @JvmStatic
        @Keep
        fun init(application: Application, isDebug: Boolean, environment: Environment) {
            synchronized(SeltevexProview::class) {
                // Each call replaces the instance with a new one, so the constructor's URL setup,
                // Proview.initInternal and registration all run again.
                mInstance = SeltevexProview(application, isDebug, environment)
            }
        }

        @JvmStatic
        @Keep
        fun get(): SeltevexProview {
            if (mInstance == null) {
                throw IllegalStateException("SeltevexProview has not been initialized. Configure using SeltevexProview.init() methods")
            }
            return mInstance!!
        }
    }

    init {
        // Both when blocks cover all three Environment values, so every instance sets both base
        // URLs before Proview.initInternal runs.
        ApiConfig.baseUrl = when(environment){
            Environment.PRODUCTION -> "https://api.sdk-backend.example/"
            Environment.DEVELOPMENT -> "https://sdk-backend-dev.example/"
            Environment.STAGING -> "https://api-staging.sdk-backend.example/"
        }

        ApiConfig.v4BaseUrl = when(environment){
            Environment.PRODUCTION -> "https://apiv4.main-backend.example/"
            Environment.DEVELOPMENT -> "https://apiv4.main-backend-dev.example/"
            Environment.STAGING -> "https://apiv4-staging.main-backend.example/"
        }

        Proview.initInternal(application,isDebug)
        registerResultReceiver(application, this)
    }

}
