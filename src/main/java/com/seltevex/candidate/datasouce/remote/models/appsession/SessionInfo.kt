/*
 * Holds the session id and makes it Parcelable by writing it as one Gson JSON string, which
 * createFromParcel parses back.
 */
package com.seltevex.candidate.datasouce.remote.models.appsession

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/** The assessment session that a verification opened. */
data class SessionInfo(val sessionId: String? = null) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeString(Gson().toJson(this))

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SessionInfo> {
            // When sessionId is absent from the JSON, it stays null, its default.
            override fun createFromParcel(parcel: Parcel): SessionInfo = Gson().fromJson(parcel.readString(), SessionInfo::class.java)
            override fun newArray(size: Int) = arrayOfNulls<SessionInfo>(size)
        }
    }
}
