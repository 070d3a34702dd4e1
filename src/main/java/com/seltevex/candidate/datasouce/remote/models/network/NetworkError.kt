package com.seltevex.candidate.datasouce.remote.models.network

import com.seltevex.candidate.utils.exception.SeltevexException

/** A failed request: the server's message, its validation errors and the exception behind it. */
data class NetworkError(
    val message: String,
    val listOfValidationError: List<ValidationError>,
    val exception: SeltevexException
) {
    data class ValidationError(val message: String? = null)
}
