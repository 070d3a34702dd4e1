/*
 * Captures microphone audio on a background thread and writes it as a WAV file, reporting
 * per-buffer loudness and the start, stop or failure to an AudioRecorderListener. start opens the
 * AudioRecord and launches the thread; stop only changes the shared volatile state. The thread's
 * loop checks that state, then closes the file, patches the header and returns the state to idle.
 * A new start is ignored until that has happened.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.RandomAccessFile
import kotlin.math.sqrt

/**
 * Records the microphone as 16 kHz mono 16-bit PCM into a WAV file, reporting each buffer's level
 * (0 to 1) while recording; state is STATE_RECORDING (10) meanwhile. The listener hears on the main
 * thread, after the caller's own updates.
 */
class AudioWaveRecorder(private val context: Context, private val listener: AudioRecorderListener) {
    @Volatile
    var state = STATE_IDLE
        private set

    private val mainHandler = Handler(Looper.getMainLooper())
    private var thread: Thread? = null

    /** Starts a recording; keepFile false records into the same file each time. */
    @SuppressLint("MissingPermission")
    fun start(keepFile: Boolean) {
        // Ignored while recording or while a stop is still finishing, so only one thread writes at
        // a time.
        if (state != STATE_IDLE) {
            return
        }
        val file = File(context.cacheDir, if (keepFile) "audio_check_${System.currentTimeMillis()}.wav" else "audio_check.wav")
        // At least 3200 bytes, which is 0.1 s of 16 kHz 16-bit mono, so each read covers at least
        // that much audio.
        val bufferSize = maxOf(AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL, ENCODING), SAMPLE_RATE / 10 * 2)
        val record = try {
            AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL, ENCODING, bufferSize).also { it.startRecording() }
        } catch (e: Exception) {
            // A failed open leaves the state idle, so start can be tried again.
            mainHandler.post { listener.onRecordingFailed(e.localizedMessage ?: "Microphone is not accessible.") }
            return
        }
        state = STATE_RECORDING
        mainHandler.post { listener.onRecordingStarted() }
        thread = Thread({ record(record, file, bufferSize / 2) }, "AudioWaveRecorder").also { it.start() }
    }

    fun stop() {
        if (state != STATE_RECORDING) {
            return
        }
        // The thread sees this on its next loop check and finishes the file; the state returns to
        // idle only then.
        state = STATE_STOPPING
    }

    private fun record(record: AudioRecord, file: File, samples: Int) {
        val buffer = ShortArray(samples)
        var dataBytes = 0
        try {
            RandomAccessFile(file, "rw").use { out ->
                out.setLength(0)
                // 44 zero bytes hold the header's place until the data size is known.
                out.write(ByteArray(WAV_HEADER_SIZE))
                while (state == STATE_RECORDING) {
                    val read = record.read(buffer, 0, samples)
                    // Zero or a negative error code is skipped and the read is retried.
                    if (read <= 0) {
                        continue
                    }
                    val bytes = ByteArray(read * 2)
                    var sum = 0.0
                    for (i in 0 until read) {
                        val s = buffer[i].toInt()
                        bytes[2 * i] = (s and 0xFF).toByte()
                        bytes[2 * i + 1] = (s shr 8 and 0xFF).toByte()
                        sum += s.toDouble() * s
                    }
                    out.write(bytes)
                    dataBytes += bytes.size
                    // Root mean square of the buffer divided by the largest sample value: a steady
                    // amplitude of 16384 gives about 0.5.
                    val level = (sqrt(sum / read) / Short.MAX_VALUE).toFloat()
                    mainHandler.post { listener.onLevel(level) }
                }
                out.seek(0)
                // The real header overwrites the placeholder once the data length is known.
                out.write(wavHeader(dataBytes))
            }
            record.stop()
            record.release()
            // Idle is set before the listener is told, so a start called from onRecordingStopped
            // is accepted.
            state = STATE_IDLE
            mainHandler.post { listener.onRecordingStopped(file) }
        } catch (e: Exception) {
            record.release()
            state = STATE_IDLE
            mainHandler.post { listener.onRecordingFailed(e.localizedMessage ?: e.toString()) }
        }
    }

    private fun wavHeader(dataBytes: Int): ByteArray {
        val header = java.nio.ByteBuffer.allocate(WAV_HEADER_SIZE).order(java.nio.ByteOrder.LITTLE_ENDIAN)
        header.put("RIFF".toByteArray()).putInt(36 + dataBytes).put("WAVE".toByteArray())
        header.put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(SAMPLE_RATE)
            .putInt(SAMPLE_RATE * 2).putShort(2).putShort(16)
        header.put("data".toByteArray()).putInt(dataBytes)
        return header.array()
    }

    companion object {
        const val STATE_IDLE = 0
        const val STATE_RECORDING = 10
        const val STATE_STOPPING = 11
        private const val SAMPLE_RATE = 16000
        private const val CHANNEL = AudioFormat.CHANNEL_IN_MONO
        private const val ENCODING = AudioFormat.ENCODING_PCM_16BIT
        private const val WAV_HEADER_SIZE = 44
    }
}
