package unnamed

import com.seltevex.candidate.datasouce.remote.models.appsession.SessionInfo

/** What a verification screen shows: loading, success with its session, or an error message. */
data class VerificationState(
    @JvmField val isLoading: Boolean = false,
    @JvmField val isSuccess: Boolean = false,
    @JvmField val isError: Boolean = false,
    @JvmField val errorMessage: String? = null,
    @JvmField val sessionInfo: SessionInfo? = null
)
