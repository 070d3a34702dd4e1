package com.seltevex.android.sdk.proview.feature.preflight.feature.environment

import androidx.fragment.app.Fragment

/** Hosts the environment test's steps as child fragments; the upload URL comes in its arguments. */
class EnvTestParentFragment : Fragment(), EnvStateChangeListener {
    override val videoUrl: String
        get() = requireArguments().getString(ARG_VIDEO_URL, "")

    companion object {
        const val ARG_VIDEO_URL = "video_url"
    }
}
