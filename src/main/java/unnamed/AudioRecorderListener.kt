package unnamed

import androidx.lifecycle.ViewModelProvider
import com.seltevex.android.sdk.proview.R
import com.seltevex.android.sdk.proview.utils.customeview.WaveformView
import java.io.File

/**
 * Joins the recorder to the audio check screen: the timer and the wave while recording, and the
 * recording submitted to the screen's view model when it stops.
 */
class AudioRecorderListener(private val fragment: AudioCheckFragment) {
    fun onRecordingStarted() = fragment.startRecordingUi()

    fun onLevel(level: Float) {
        fragment.view?.findViewById<WaveformView>(R.id.soundWaves)?.addLevel(level)
    }

    fun onRecordingStopped(file: File) {
        fragment.resetTimerUi()
        fragment.audioFile = file
        if (fragment.isAdded) {
            viewModel().submit(file, fragment.tbiInputData)
        }
    }

    fun onRecordingFailed(message: String) {
        fragment.countDownTimer?.cancel()
        if (fragment.isAdded) {
            viewModel().fail(message)
        }
    }

    private fun viewModel() = ViewModelProvider(fragment).get(AudioCheckViewModel::class.java)
}
