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

    /** Each set bit of mask (1 id, 2 optionNumber, 16 fileId ...) leaves that value at its default. */
    constructor(id: Int?, optionNumber: String?, questionId: Int, response: String?, fileId: Int?, statusCode: Int?, timeSpent: Int?, mask: Int) : this(
        if (mask and 4 != 0) 0 else questionId,
        if (mask and 8 != 0) null else response,
        if (mask and 1 != 0) null else id,
        if (mask and 2 != 0) null else optionNumber,
        if (mask and 16 != 0) null else fileId,
        if (mask and 32 != 0) null else statusCode,
        if (mask and 64 != 0) null else timeSpent
    )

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
