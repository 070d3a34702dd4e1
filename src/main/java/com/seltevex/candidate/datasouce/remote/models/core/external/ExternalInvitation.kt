/*
 * Carries the invitation id and url between components as a Parcelable, written as one Gson JSON
 * string and parsed back.
 */
package com.seltevex.candidate.datasouce.remote.models.core.external

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/** The invitation to a section hosted outside the app. */
data class ExternalInvitation(val id: Int? = null, val url: String? = null) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeString(Gson().toJson(this))

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ExternalInvitation> {
            // A field missing from the JSON stays null, its default.
            override fun createFromParcel(parcel: Parcel): ExternalInvitation = Gson().fromJson(parcel.readString(), ExternalInvitation::class.java)
            override fun newArray(size: Int) = arrayOfNulls<ExternalInvitation>(size)
        }
    }
}
