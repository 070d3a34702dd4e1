package com.seltevex.android.sdk.proview.data.models.network

import com.seltevex.android.sdk.proview.utils.exception.SeltevexException

/**
 * A failed backend call: the mapped exception and its message.
 */
data class NetworkError(val exception: SeltevexException, val message: String?)
