/*
 * Runs an on-screen microphone check. The user records speech, the recording is stopped and
 * checked through a view model, and the result sends the flow to a playback screen, to an error
 * layout, or back to the record screen. The repository is built in the constructor with its own
 * Retrofit client, so it exists before onCreate passes it to the view model factory. The view
 * model's checkResult drives handleCheckResult, which switches among the record, processing and
 * error layouts and counts failures. The recorder, the countdown timer and the button handlers all
 * work through the inflated mView, so every view helper needs onCreateView to have run first.
 */
package unnamed

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.facebook.stetho.okhttp3.StethoInterceptor
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.seltevex.android.sdk.proview.Proview
import com.seltevex.android.sdk.proview.R
import com.seltevex.android.sdk.proview.analytics.ProviewAnalytics
import com.seltevex.android.sdk.proview.data.models.tbi.TBIInputData
import com.seltevex.android.sdk.proview.feature.base.State
import com.seltevex.android.sdk.proview.utils.customeview.WaveformView
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Audio check fragment
 * The base class for AudioCheckFragment is BaseFragment
 */
class AudioCheckFragment : BaseFragment() {

    /**
     * Assigned once in the init block below. onCreate can read it safely because property
     * initializers and init blocks run during construction, before any lifecycle call.
     */
    private val repository: AudioCheckRepository

