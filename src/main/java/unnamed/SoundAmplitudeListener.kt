package unnamed

/**
 * Receives each audio level the camera wizard reads from its recorder.
 */
interface SoundAmplitudeListener {
    fun onAudioLevel(level: Int)
}
