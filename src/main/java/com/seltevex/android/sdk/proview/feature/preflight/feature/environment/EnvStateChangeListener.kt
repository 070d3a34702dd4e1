package com.seltevex.android.sdk.proview.feature.preflight.feature.environment

/** The environment test's parent screen: it knows where the recorded test video goes. */
interface EnvStateChangeListener {
    val videoUrl: String
}
