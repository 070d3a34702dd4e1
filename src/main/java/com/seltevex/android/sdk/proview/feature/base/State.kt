package com.seltevex.android.sdk.proview.feature.base

/**
 * Steps of the preflight and hardware checks.
 */
enum class State {
    INIT,
    VIDEO_CHECK,
    PERMISSION,
    SUCCESS,
    AUDIO_CHECK,
    AUDIO_PLAYBACK,
    FACE_REGISTRATION,
    VOICE_REGISTRATION,
    FACE_VERIFICATION,
    VOICE_VERIFICATION,
    FAILURE,
    FINISHED;

    /** The step after this one in the hardware check. */
    fun next(): State = when (this) {
        INIT -> PERMISSION
        PERMISSION -> VIDEO_CHECK
        VIDEO_CHECK -> AUDIO_CHECK
        AUDIO_CHECK, AUDIO_PLAYBACK -> SUCCESS
        else -> FINISHED
    }
}