    init {
        val isDebuggingEnabled = Proview.get().isInternalDebuggingEnabled()

        // callTimeout limits the whole call, including retries and redirects, to 300 seconds. The
        // 60, 60 and 30 second limits apply to each read, write and connect. AuthInterceptor runs
        // on every request as an application interceptor.
        val okHttpClientBuilder = OkHttpClient.Builder()
            .callTimeout(300, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .connectTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(AuthInterceptor())
            .retryOnConnectionFailure(true)

        // The Stetho network interceptor is added only when internal debugging is enabled.
        // Otherwise requests pass through only the interceptors above.
        if (isDebuggingEnabled) {
            okHttpClientBuilder.addNetworkInterceptor(StethoInterceptor())
        }

        // With this Gson instance, only fields marked with @Expose are serialized or deserialized.
        // Any field without it is skipped in both directions.
        val gson: Gson = GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .create()

        // Retrofit requires the base URL to end with a slash, or build() throws
        // IllegalArgumentException.
        val retrofit = Retrofit.Builder()
            .client(okHttpClientBuilder.build())
            .baseUrl(ApiConfig.baseUrl)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()

        val seltevexApiService = retrofit.create(SeltevexApiService::class.java)
        repository = AudioCheckRepository(seltevexApiService)
    }

    override fun getState() = State.AUDIO_CHECK

    /**
     * Number of checks that failed because
     * not enough speech was detected
     */
    private var failureCount = 0

    /**
     * The view Model for AudioCheckFragment
     */
    private lateinit var audioCheckViewModel: AudioCheckViewModel

    /**
     * Set in onCreateView. Every show helper and handleCheckResult look up views through it, so
     * calling them before the view exists throws UninitializedPropertyAccessException.
     */
    lateinit var mView: View

    private var audioWaveRecorder: AudioWaveRecorder? = null
    /**
     * Read with !! when a check passes, so it must be set before a passed result arrives; this
     * class never assigns it.
     */
    var audioFile: File? = null

    private var handler = Handler()

    /**
     * Stores the TBIInputData
     * Passed on to the playback screen
     */
    var tbiInputData: TBIInputData = TBIInputData()
    private var pendingRunnable: Runnable? = null

    /**
     * Holds the timer started by startRecordingUi. resetTimerUi and onDestroy cancel it, and while
     * it is null those cancels do nothing.
     */
    var countDownTimer: CountDownTimer? = null

    /**
     * Contact Support
     * Shown once a check has failed
     * because of too little speech,
     * hidden otherwise
     */
    private fun updateContactSupport() {
        val group = mView.findViewById<Group>(R.id.groupContactSupport)
        // failureCount only grows in this class. After the first not-enough-speech result, the
        // group stays visible for the rest of this fragment's life.
        if (failureCount > 0) {
            group.visible()
        } else {
            group.gone()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val application = Proview.get().getApplicationContext()
        // ViewModelProviders calls the factory only when no view model is stored for this
        // fragment. After a configuration change the stored instance is returned, and the one
        // built here goes unused.
        val factory = viewModelFactoryOf(AudioCheckViewModel(application, repository))
        audioCheckViewModel = ViewModelProviders.of(this, factory).get(AudioCheckViewModel::class.java)

        // If the bundle is missing, or the parcel is missing or null, the default empty
        // TBIInputData stays in place.
        arguments?.let {
            val tbiInputData = it.getParcelable<TBIInputData>("args_tbi_data")
            if (tbiInputData != null) {
                this.tbiInputData = tbiInputData
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.proview_fragment_audio_check, container, false)

        val pulseWave = mView.findViewById<WaveformView>(R.id.soundWaves)
        // The color resource id itself is passed, not a resolved color value.
        pulseWave.setWaveColor(R.color.proviewColorSecondary)
        val context = requireContext()
        // A new recorder is created on each view creation and bound to this fragment through the
        // listener.
        audioWaveRecorder = AudioWaveRecorder(context, AudioRecorderListener(this))

        // One button toggles. While the recorder is recording a tap stops it; in any other state it
        // starts one.
        mView.findViewById<AppCompatTextView>(R.id.bt_record).setOnClickListener { if (audioWaveRecorder?.state == AudioWaveRecorder.STATE_RECORDING) stopRecording() else startRecording() }
        // Both try-again buttons restart recording directly and skip the record/stop toggle.
        mView.findViewById<AppCompatButton>(R.id.bt_try_again).setOnClickListener { startRecording() }
        mView.findViewById<AppCompatTextView>(R.id.tv_contact_support).setOnClickListener {
            // ACTION_SENDTO with a mailto URI offers only apps that handle mailto. The subject is
            // the not-enough-speech heading string.
            val intent = Intent(Intent.ACTION_SENDTO).apply {
                data = Uri.parse("mailto:${getString(R.string.proview_support_email)}?subject=${getString(R.string.proview_not_enough_speech_detected)}")
            }
            startActivity(Intent.createChooser(intent, "Send Email"))
        }
        mView.findViewById<AppCompatButton>(R.id.btnTryAgain).setOnClickListener {
            startRecording()
        }
        // Bound to viewLifecycleOwner, so the observer is removed when the view is destroyed and
        // added again on the next onCreateView. Observers never stack.
        audioCheckViewModel.checkResult.observe(viewLifecycleOwner, Observer { handleCheckResult(it!!) })
        clientLogI("Screen Shown : Audio Check")
        ProviewAnalytics.logEvent(AnalyticsEvent.AUDIO_TEST_SCREEN.eventName)
        return mView
    }

    private fun startRecording() {
        // Does nothing if the record-audio permission check fails or no recorder exists yet. After
        // start, showRecordView resets the record layout. The stop label and waveform come from
        // startRecordingUi.
        if (checkPermission(PERM_RECORD_AUDIO, requireActivity())) {
            val recorder = audioWaveRecorder
            if (recorder != null) {
                recorder.start(true)
                showRecordView()
            }
        }
    }

    private fun stopRecording() {
        // Showing the processing view first makes bt_record unclickable. Further taps then cannot
        // start or stop again while the recorder shuts down.
        showProcessingView()
        audioWaveRecorder?.stop()
    }

    override fun onDestroy() {
        // Stops a recording that is still running
        if (audioWaveRecorder?.state == AudioWaveRecorder.STATE_RECORDING) {
            countDownTimer?.cancel()
            audioWaveRecorder?.stop()
        }
        handler.removeCallbacks(pendingRunnable)
        super.onDestroy()
    }
    
    /**
     * Opens the playback screen
     * 
     * 
     * @param filePath
     */
    private fun openPlayback(filePath: String) {
        // Once the manager has saved its state, a fragment transaction can no longer be committed
        // normally. In that case the screen falls back to the record view instead of navigating.
        if (!parentFragmentManager.isStateSaved) {
            val fragment = AudioPlaybackFragment()
            val bundle = Bundle()
            // The playback screen receives the file path and the same TBIInputData under these two
            // keys.
            bundle.putString("AudioFilePath", filePath)
            bundle.putParcelable("args_tbi_data_play", tbiInputData)
            fragment.arguments = bundle
            replaceFragment(R.id.container_state_fragment, fragment)
        } else
            showRecordView()
    }
    
    /**
     * Sends a failed audio test
     * to analytics
     * 
     * 
     * @param event
     */
    private fun logTestFailure(event: String) {
        val bundle = Bundle()
        // take(90) keeps at most the first 90 characters. The 26-character "Not enough speech
        // detected" message passes unchanged.
        bundle.putString("error_message", event.take(90))
        ProviewAnalytics.logEvent(AnalyticsEvent.AUDIO_TEST_FAILURE.eventName, bundle)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    
    /**
     * Shows the recorder error
     */
    private fun showRecorderError() {
        // Replaces the recorder layout with the recorder error layout. handleCheckResult then
        // fills in its heading and description.
        onErrorShown()
        mView.findViewById<View>(R.id.layout_audio_recorder).inVisible()
        mView.findViewById<View>(R.id.layout_microphone_error).inVisible()
        mView.findViewById<View>(R.id.layout_audio_recorder_error).visible()
    }


    /**
     * The Processing View is shown
     * while the recording is checked
     */
    private fun showProcessingView() {
        mView.findViewById<View>(R.id.soundWaves).inVisible()
        mView.findViewById<AppCompatTextView>(R.id.tv_record_time).gone()
        mView.findViewById<View>(R.id.processing_view).visible()
        mView.findViewById<ProgressBar>(R.id.indicator_progress).visible()
        mView.findViewById<ProgressBar>(R.id.indicator_progress_btn).visible()
        mView.findViewById<AppCompatTextView>(R.id.tv_processing).visible()
        mView.findViewById<AppCompatTextView>(R.id.bt_record).text = getString(R.string.proview_processing)
        
        mView.findViewById<AppCompatTextView>(R.id.tv_header_description).text = getString(R.string.proview_click_on_the_stop_button_to_stop_recording)
        // The button is dimmed to 0.6 alpha and made unclickable until showRecordView restores 1.0
        // and clickability.
        mView.findViewById<AppCompatTextView>(R.id.bt_record).alpha = 0.6f
        mView.findViewById<AppCompatTextView>(R.id.bt_record).isClickable = false

    }
    
    /**
     * The record screen is shown
     */
    private fun showRecordView() {
        onErrorCleared()
        mView.findViewById<View>(R.id.layout_audio_recorder_error).inVisible()
        mView.findViewById<View>(R.id.layout_microphone_error).inVisible()
        mView.findViewById<View>(R.id.layout_audio_recorder).visible()
        mView.findViewById<View>(R.id.soundWaves).inVisible()
        mView.findViewById<AppCompatTextView>(R.id.tv_record_time).visible()
        // processing_view is shown with a light background here. startRecordingUi swaps in the
        // gradient and hides it while recording, so these two must stay paired.
        mView.findViewById<View>(R.id.processing_view).setBackgroundColor(resources.getColor(R.color.proviewColorSecondaryLight))
        mView.findViewById<View>(R.id.processing_view).visible()
        mView.findViewById<ProgressBar>(R.id.indicator_progress).gone()
        mView.findViewById<ProgressBar>(R.id.indicator_progress_btn).gone()
        mView.findViewById<AppCompatTextView>(R.id.tv_processing).gone()
        mView.findViewById<AppCompatTextView>(R.id.bt_record).text = getString(R.string.proview_record)
        mView.findViewById<AppCompatTextView>(R.id.tv_header_description).text = requireContext().getString(R.string.proview_click_on_the_record_button_and_n_read_the_text_below)
        mView.findViewById<AppCompatTextView>(R.id.bt_record).alpha = 1.0f
        mView.findViewById<AppCompatTextView>(R.id.bt_record).isClickable = true
        // Setting isSelected to false pairs with startRecordingUi setting it to true, which gives
        // the button its recording look.
        mView.findViewById<AppCompatTextView>(R.id.bt_record).isSelected = false
    }

    /**
     * Starts the one minute countdown
     * and switches the screen to recording
     */
    fun startRecordingUi() {
        // The timer receives this fragment, 60000 ms twice and a 1000 ms tick interval. start()
        // returns the same timer, which is kept so it can be cancelled later.
        countDownTimer = RecordingCountDownTimer(
            this,
            60000L,
            60000L,
            1000L
        ).start()
        mView.findViewById<AppCompatTextView>(R.id.bt_record).text = getString(R.string.proview_stop)
        mView.findViewById<AppCompatTextView>(R.id.bt_record).isSelected = true
        mView.findViewById<WaveformView>(R.id.soundWaves).visible()
        mView.findViewById<View>(R.id.processing_view).background = resources.getDrawable(R.drawable.proview_bg_gradient)
        mView.findViewById<View>(R.id.processing_view).inVisible()
    }

    fun resetTimerUi() {
        // The label is cleared before cancelling, so the display reads 00:00 even when no timer
        // was running.
        mView.findViewById<AppCompatTextView>(R.id.tv_record_time).text = "00:00"
        countDownTimer?.cancel()
    }

    /**
     * Updates the screen for a new
     * audio check result
     */
    private fun handleCheckResult(result: AudioCheckResult) {
        // Only the first true flag is handled, in the order processing, passed, not enough speech,
        // error. A result with none of them set leaves the screen unchanged.
        when {
            result.isProcessing -> {
                showProcessingView()
            }
            result.isPassed -> {
                showRecordView()
                openPlayback(audioFile!!.absolutePath)
            }
            result.isNotEnoughSpeech -> {
                logTestFailure("Not enough speech detected")
                // Incremented before updateContactSupport. On the first failure the count goes
                // from 0 to 1, which reveals the contact-support group.
                failureCount++
                showRecorderError()
                mView.findViewById<AppCompatTextView>(R.id.tv_hw_check_error_heading).text = getString(R.string.proview_not_enough_speech_detected)
                mView.findViewById<AppCompatTextView>(R.id.tv_hw_check_error_description).text = getString(R.string.proview_info_not_enough_speech)
                updateContactSupport()
            }
            result.isError -> {
                showRecordView()
                // An error returns to the record screen so the user can record again, and shows
                // the message as a toast.
                toastString(result.errorMessage)
            }
        }
    }

}
