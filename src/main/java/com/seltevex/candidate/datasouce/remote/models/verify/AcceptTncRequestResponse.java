/*
 * Models the reply to accepting terms and privacy: a nullable integer id and two nullable Boolean
 * acceptance flags, which Gson reads from the keys id, isPrivacyAccepted and isTermsAccepted. Each
 * field goes into the parcel as a presence int, followed by its value only when it is present. The
 * nested creator reads the fields back in the same order: id, then privacy, then terms. Any
 * mismatch in that order or encoding between writeToParcel and the creator would shift every later
 * read.
 */
package com.seltevex.candidate.datasouce.remote.models.verify;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

import unnamed.NullChecks;

public final class AcceptTncRequestResponse implements Parcelable {

    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("isPrivacyAccepted")
    @Expose
    public Boolean isPrivacyAccepted;
    @SerializedName("isTermsAccepted")
    @Expose
    public Boolean isTermsAccepted;

    public AcceptTncRequestResponse() {
        this(null, null, null);
    }

    public static final class AcceptTncRequestResponseCreator implements Parcelable.Creator {
        @Override
        public final Object[] newArray(int size) {
            return new AcceptTncRequestResponse[size];
        }

        @Override
        public final Object createFromParcel(Parcel in) {
            if (in == null) {
                NullChecks.throwParameterIsNull("in");
                throw null;
            }

            // Each field is preceded by a presence flag. A zero means null, and nothing more is
            // read for that field.
            Integer id;
            Boolean isPrivacyAccepted;
            Boolean isTermsAccepted;

            if (in.readInt() != 0) {
                id = in.readInt();
            } else {
                id = null;
            }
            if (in.readInt() != 0) {
                // Boolean values arrive as ints, so any nonzero value reads as true.
                isPrivacyAccepted = in.readInt() != 0;
            } else {
                isPrivacyAccepted = null;
            }

            if (in.readInt() != 0) {
                isTermsAccepted = in.readInt() != 0;
            } else {
                isTermsAccepted = null;
            }

            return new AcceptTncRequestResponse(
                    id,
                    isPrivacyAccepted,
                    isTermsAccepted
            );
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        if (parcel == null) {
            NullChecks.throwParameterIsNull("parcel");
            throw null;
        }

        Integer id = this.id;
        if (id != null) {
            // The creator expects a nonzero flag followed by the int value here.
            parcel.writeInt(1);
            parcel.writeInt(id);
        } else {
            parcel.writeInt(0);
        }
        Boolean isPrivacyAccepted = this.isPrivacyAccepted;
        // A present Boolean takes two ints: 1 as the flag, then 1 for true or 0 for false. A null
        // takes a single 0. For id null, privacy true and terms false, the ints are 0, 1, 1, 1, 0.
        if (isPrivacyAccepted != null) {
            parcel.writeInt(1);
            parcel.writeInt(isPrivacyAccepted ? 1 : 0);
        } else {
            parcel.writeInt(0);
        }

        Boolean isTermsAccepted = this.isTermsAccepted;
        if (isTermsAccepted != null) {
            parcel.writeInt(1);
            parcel.writeInt(isTermsAccepted ? 1 : 0);
        } else {
            parcel.writeInt(0);
        }
    }

    public AcceptTncRequestResponse(Integer id, Boolean isPrivacyAccepted, Boolean isTermsAccepted) {
        this.id = id;
        this.isPrivacyAccepted = isPrivacyAccepted;
        this.isTermsAccepted = isTermsAccepted;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Two responses are equal when all three fields match. Two nulls count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (((obj instanceof AcceptTncRequestResponse)) && Intrinsics.areEqual(this.id, ((AcceptTncRequestResponse) obj).id) && Intrinsics.areEqual(this.isPrivacyAccepted, ((AcceptTncRequestResponse) obj).isPrivacyAccepted) && Intrinsics.areEqual(this.isTermsAccepted, ((AcceptTncRequestResponse) obj).isTermsAccepted)) {
                return true;
            }
            return false;
        }
        return true;
    }

    public static final Parcelable.Creator CREATOR = new AcceptTncRequestResponseCreator();

    @Override
    public int hashCode() {
        // Boolean hashes are 1231 for true and 1237 for false. With id null, privacy true and
        // terms false: 0*31=0, then (0+1231)*31=38161, plus 1237 gives 39398.
        int result = (id != null ? id.hashCode() : 0) * 31;
        result = (result + (isPrivacyAccepted != null ? isPrivacyAccepted.hashCode() : 0)) * 31;
        return result + (isTermsAccepted != null ? isTermsAccepted.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "AcceptTncRequestResponse(id=" + id + ", isPrivacyAccepted=" + isPrivacyAccepted
                + ", isTermsAccepted=" + isTermsAccepted + ")";
    }
}
