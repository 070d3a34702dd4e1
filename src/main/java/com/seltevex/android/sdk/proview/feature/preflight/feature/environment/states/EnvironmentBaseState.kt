package com.seltevex.android.sdk.proview.feature.preflight.feature.environment.states

/** States of the environment test: record again, or submit the recorded video to its URL. */
sealed class EnvironmentBaseState {
    object EnvVideoRetakeState : EnvironmentBaseState()

    class EnvVideoSubmitState(val videoPath: String, val videoUrl: String) : EnvironmentBaseState()
}
