/*
 * Passes one flag between screens as a Parcelable holding a single int.
 */
package com.seltevex.android.sdk.proview.data.models.tbi

import android.os.Parcel
import android.os.Parcelable

/**
 * Input of a hardware check; isTbi selects the TBI flow.
 */
data class TBIInputData(var isTbi: Boolean = false) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Written as 1 or 0; createFromParcel reads only 1 as true, so both sides must keep this
        // encoding.
        parcel.writeInt(if (isTbi) 1 else 0)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TBIInputData> {
            override fun createFromParcel(parcel: Parcel) = TBIInputData(parcel.readInt() == 1)

            override fun newArray(size: Int) = arrayOfNulls<TBIInputData>(size)
        }
    }
}
