/*
 * Holds one status entry, made of an id, an optional integer sort key and a label, which Gson
 * fills from the JSON keys id, sort_key and label and which moves between Android components as a
 * Parcelable. writeToParcel and the nested creator share one field order: the id string, then the
 * sort key as a presence flag plus its value, then the label. A change to one side must be made on
 * the other. equals, hashCode and toString cover all three fields, and each field may be null.
 */
package com.seltevex.candidate.datasouce.remote.models.status;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

import unnamed.NullChecks;

public final class Status implements Parcelable {
    @SerializedName("id")
    @Expose
    public String statusId;
    @SerializedName("sort_key")
    @Expose
    public Integer sortKey;
    @SerializedName("label")
    @Expose
    public String label;

    public Status() {
        this(null, null, null);
    }

    /**
     * Rebuilds a Status by reading the parcel in exactly the order writeToParcel wrote it. The
     * Android framework finds this creator through the public static CREATOR field.
     */
    public static final class StatusCreator implements Parcelable.Creator {
        @Override
        public final Object[] newArray(int size) {
            return new Status[size];
        }

        @Override
        public final Object createFromParcel(Parcel in) {
            if (in == null) {
                NullChecks.throwParameterIsNull("in");
                throw null;
            }

            String statusId = in.readString();
            Integer sortKey;
            // A zero flag means the sort key was null and no value follows. Any nonzero flag is
            // followed by the int value.
            if (in.readInt() != 0) {
                sortKey = in.readInt();
            } else {
                sortKey = null;
            }
            return new Status(
                    statusId,
                    sortKey,
                    in.readString()
            );
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        if (parcel == null) {
            NullChecks.throwParameterIsNull("parcel");
            throw null;
        }

        parcel.writeString(this.statusId);
        // A null sort key writes a single 0, which is the flag. A present key writes 1 and then
        // the value, so key 5 gives the ints 1, 5 and null gives just 0.
        Integer sortKey = this.sortKey;
        int intValue;
        if (sortKey != null) {
            parcel.writeInt(1);
            intValue = sortKey;
        } else {
            intValue = 0;
        }
        parcel.writeInt(intValue);

        parcel.writeString(this.label);
    }

    public Status(String statusId, Integer sortKey, String label) {
        this.statusId = statusId;
        this.sortKey = sortKey;
        this.label = label;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (((obj instanceof Status)) && Intrinsics.areEqual(this.statusId, ((Status) obj).statusId) && Intrinsics.areEqual(this.sortKey, ((Status) obj).sortKey) && Intrinsics.areEqual(this.label, ((Status) obj).label)) {
                return true;
            }
            return false;
        }
        return true;
    }

    public static final Parcelable.Creator CREATOR = new StatusCreator();

    @Override
    public int hashCode() {
        // Combines the field hashes with multiplier 31, with null counting as 0. For id "a", key 2
        // and label null: 97*31=3007, then (3007+2)*31=93279, plus 0 gives 93279.
        int result = (statusId != null ? statusId.hashCode() : 0) * 31;
        result = (result + (sortKey != null ? sortKey.hashCode() : 0)) * 31;
        return result + (label != null ? label.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "Status(id=" + statusId + ", sortKey=" + sortKey + ", label=" + label + ")";
    }
}
