/*
 * Holds the four strings that configure the Proview SDK and carries them between Android
 * components as a Parcelable. The constructor rejects null for any field and a blank token, while
 * the other three may be empty. writeToParcel and the nested creator must handle the fields in the
 * same order, and because the creator goes through the constructor, a parcel with a missing field
 * or a blank token fails to unparcel with an exception. equals and hashCode compare all four
 * fields by value.
 */
package com.seltevex.android.sdk.proview;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import unnamed.NullChecks;

public final class ProviewConfiguration implements Parcelable {
    public static final Parcelable.Creator<ProviewConfiguration> CREATOR = new ProviewConfigurationCreator();
    public String proviewToken;
    public String candidateId;
    public String externalId;
    public String assessmentTitle;

    public ProviewConfiguration(String proviewToken, String candidateId, String externalId, String assessmentTitle) {
        if (proviewToken == null) {
            NullChecks.throwParameterIsNull("proviewToken");
            throw null;
        } else if (candidateId == null) {
            NullChecks.throwParameterIsNull("candidateId");
            throw null;
        } else if (externalId == null) {
            NullChecks.throwParameterIsNull("externalId");
            throw null;
        } else if (assessmentTitle == null) {
            NullChecks.throwParameterIsNull("assessmentTitle");
            throw null;
        } else {
            this.proviewToken = proviewToken;
            this.candidateId = candidateId;
            this.externalId = externalId;
            this.assessmentTitle = assessmentTitle;
            // isBlank also rejects a token made only of whitespace, such as two spaces; the check
            // runs after the fields are assigned, but the throw means the partly built object is
            // never returned.
            if (StringsKt.isBlank(this.proviewToken)) {
                throw new IllegalArgumentException("Invalid Proview Token: You must use a valid Proview Token to initialise Proview Android SDK. ");
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest != null) {
            // Fields are written as token, candidateId, externalId, then title; createFromParcel
            // reads them back in this same order, so the two must change together.
            dest.writeString(this.proviewToken);
            dest.writeString(this.candidateId);
            dest.writeString(this.externalId);
            dest.writeString(this.assessmentTitle);
        } else {
            NullChecks.throwParameterIsNull("parcel");
            throw null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("ProviewConfiguration(proviewToken=");
        builder.append(this.proviewToken);
        builder.append(", candidateId=");
        builder.append(this.candidateId);
        builder.append(", externalId=");
        builder.append(this.externalId);
        builder.append(", assessmentTitle=");
        return builder.append(this.assessmentTitle).append(")").toString();
    }

    @Override
    public int hashCode() {
        String value = this.proviewToken;
        // The result is ((token * 31 + candidateId) * 31 + externalId) * 31 + title, with null
        // counting as 0, so objects that equals treats as equal also get equal hashes.
        int result = (value != null ? value.hashCode() : 0) * 31;
        value = this.candidateId;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.externalId;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.assessmentTitle;
        return result + (value != null ? value.hashCode() : 0);
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ProviewConfiguration) {
                ProviewConfiguration configuration = (ProviewConfiguration)other;
                if (Intrinsics.areEqual(this.proviewToken, configuration.proviewToken) && Intrinsics.areEqual(this.candidateId, configuration.candidateId) && Intrinsics.areEqual(this.externalId, configuration.externalId) && Intrinsics.areEqual(this.assessmentTitle, configuration.assessmentTitle)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public static final class ProviewConfigurationCreator implements Parcelable.Creator<ProviewConfiguration> {
        @Override
        public final ProviewConfiguration createFromParcel(Parcel in) {
            if (in != null) {
                // Java evaluates the arguments left to right, which matches the write order; a
                // null read for any field makes the constructor throw.
                return new ProviewConfiguration(in.readString(), in.readString(), in.readString(), in.readString());
            } else {
                NullChecks.throwParameterIsNull("in");
                throw null;
            }
        }

        @Override
        public final ProviewConfiguration[] newArray(int size) {
            // Only the array is allocated, and its entries start as null.
            return new ProviewConfiguration[size];
        }
    }
}
