package com.seltevex.android.sdk.proview.data.models.status

/**
 * State of a proctoring session: started, stopped (COMPLETED), aborted, and UPLOADED once every
 * video of a completed session is uploaded.
 */
enum class SessionStatus {
    INITIALIZED,
    STARTED,
    COMPLETED,
    ABORTED,
    UPLOADED
}
