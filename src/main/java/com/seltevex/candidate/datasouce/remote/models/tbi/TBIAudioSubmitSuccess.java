/*
 * Carries the result of an audio submission as Gson reads it: an integer lev_distance, a double
 * similarity and a text string. The parcel layout is int, double, string, in that order in both
 * writeToParcel and the nested creator. The constructor rejects a null text. The no-argument
 * constructor fills in 0, 0.0 and an empty string.
 */
package com.seltevex.candidate.datasouce.remote.models.tbi;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

import unnamed.NullChecks;

public final class TBIAudioSubmitSuccess implements Parcelable {
    @SerializedName("lev_distance")
    @Expose
    public int levDistance;
    @SerializedName("similarity")
    @Expose
    public double similarity;
    @SerializedName("text")
    @Expose
    public String text;

    public TBIAudioSubmitSuccess() {
        this(0, 0.0, "");
    }

    public static final class TBIAudioSubmitSuccessCreator implements Parcelable.Creator {
        @Override
        public final Object[] newArray(int size) {
            return new TBIAudioSubmitSuccess[size];
        }

        @Override
        public final Object createFromParcel(Parcel in) {
            if (in == null) {
                NullChecks.throwParameterIsNull("in");
                throw null;
            }

            // Reads the three fields in the order they were written. The string read here is
            // passed to the constructor, so it goes through the constructor's null check.
            return new TBIAudioSubmitSuccess(
                    in.readInt(),
                    in.readDouble(),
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

        parcel.writeInt(this.levDistance);
        parcel.writeDouble(this.similarity);
        parcel.writeString(this.text);
    }

    public TBIAudioSubmitSuccess(int levDistance, double similarity, String text) {
        // Rejects a null text. The throw null that follows ensures construction does not continue
        // with null even if the call returns.
        if (text == null) {
            NullChecks.throwParameterIsNull("text");
            throw null;
        }
        this.levDistance = levDistance;
        this.similarity = similarity;
        this.text = text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0. This
            // matches the bit-based hash below.
            if (((obj instanceof TBIAudioSubmitSuccess)) && this.levDistance == ((TBIAudioSubmitSuccess) obj).levDistance && Double.compare(this.similarity, ((TBIAudioSubmitSuccess) obj).similarity) == 0 && Intrinsics.areEqual(this.text, ((TBIAudioSubmitSuccess) obj).text)) {
                return true;
            }
            return false;
        }
        return true;
    }

    public static final Parcelable.Creator CREATOR = new TBIAudioSubmitSuccessCreator();

    @Override
    public int hashCode() {
        // Folds the 64-bit pattern of similarity into an int by XORing its high and low halves.
        // With levDistance 3, similarity 0.0 and text "", the bits are 0, so (3*31+0)*31=2883, and
        // adding 0 for the empty text gives 2883.
        long similarityBits = Double.doubleToLongBits(this.similarity);
        int result = (levDistance * 31 + (int) (similarityBits ^ similarityBits >>> 32)) * 31;
        return result + (text != null ? text.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "TBIAudioSubmitSuccess(levDistance=" + levDistance + ", similarity=" + similarity + ", text=" + text + ")";
    }
}
