/*
 * Acts as the SDK's singleton entry point. It wires up repositories, Timber logging, two
 * background services and itself as a broadcast receiver, then routes preflight and session
 * requests to other components. initializePreFlight builds a PreFlightManager and subscribes to
 * the repository's initialize call. startPreflight needs that manager's initResponse; it hands a
 * PreFlightSession to SessionController and opens PreFlightActivity. Preflight status broadcasts
 * reach onReceive, which reports the result and drops the manager. Session start, stop, abort and
 * logging go through SessionController, failing with code 124 when it is not initialized, while
 * upload progress is polled from the repository every 1500 ms.
 */
package com.seltevex.android.sdk.proview

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.webkit.WebView
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import com.facebook.stetho.Stetho
import com.seltevex.android.sdk.proview.callbacks.PreFlightCallback
import com.seltevex.android.sdk.proview.callbacks.PreFlightInitializeCallback
import com.seltevex.android.sdk.proview.core.uploaders.ProViewEventUploadService
import com.seltevex.android.sdk.proview.core.uploaders.ProctorVideoUploadService
import com.seltevex.android.sdk.proview.data.models.status.SessionStatus
import com.seltevex.android.sdk.proview.data.models.status.UploadStatus
import com.seltevex.android.sdk.proview.feature.preflight.PreFlightActivity
import com.seltevex.android.sdk.proview.session.internal.callbacks.ProviewAbortSessionListener
import com.seltevex.android.sdk.proview.session.internal.callbacks.ProviewStartSessionListener
import com.seltevex.android.sdk.proview.session.internal.callbacks.ProviewStopSessionListener
import com.seltevex.android.sdk.proview.view.listeners.ProctorVideoUploadListener
import java.util.Locale
import java.util.Random
import java.util.concurrent.TimeUnit
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import unnamed.DebugLogTreeDefault
import unnamed.FileLogTree
import unnamed.NotificationTitles
import unnamed.PreFlightManager
import unnamed.PreFlightSession
import unnamed.ProctorVideoUploadManager
import unnamed.ProctorVideoUploadStarter
import unnamed.ProviewApiService
import unnamed.ProviewEvents
import unnamed.ProviewRepository
import unnamed.ProViewEventRepository
import unnamed.ProViewEventRepositoryImpl
import unnamed.ProviewRepositoryImpl
import unnamed.ProviewRetrofit
import unnamed.SessionController
import unnamed.SilentLogTree
import unnamed.InitSuccessConsumer
import unnamed.InitErrorConsumer
import unnamed.clientLogE
import unnamed.clientLogI
import unnamed.registerResultReceiver
import unnamed.toException

/**
 * Each construction runs the init block with its side effects: it plants a Timber tree, registers
 * this receiver, starts both services and begins upload polling. Instances are therefore made
 * through init or initInternal and read back with get.
 */
