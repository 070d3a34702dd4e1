/*
 * Carries a file's id, name and url between components as a Parcelable, written as one Gson JSON
 * string and parsed back.
 */
package com.seltevex.candidate.datasouce.remote.models.core.files

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/** A file attached to an answer. */
data class PostFile(val id: Int? = null, val name: String? = null, val url: String? = null) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeString(Gson().toJson(this))

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PostFile> {
            // Fields missing from the JSON stay null, their default.
            override fun createFromParcel(parcel: Parcel): PostFile = Gson().fromJson(parcel.readString(), PostFile::class.java)
            override fun newArray(size: Int) = arrayOfNulls<PostFile>(size)
        }
    }
}
