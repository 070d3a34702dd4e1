package unnamed

import com.seltevex.android.sdk.proview.data.models.network.NetworkError

/**
 * Outcome of a blocking backend call: the response, or the error when it failed.
 */
class ApiResult<T>(val response: T?, val error: NetworkError?)