@Keep
class Proview(
        private val application: Application,
        private val proviewToken: String? = null,
        private val candidateId: String? = null,
        private val externalId: String? = null,
        private val isLogEnabled: Boolean = false,
        private val internalDebuggingEnabled: Boolean = false
) : BroadcastReceiver() {

    // Repositories
    private var proviewRepository: ProviewRepository = ProviewRepositoryImpl(
            application,
            ProviewRetrofit.getProviewRetrofit(internalDebuggingEnabled).create(ProviewApiService::class.java),
            internalDebuggingEnabled)
    /**
     * Gets its own ProviewApiService from the same getProviewRetrofit call that the session
     * repository above uses.
     */
    private var proViewEventRepository: ProViewEventRepository = ProViewEventRepositoryImpl(
            ProviewRetrofit.getProviewRetrofit(internalDebuggingEnabled).create(ProviewApiService::class.java))

    // Listeners
    private var preFlightCallback: PreFlightCallback? = null

    // App Config
    private var currentLocale = application.resources.configuration.locale

    /**
     * Holds the current upload-polling subscription; listenForVideoUploads disposes it before
     * starting a new one.
     */
    private var disposable: Disposable? = null
    /**
     * Receives progress, completion and errors from the polling loop; it is set to null once the
     * session completes.
     */
    private var videoUploadListener: ProctorVideoUploadListener? = null
    /**
     * Set by initializePreFlight and reset to null by any preflight status broadcast, so every
     * preflight run needs a fresh initializePreFlight.
     */
    private var preFlightManager: PreFlightManager? = null

    /**
     * Owns the request-key queue and the handler used by startProctorVideoUploadService.
     */
    private var mProctorVideoUploadManager = ProctorVideoUploadManager()

    /**
     * The logging tree is planted first so that later Timber calls in this block have a
     * destination. The closing listenForVideoUploads(null) call with no session only logs
     * PROCTOR_SESSION_NOT_INITIALIZED. With an active session it polls without a listener, yet can
     * still mark the session completed.
     */
    init {
        setDebugConfigs()
        registerResultReceiver(application, this)
        startProviewEventUploadService()
        startProctorVideoUploadService()

        // Listen for session completion
        listenForSessionCompletion()

        // Listen for video uploads
        listenForVideoUploads(null)
    }

    companion object {

        /**
         * The shared instance returned by get; init and initInternal are the only code here that
         * writes it.
         */
        internal var mInstance: Proview? = null

        @Keep
        @JvmStatic
        fun init(application: Application, isLogEnabled: Boolean) {
            // Double-checked locking makes init a no-op after the first call, so a later
            // isLogEnabled value is ignored.
            if (mInstance == null) {
                synchronized(Proview::class) {
                    if (mInstance == null) {
                        mInstance = Proview(application, isLogEnabled = isLogEnabled)
                    }
                }
            }
        }

        @Keep
        @JvmStatic
        internal fun initInternal(application: Application, isLogEnabled: Boolean) {
            // Unlike init, this always replaces the instance. Its flag becomes
            // internalDebuggingEnabled, which turns on the debug tree, Stetho and WebView
            // debugging.
            synchronized(Proview::class) {
                mInstance = Proview(application, internalDebuggingEnabled = isLogEnabled)
            }
        }

        @Keep
        @JvmStatic
        fun setNotificationTitles(title: String?, subTitle: String?) {
            // Stored globally in NotificationTitles rather than on the instance, so the titles can
            // be set before init; either value may be null.
            NotificationTitles.title = title
            NotificationTitles.subTitle = subTitle
        }

        /**
         * Throws IllegalStateException until init or initInternal has run.
         */
        @Keep
        @JvmStatic
        fun get(): Proview = mInstance
                ?: throw IllegalStateException("Proview Sdk has not been initialized. +Configure Proview using Proview.init() methods")
    }

    internal fun getApplicationContext(): Application = application

    /**
     * Captured at construction and refreshed from the caller's context each time startPreflight
     * runs.
     */
    internal fun getCurrentLocale(): Locale = currentLocale

    internal fun getProviewRepository(): ProviewRepository = proviewRepository

    internal fun getProviewEventRepository(): ProViewEventRepository = proViewEventRepository

    internal fun isInternalDebuggingEnabled(): Boolean = internalDebuggingEnabled

    private fun listenForSessionCompletion() {
        proviewRepository.observeSessionCompletion()
    }

    /**
     * Internal debugging takes precedence over isLogEnabled. For example, init(app, true) leaves
     * internalDebuggingEnabled false and isLogEnabled true, which plants FileLogTree.
     */
    private fun setDebugConfigs() {
        if (internalDebuggingEnabled)
            Timber.plant(DebugLogTreeDefault())
        else {
            if (isLogEnabled)
                Timber.plant(FileLogTree())
            else
                Timber.plant(SilentLogTree())
        }
        if (internalDebuggingEnabled) {
            // Stetho and WebView content debugging are enabled only in internal debugging mode,
            // never through the public init flag.
            Stetho.initializeWithDefaults(application)
            WebView.setWebContentsDebuggingEnabled(true)
        }

        clientLogI("Proview initialization successfully.")
    }

    internal fun startProviewEventUploadService() {
        // Setting up a proview events uploader service, which works on foreground
        val proviewEventUploadIntent = Intent(application, ProViewEventUploadService::class.java)
        // From Android O onward a service started while the app may be in the background must be
        // started as a foreground service, so the older startService path is kept only for earlier
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ContextCompat.startForegroundService(application, proviewEventUploadIntent)
        } else {
            application.startService(proviewEventUploadIntent)
        }
    }

    internal fun setCurrentLocale(context: Context) {
        currentLocale = context.resources.configuration.locale
    }

    /**
     * Initializes the preFlight session for a candidate.
     *
     * @param proviewToken  API key for the Proview SDK.
     * @param candidateId   Candidate Id that you want to initialize.
     * @param externalId    External Id which can reference to the candidateId you provide.
     * @param assessmentTitle    Assessment title which the candidate is about to write.
     * @param preFlightInitializeCallback    Initialization callback that will notify current status of initialization.
     */
    @Keep
    fun initializePreFlight(proviewToken: String, candidateId: String, externalId: String, assessmentTitle: String = "", preFlightInitializeCallback: PreFlightInitializeCallback) {
        // Replaces any previous manager. The outcome goes to InitSuccessConsumer or
        // InitErrorConsumer, which receive both this manager and the caller's callback; the
        // subscription is not kept.
        preFlightManager = PreFlightManager(proviewToken, candidateId, externalId, assessmentTitle, proviewRepository)
        preFlightManager?.let { preFlightManager ->
            preFlightManager.proviewRepository
                    .initialize(preFlightManager.proviewToken, preFlightManager.candidateId, preFlightManager.externalId, preFlightManager.assessmentTitle)
                    .subscribe(InitSuccessConsumer(preFlightManager, preFlightInitializeCallback), InitErrorConsumer(preFlightManager, preFlightInitializeCallback))
        }
    }

    /**
     * Get notified when proctor video uploading progress.
     *
     * @param videoUploadListener    Callback that will notify current upload progress.
     */
    @Keep
    fun listenForVideoUploads(videoUploadListener: ProctorVideoUploadListener?) {
        // Getting current session id if session started
        this.disposable?.dispose()
        // The listener is stored even when no session exists, so the error below is the only thing
        // it gets in that case.
        this.videoUploadListener = videoUploadListener

        // Polling needs both an initialized SessionController and a current session id.
        if (SessionController.isInitialized() && SessionController.session().currentSessionId() != null) {
            SessionController.session().currentSessionId()?.let { sessionId ->
                // Emits progress of upload every 1500ms
                this.disposable = Observable.interval(0, 1500, TimeUnit.MILLISECONDS, Schedulers.computation())
                        .subscribe({
                            // Each tick runs on the computation scheduler, so every listener
                            // callback in this block arrives off the main thread.
                            val uploadItems = proviewRepository.getUploadStatuses(sessionId)
                            // A null or empty status list produces no callback for that tick.
                            if (uploadItems != null && uploadItems.isNotEmpty()) {
                                val uploadedItems = uploadItems
                                        .filter { it.status == UploadStatus.UPLOADED }
                                // Integer division rounds down: 3 of 4 uploaded gives 75, and 2 of
                                // 3 gives 66, so 100 appears only when every item is UPLOADED.
                                val progress = uploadedItems.size * 100 / uploadItems.size

                                // Check if all uploads are finished
                                val session = proviewRepository.getSession(sessionId)
                                // Completion needs full uploads and a COMPLETED session status.
                                // All items uploaded with the session still running reports
                                // uploadProgress(100) and keeps polling.
                                if (progress == 100 && session?.status == SessionStatus.COMPLETED) {
                                    // Consider as session complete
                                    proviewRepository.markSessionCompleted(sessionId)
                                    this.videoUploadListener?.onSessionComplete()
                                    // Stops the interval after the session is marked completed, so
                                    // onSessionComplete fires once per subscription.
                                    this.disposable?.dispose()
                                    this.videoUploadListener = null
                                } else {
                                    this.videoUploadListener?.uploadProgress(progress)
                                }
                            }
                        }, { exception ->
                            this.videoUploadListener?.onError(exception.toException(application).code)
                            // The repository error is turned into an SDK error code through
                            // toException before the listener is told.
                            this.disposable?.dispose()
                        }, Functions.EMPTY_ACTION, {
                            // The handle is stored on subscribe, before the first tick can dispose it.
                            this.disposable = it
                        })
            }
        } else {
            // No polling starts here; the passed listener gets code 124, the same not-initialized
            // code the session methods use.
            Timber.e("PROCTOR_SESSION_NOT_INITIALIZED")
            // Session not initialized
            videoUploadListener?.onError(124)
        }
    }

    /**
     * Only intents with extras are examined; the context argument is not used.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        intent?.extras?.let { bundle ->
            checkForPreFlightCallBack(bundle)
        }
    }

    private fun checkForPreFlightCallBack(bundle: Bundle) {
        // A default of -1 means broadcasts without preflight_key_code are ignored. Any other value
        // clears the manager, even one outside 101 to 103.
        val preFlightStatusCode = bundle.getInt("preflight_key_code", -1)
        if (preFlightStatusCode != -1) {
            // With the manager gone, startPreflight fails with "PreFlight is not initialized yet."
            // until initializePreFlight runs again.
            preFlightManager = null
            when (preFlightStatusCode) {
                // Completed
                101 -> {
                    clientLogI("PreFlight completed successfully.")
                    preFlightCallback?.onPreFlightComplete()
                }

                // Failed
                102 -> {
                    // A failure broadcast without preflight_key_message still reaches the callback
                    // with a fallback text.
                    val errorMessage = bundle.getString("preflight_key_message")
                            ?: "Unknown error message"
                    preFlightCallback?.onPreFlightFailure(errorMessage)
                    clientLogE("PreFlight failed : $errorMessage")
                }

                // Cancelled
                103 -> {
                    clientLogE("PreFlight cancelled by user using back button.")
                    preFlightCallback?.onPreFlightCancelled()
                }
            }
        }
    }

    /**
     * Request to start the preflight.
     * @param context             Activity which is currently on screen.
     * @param preFlightCallback   Callback that will return the current status of preflight.
     *
     *                             - onPreFlightComplete
     *                             - onPreFlightCancelled
     *                             - onPreFlightFailure
     */
    @Keep
    fun startPreflight(context: Context, preFlightCallback: PreFlightCallback) {
        // The callback is stored before the check, so later status broadcasts go to this caller
        // whether or not the preflight launches.
        this.preFlightCallback = preFlightCallback
        setCurrentLocale(context)
        // Both the manager and its initResponse must be present, which requires
        // initializePreFlight to have been called since the last preflight result.
        if (preFlightManager != null && preFlightManager?.initResponse != null) {
            // The non-null assertion relies on the check above. The PreFlightSession built from
            // the init response is handed over through SessionController.pendingPreFlight.
            SessionController.pendingPreFlight = PreFlightSession(preFlightManager?.initResponse!!)
            // No FLAG_ACTIVITY_NEW_TASK is added, which is why the KDoc asks for the Activity on
            // screen as the context.
            context.startActivity(Intent(context, PreFlightActivity::class.java))
            clientLogI("PreFlight started.")
        } else {
            preFlightCallback.onPreFlightFailure("PreFlight is not initialized yet.")
            clientLogE("PreFlight is not initialized yet.")
        }
    }

    /**
     * Request to start the session.
     * @param startSessionListener   Callback that will return the current status of the session.
     */
    @Keep
    fun startSession(startSessionListener: ProviewStartSessionListener) {
        // Code 124 signals an uninitialized SessionController, as in stopSession and abortSession.
        if (SessionController.isInitialized()) {
            SessionController.session().startSession(startSessionListener)
        } else {
            // Session not initialized
            startSessionListener.onFailure(124)
        }
    }

    /**
     * Request to stop the session.
     * @param stopSessionListener   Callback that will return the current status of the session.
     */
    @Keep
    fun stopSession(stopSessionListener: ProviewStopSessionListener) {
        if (SessionController.isInitialized()) {

            SessionController.session().stopSession(stopSessionListener)
        } else {
            // Session not initialized
            stopSessionListener.onFailure(124)
        }
    }

    /**
     * Request to abort the session.
     * @param abortSessionListener   Callback that will return the current status of the session.
     */
    @Keep
    fun abortSession(abortSessionListener: ProviewAbortSessionListener) {
        if (SessionController.isInitialized()) {
            SessionController.session().abortSession(abortSessionListener)
            // The pending preflight is cleared after the abort request is issued, so a new
            // preflight must be started through startPreflight again.
            SessionController.pendingPreFlight = null
        } else {
            // Session not initialized
            abortSessionListener.onFailure(124)
        }
    }

    /**
     * Log events.
     * @param proviewEvents Log the events
     */
    internal fun logEvent(proviewEvents: ProviewEvents): Boolean {
        // Returns false without logging when there is no session; otherwise it returns the
        // session's own result.
        return if (SessionController.isInitialized()) {
            SessionController.session().logEvent(proviewEvents)
        } else
            false
    }

    /**
     * Keeps at most two request keys. From an empty queue with the service idle (currentRequestKey
     * -1), a call adds key A and posts a starter for A. A second call adds B, making the size 2,
     * and posts A again because peek returns the head without removing it. A third call adds
     * nothing but still posts A.
     */
    internal fun startProctorVideoUploadService() {
        val videoUploadManager = mProctorVideoUploadManager

        // always queue if less than 2
        if (videoUploadManager.queue.size < 2) {
            val randomNumber = Random().nextInt()
            videoUploadManager.queue.add(randomNumber)
        } else {
            Timber.i("Not adding, already queued!")
        }

        // if no ongoing work or the queue is full
        if (ProctorVideoUploadService.currentRequestKey == -1 || videoUploadManager.queue.size >= 2) {
            Timber.i("Requesting service")
            val requestKey = videoUploadManager.queue.peek()
            requestKey?.let {
                // The starter runs 5000 ms later on the manager's handler, carrying the head key.
                videoUploadManager.handler.postDelayed(ProctorVideoUploadStarter(application, requestKey), 5000)
            }
        }
    }
}
