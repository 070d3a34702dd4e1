/*
 * Records the spoken answer by polling an AudioRecord from the main looper every 100 ms: readAudio
 * copies new samples into a RandomAccessFile, reports each batch's peak to the parent fragment and
 * reschedules itself. startRecording opens the microphone and writes a blank header. stopRecorder,
 * reached through getRecordedFilePath, stopMedia or onDestroyView, ends the polling and fills the
 * header from the file length. The question HTML goes into a web view whose picture listener
 * receives this fragment.
 */
package unnamed

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.Guideline
import com.seltevex.candidate.R
import com.seltevex.candidate.engageapp.feature.answers.automated.AutomatedAnswerData
import com.seltevex.candidate.engageapp.feature.webview.watermark.WatermarkWebView
import java.io.File
import java.io.RandomAccessFile
import kotlin.math.abs
import timber.log.Timber

/**
 * The answer part of a spoken section (argument "AutomatedQuestionData"): the question in a panel
 * whose height the candidate can drag, and the microphone recorded to a WAV file, its level told to
 * the section screen (an [AudioLevelListener]) as it comes.
 */
class AutomatedAnswerFragment : BaseAnswerFragment() {

    private var automatedAnswerData: AutomatedAnswerData? = null
    lateinit var mView: View

    var questionIndex = 0
    var isRecording = false
    var isUploading = false

    // The question panel: the guideline that ends it sits at baseGuidelinePercent + guidelineMargin
    // until the question proves taller, then the candidate can drag it from dragLimit up to
    // questionHeightRatio (at most maxQuestionHeightRatio) of the layout's height.
    @JvmField var dragEnabled = false
    @JvmField var baseGuidelinePercent = 0.3f
    @JvmField var guidelineMargin = 0.05f
    @JvmField var dragLimit = 0.35f
    @JvmField var questionHeightRatio = 0.35f
    @JvmField var maxQuestionHeightRatio = 0.7f
    @JvmField var rootLayoutHeight = 0
    @JvmField var dragListenerSet = false
    @JvmField var layoutUpdatePending = true

