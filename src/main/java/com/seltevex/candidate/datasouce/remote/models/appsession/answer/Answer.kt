package com.seltevex.candidate.datasouce.remote.models.appsession.answer

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/**
 * A candidate's answer to one question: the chosen options as digits (optionNumber) or the text
 * (response), a file for recorded answers, the status code (3000: answered) and the seconds spent.
 */
data class Answer(
    var questionId: Int = 0,
    var response: String? = null,
    var id: Int? = null,
    var optionNumber: String? = null,
    var fileId: Int? = null,
    var statusCode: Int? = null,
    var timeSpent: Int? = null
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeString(Gson().toJson(this))

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Answer> {
            override fun createFromParcel(parcel: Parcel): Answer = Gson().fromJson(parcel.readString(), Answer::class.java)
            override fun newArray(size: Int) = arrayOfNulls<Answer>(size)
        }
    }
}
