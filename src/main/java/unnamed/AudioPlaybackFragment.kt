/*
 * Offers playback of the recorded audio check file, whose path comes in the AudioFilePath
 * argument, beside a continue button. One MediaPlayer at a time is held, and it is released when
 * the fragment is destroyed.
 */
package unnamed

import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.seltevex.android.sdk.proview.R
import com.seltevex.android.sdk.proview.feature.base.State
import timber.log.Timber

/**
 * Shown when the audio check passed: plays the recording back on request; Next goes on.
 */
class AudioPlaybackFragment : BaseFragment() {
    private var player: MediaPlayer? = null

    override fun getState() = State.AUDIO_PLAYBACK

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initialize()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.proview_fragment_audio_playback, container, false)
        view.findViewById<Button>(R.id.btPlayRecording).setOnClickListener { play() }
        view.findViewById<Button>(R.id.btPlaybackContinue).setOnClickListener { proceed() }
        return view
    }

    private fun play() {
        // Without a path argument a tap does nothing.
        val path = arguments?.getString("AudioFilePath") ?: return
        try {
            // Each tap releases the previous player, so playback restarts from the beginning
            // instead of overlapping.
            player?.release()
            player = MediaPlayer().apply {
                setDataSource(path)
                // prepare blocks until the local file is ready; a failing source is logged and
                // nothing plays.
                prepare()
                start()
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    override fun onDestroy() {
        player?.release()
        player = null
        super.onDestroy()
    }
}
