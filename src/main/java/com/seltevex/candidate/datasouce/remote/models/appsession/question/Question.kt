package com.seltevex.candidate.datasouce.remote.models.appsession.question

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/**
 * One question of a section: its HTML content, its type ("multiple choice multiple answer" allows
 * several choices) and up to five options. sequenceNumber and the review mark are kept by the app.
 */
data class Question(
    var id: Int? = null,
    var content: String? = null,
    var type: String? = null,
    var option1: String? = null,
    var option2: String? = null,
    var option3: String? = null,
    var option4: String? = null,
    var option5: String? = null,
    var sequenceNumber: Int = 0,
    var markedForReview: Boolean = false
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeString(Gson().toJson(this))

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Question> {
            override fun createFromParcel(parcel: Parcel): Question = Gson().fromJson(parcel.readString(), Question::class.java)
            override fun newArray(size: Int) = arrayOfNulls<Question>(size)
        }
    }
}
