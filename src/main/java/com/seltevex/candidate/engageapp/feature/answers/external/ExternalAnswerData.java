/*
 * Wraps one non-null ExternalInvitation as a Parcelable so it can be passed between Android
 * components, with equality, hashing and a string form based on that invitation alone.
 * writeToParcel writes the invitation as its only entry. ParcelCreator reads that single entry
 * back with this class's class loader and passes it through the constructor's null check.
 */
package com.seltevex.candidate.engageapp.feature.answers.external;

import android.os.Parcel;
import android.os.Parcelable;

import com.seltevex.candidate.datasouce.remote.models.core.external.ExternalInvitation;

import kotlin.jvm.internal.Intrinsics;

import unnamed.NullChecks;

public final class ExternalAnswerData implements Parcelable {

    public final ExternalInvitation externalInvitation;

    public static final class ParcelCreator implements Parcelable.Creator<ExternalAnswerData> {
        @Override
        public final ExternalAnswerData createFromParcel(Parcel parcel) {
            if (parcel != null) {
                // A null invitation read from the parcel is rejected by the constructor, so a
                // malformed parcel fails here rather than producing an empty holder.
                return new ExternalAnswerData(parcel.readParcelable(ExternalAnswerData.class.getClassLoader()));
            }
            NullChecks.throwParameterIsNull("in");
            throw null;
        }

        @Override
        public final ExternalAnswerData[] newArray(int size) {
            return new ExternalAnswerData[size];
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ExternalAnswerData> CREATOR = new ParcelCreator();

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        if (parcel != null) {
            parcel.writeParcelable(this.externalInvitation, flags);
        } else {
            NullChecks.throwParameterIsNull("parcel");
            throw null;
        }
    }

    /**
     * externalInvitation must not be null. The field is final, so the value set here is fixed for
     * the object's life.
     */
    public ExternalAnswerData(ExternalInvitation externalInvitation) {
        if (externalInvitation == null) {
            NullChecks.throwParameterIsNull("externalInvitation");
            throw null;
        }
        this.externalInvitation = externalInvitation;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            // Equal only to another ExternalAnswerData whose invitation is equal, where areEqual
            // treats two nulls as equal.
            return (obj instanceof ExternalAnswerData) && Intrinsics.areEqual(this.externalInvitation, ((ExternalAnswerData) obj).externalInvitation);
        }
        return true;
    }

    @Override
    public int hashCode() {
        ExternalInvitation externalInvitation = this.externalInvitation;
        if (externalInvitation != null) {
            return externalInvitation.hashCode();
        }
        return 0;
    }

    @Override
    public String toString() {
        return new StringBuilder("ExternalAnswerData(externalInvitation=").append(this.externalInvitation).append(")").toString();
    }
}
