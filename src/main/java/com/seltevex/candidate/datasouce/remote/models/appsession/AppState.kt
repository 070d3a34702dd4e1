package com.seltevex.candidate.datasouce.remote.models.appsession

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/** The candidate's saved progress in a section: per-question stats. */
data class AppState(var state: State? = null) : Parcelable {

    data class State(var questionStats: MutableList<QuestionStat>? = null)

    data class QuestionStat(var questionId: Int = 0, var response: String? = null)

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeString(Gson().toJson(this))

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AppState> {
            override fun createFromParcel(parcel: Parcel): AppState = Gson().fromJson(parcel.readString(), AppState::class.java)
            override fun newArray(size: Int) = arrayOfNulls<AppState>(size)
        }
    }
}
