/*
 * Models a candidate's section with its nested section, type and assessment. Every field is
 * nullable with a null default, so a partial server response still parses. Parcelable works by
 * serialising the whole tree as one Gson JSON string.
 */
package com.seltevex.candidate.datasouce.remote.models.core.asc

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/** A candidate's place in one section of an assessment. */
data class AssessmentSectionCandidate(
    val id: Int? = null,
    val assessmentSection: AssessmentSection? = null,
    val isCompleted: Boolean? = null
) : Parcelable {

    /**
     * Each flag is a nullable Boolean: null when the server sent none, which is distinct from
     * false.
     */
    data class AssessmentSection(
        val id: Int? = null,
        val proctored: Boolean? = null,
        val duration: Int? = null,
        val section: Section? = null,
        val assessment: Assessment? = null,
        val skipAllowed: Boolean? = null,
        val isEnabled: Boolean? = null,
        val reviewEnabled: Boolean? = null,
        val navigationEnabled: Boolean? = null,
        val retakeAllowed: Boolean? = null,
        /** The section's questions come one by one, each after the answer to the one before. */
        val dynamicQuestions: Boolean? = null,
        /** The video of a video step. */
        val videoPath: String? = null
    )

    /**
     * typeId is the value SectionTypeData checks to decide whether a section is supported or
     * proctored.
     */
    data class Section(val id: Int? = null, val typeId: Int? = null, val name: String? = null)

    data class Assessment(val id: Int? = null, val name: String? = null, val preview: Boolean? = null)

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeString(Gson().toJson(this))

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AssessmentSectionCandidate> {
            // Parsing rebuilds the nested classes from the JSON, so they need no Parcelable of
            // their own.
            override fun createFromParcel(parcel: Parcel): AssessmentSectionCandidate =
                Gson().fromJson(parcel.readString(), AssessmentSectionCandidate::class.java)
            override fun newArray(size: Int) = arrayOfNulls<AssessmentSectionCandidate>(size)
        }
    }
}
