package com.seltevex.candidate.datasouce.remote.models.forms

import java.io.Serializable

/** What the candidate typed on the registration form, handed on to the next screens. */
data class PreFillFormData(
    val firstName: String? = null,
    val lastName: String? = null,
    val email: String? = null,
    val phone: String? = null
) : Serializable
