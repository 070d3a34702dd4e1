package com.seltevex.android.sdk.proview.data.models.proview.flow

/**
 * The kind of check a preflight runs: proctoring, a test (TBI), authentication or enrollment.
 */
enum class PreFlightFlow {
    PROVIEW,
    TBI,
    AUTH,
    ENROLLMENT
}
