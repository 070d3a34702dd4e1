package com.seltevex.candidate.datasouce.remote.models.forms.request

import com.seltevex.candidate.datasouce.remote.models.forms.PreFillFormData

/** Registration for a public assessment section: the candidate's name and email or phone. */
data class RegisterBody(
    val assessmentSectionId: Int,
    val firstName: String,
    val lastName: String,
    val email: String? = null,
    val phone: String? = null
) {
    val preFillFormData: PreFillFormData
        get() = PreFillFormData(firstName, lastName, email, phone)
}
