package com.seltevex.candidate.datasouce.remote.models.appsession

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/**
 * The candidate's saved progress in a section: where to resume, per-question stats (review mark,
 * answer time, response), per-question answers and the seconds spent.
 */
data class AppState(var state: State? = null) : Parcelable {

    data class State(
        var currentQuestionId: String? = null,
        var questionStats: MutableList<QuestionStat>? = ArrayList(),
        var answerStats: MutableList<AnswerStat>? = ArrayList(),
        var elapsedSeconds: Long? = 0L
    ) {
        /** Each set bit of mask (1, 2, 4, 8 in parameter order) leaves that value at its default. */
        constructor(currentQuestionId: String?, questionStats: MutableList<QuestionStat>?, answerStats: MutableList<AnswerStat>?, elapsedSeconds: Long?, mask: Int) : this(
            if (mask and 1 != 0) null else currentQuestionId,
            if (mask and 2 != 0) ArrayList() else questionStats,
            if (mask and 4 != 0) ArrayList() else answerStats,
            if (mask and 8 != 0) 0L else elapsedSeconds
        )

        fun getElapsedTime() = elapsedSeconds

        fun setElapsedTime(elapsedTime: Long?) {
            elapsedSeconds = elapsedTime
        }
    }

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
    ) {
        /** Each set bit of mask (1 id, 2 questionId, 4 marked ... 256 response) leaves that value at its default. */
        constructor(id: Int, questionId: Int, marked: Boolean?, answeredAt: String?, timedOut: Boolean?, manual: Boolean?,
                    timeSpent: Int?, attemptLabel: String?, response: String?, mask: Int) : this(
            if (mask and 1 != 0) 0 else id,
            if (mask and 2 != 0) 0 else questionId,
            if (mask and 4 != 0) null else marked,
            if (mask and 8 != 0) null else answeredAt,
            if (mask and 16 != 0) null else timedOut,
            if (mask and 32 != 0) null else manual,
            if (mask and 64 != 0) null else timeSpent,
            if (mask and 128 != 0) null else attemptLabel,
            if (mask and 256 != 0) null else response
        )
    }

    data class AnswerStat(var questionId: Int = 0, var answer: String? = null)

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
