package unnamed

/** Told the microphone's level (peak amplitude, 0..32767) while an answer is recorded. */
interface AudioLevelListener {
    fun onAudioLevel(audioLevel: Double)
}