    private var audioRecord: AudioRecord? = null
    private var recordedFile: File? = null
    private var output: RandomAccessFile? = null
    /**
     * 3200 samples, 0.2 s at 16 kHz: twice the 1600 samples that arrive in one 100 ms interval.
     */
    private val buffer = ShortArray(SAMPLE_RATE / 5)
    private val levelHandler = Handler(Looper.getMainLooper())
    private val readAudio = object : Runnable {
        override fun run() {
            // Once stopRecorder clears audioRecord, the runnable ends without rescheduling.
            val record = audioRecord ?: return
            // Non-blocking, so the main thread does not wait on the microphone; it returns 0 when
            // nothing new has arrived.
            val read = record.read(buffer, 0, buffer.size, AudioRecord.READ_NON_BLOCKING)
            if (read > 0) {
                val bytes = ByteArray(read * 2)
                var peak = 0
                for (i in 0 until read) {
                    val sample = buffer[i].toInt()
                    bytes[2 * i] = (sample and 0xff).toByte()
                    bytes[2 * i + 1] = (sample shr 8 and 0xff).toByte()
                    // The largest absolute sample in the batch is the level passed on.
                    peak = maxOf(peak, abs(sample))
                }
                // Samples go to the file little-endian, low byte first, as WAV PCM stores them.
                output?.write(bytes)
                (parentFragment as? AudioLevelListener)?.onAudioLevel(peak.toDouble())
            }
            levelHandler.postDelayed(this, READ_INTERVAL_MILLIS)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read once; without this argument the question shows empty and canSaveAnswer is false.
        automatedAnswerData = arguments?.getParcelable("AutomatedQuestionData")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mView = inflater.inflate(R.layout.fragment_automated_answer, container, false)
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        @Suppress("DEPRECATION")
        mView.findViewById<WatermarkWebView>(R.id.questionWebView).setPictureListener(WebViewHeightListener(this, LayoutState()))
        refreshQuestion()
    }

    fun findCachedViewById(id: Int): View? = view?.findViewById(id)

    /** Puts the question panel's end where the layout says. */
    fun updateLayout() {
        // With the defaults the panel ends at 0.3 + 0.05 = 0.35 of the height; nothing happens
        // before the view exists.
        findCachedViewById(R.id.guideline)?.let { (it as Guideline).setGuidelinePercent(baseGuidelinePercent + guidelineMargin) }
    }

    override fun refreshQuestion() {
        // May be called before the view is inflated; onViewCreated loads the question once it is.
        if (!::mView.isInitialized) return
        val webView = mView.findViewById<WatermarkWebView>(R.id.questionWebView)
        webView.loadDataWithBaseURL(null, automatedAnswerData?.question?.content, "text/html", "UTF-8", null)
    }

    /** Hides the upload notice of an earlier answer. */
    fun hideViews() {
        mView.findViewById<View>(R.id.layoutUploadInBackground).gone()
    }

    /** Shows the question panel again, scrolled to its top. */
    fun resetViews() {
        mView.findViewById<View>(R.id.parentLayoutAutomatedQuestionView).visible()
        mView.findViewById<View>(R.id.scrollView).scrollTo(0, 0)
    }

    /** Starts recording the microphone to a new file, unless a recording runs already. */
    fun startRecording() {
        if (isRecording) return
        // The buffer holds at least 32000 bytes, one second of audio, far more than arrives
        // between 100 ms polls.
        val record = AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT,
            maxOf(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), SAMPLE_RATE * 2))
        // When the microphone cannot be opened, nothing is recorded and isRecording stays false.
        if (record.state != AudioRecord.STATE_INITIALIZED) {
            Timber.e("The microphone could not be opened.")
            record.release()
            return
        }
        val file = File(requireContext().cacheDir, "answer_${automatedAnswerData?.question?.id}_${System.currentTimeMillis()}.wav")
        output = RandomAccessFile(file, "rw").apply {
            setLength(0)
            // 44 zero bytes reserve the header's place until stopRecorder fills it in.
            write(ByteArray(WAV_HEADER_SIZE))
        }
        recordedFile = file
        audioRecord = record
        record.startRecording()
        isRecording = true
        levelHandler.postDelayed(readAudio, READ_INTERVAL_MILLIS)
    }

    /** Ends the recording if one runs; the recorded file's path, or null when there is none. */
    fun getRecordedFilePath(): String? {
        // Stopping first completes and closes the file before its path is handed out; a later call
        // returns the same path.
        stopRecorder()
        return recordedFile?.takeIf { it.exists() }?.absolutePath
    }

    fun getAnswerLayouts() = AnswerLayouts()

    inner class AnswerLayouts {
        fun getProgressLayout(): View = mView.findViewById(R.id.layoutAnswerProgress)

        /** Shows the progress layout once the view exists (it starts shown). */
        fun showProgressLayout() {
            // Does nothing before the view exists, unlike getProgressLayout, which needs mView to
            // be set.
            view?.findViewById<View>(R.id.layoutAnswerProgress)?.visible()
        }
    }

    private fun stopRecorder() {
        // Does nothing when no recording runs, so each of its callers may reach it at any time.
        val record = audioRecord ?: return
        // The poll is removed before the AudioRecord is released, so a queued poll does not read
        // it afterwards.
        levelHandler.removeCallbacks(readAudio)
        record.stop()
        record.release()
        audioRecord = null
        isRecording = false
        output?.let {
            // The data size is what follows the header: 2 s of audio makes a 64044-byte file and a
            // dataSize of 64000.
            writeWavHeader(it, it.length() - WAV_HEADER_SIZE)
            it.close()
        }
        output = null
    }

    private fun writeWavHeader(file: RandomAccessFile, dataSize: Long) {
        fun int(value: Long) = ByteArray(4) { (value shr (8 * it) and 0xff).toByte() }
        fun short(value: Int) = ByteArray(2) { (value shr (8 * it) and 0xff).toByte() }
        file.seek(0)
        file.write("RIFF".toByteArray())
        file.write(int(36 + dataSize))
        // Writes the WAVE tag and the fmt chunk tag together.
        file.write("WAVEfmt ".toByteArray())
        file.write(int(16))
        file.write(short(1))
        file.write(short(1))
        file.write(int(SAMPLE_RATE.toLong()))
        // Byte rate 32000 and block align 2 for 16-bit mono.
        file.write(int(SAMPLE_RATE * 2L))
        file.write(short(2))
        file.write(short(16))
        file.write("data".toByteArray())
        file.write(int(dataSize))
    }

    override fun stopMedia() {
        stopRecorder()
    }

    override fun onDestroyView() {
        stopRecorder()
        super.onDestroyView()
    }

    /**
     * Throws when there is no question id; canSaveAnswer returns false in that same case.
     */
    override fun getAnswerInput() = AnswerInput(automatedAnswerData?.question?.id ?: throw NullPointerException(), null)

    override fun canSaveAnswer() = automatedAnswerData?.question?.id != null

    companion object {
        private const val SAMPLE_RATE = 16000
        private const val READ_INTERVAL_MILLIS = 100L
        private const val WAV_HEADER_SIZE = 44
    }
}
