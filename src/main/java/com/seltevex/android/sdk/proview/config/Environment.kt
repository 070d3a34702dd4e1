package com.seltevex.android.sdk.proview.config

import androidx.annotation.Keep

/**
 * The backend SeltevexProview.init points the SDK at.
 */
@Keep
enum class Environment {
    PRODUCTION,
    DEVELOPMENT,
    STAGING
}
