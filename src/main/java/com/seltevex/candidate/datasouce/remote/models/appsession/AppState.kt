/*
 * Holds the saved section state and makes it Parcelable by writing the whole object, nested stats
 * included, as one Gson JSON string that createFromParcel parses back.
 */
package com.seltevex.candidate.datasouce.remote.models.appsession

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/**
 * The candidate's saved progress in a section: where to resume, per-question stats (review mark,
 * answer time, response), per-question answers and the seconds spent.
 */
data class AppState(var state: State? = null) : Parcelable {

    /**
     * The nested classes need no Parcelable of their own, since Gson serialises them inside the
     * parent's JSON.
     */
    data class State(
        var currentQuestionId: String? = null,
        var questionStats: MutableList<QuestionStat>? = ArrayList(),
        var answerStats: MutableList<AnswerStat>? = ArrayList(),
        var elapsedSeconds: Long? = 0L
    )

    data class QuestionStat(
        var id: Int = 0,
        var questionId: Int = 0,
        var marked: Boolean? = null,
        var answeredAt: String? = null,
        var timedOut: Boolean? = null,
        var manual: Boolean? = null,
        var timeSpent: Int? = null,
        var attemptLabel: String? = null,
        var response: String? = null
    )

    data class AnswerStat(var questionId: Int = 0, var answer: String? = null)

    override fun describeContents() = 0

    /**
     * Writing and reading both go through Gson with this class, so the JSON keys always match the
     * property names.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeString(Gson().toJson(this))

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AppState> {
            override fun createFromParcel(parcel: Parcel): AppState = Gson().fromJson(parcel.readString(), AppState::class.java)
            // newArray returns an array of nulls for the framework to fill.
            override fun newArray(size: Int) = arrayOfNulls<AppState>(size)
        }
    }
}
