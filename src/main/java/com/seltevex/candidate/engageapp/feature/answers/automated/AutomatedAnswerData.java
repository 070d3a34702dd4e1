/*
 * Wraps one non-null Question as a Parcelable so it can be passed between Android components, with
 * equality, hashing and a string form based on that question alone. writeToParcel writes the
 * question as the only entry. ParcelCreator reads that single entry back, so the two methods must
 * change together if a field is added.
 */
package com.seltevex.candidate.engageapp.feature.answers.automated;

import android.os.Parcel;
import android.os.Parcelable;

import com.seltevex.candidate.datasouce.remote.models.appsession.question.Question;

import kotlin.jvm.internal.Intrinsics;

import unnamed.NullChecks;

public final class AutomatedAnswerData implements Parcelable {

    public final Question question;

    /**
     * Rebuilds instances for CREATOR and reads with this class's class loader so the Question
     * class can be resolved.
     */
    public static final class ParcelCreator implements Parcelable.Creator<AutomatedAnswerData> {
        @Override
        public final AutomatedAnswerData createFromParcel(Parcel parcel) {
            // A null parcel is reported to NullChecks under the name in. If that call returns,
            // throw null raises a NullPointerException.
            if (parcel != null) {
                return new AutomatedAnswerData(parcel.readParcelable(AutomatedAnswerData.class.getClassLoader()));
            }
            NullChecks.throwParameterIsNull("in");
            throw null;
        }

        @Override
        public final AutomatedAnswerData[] newArray(int size) {
            return new AutomatedAnswerData[size];
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by the name CREATOR when unparcelling, so reading depends on
     * that exact name.
     */
    public static final Parcelable.Creator<AutomatedAnswerData> CREATOR = new ParcelCreator();

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        if (parcel != null) {
            parcel.writeParcelable(this.question, flags);
        } else {
            NullChecks.throwParameterIsNull("parcel");
            throw null;
        }
    }

    /**
     * question must not be null. createFromParcel also goes through here, so a parcel holding a
     * null question fails at this check.
     */
    public AutomatedAnswerData(Question question) {
        if (question == null) {
            NullChecks.throwParameterIsNull("question");
            throw null;
        }
        this.question = question;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            // Equal only to another AutomatedAnswerData whose question is equal, where areEqual
            // treats two nulls as equal.
            return (obj instanceof AutomatedAnswerData) && Intrinsics.areEqual(this.question, ((AutomatedAnswerData) obj).question);
        }
        return true;
    }

    @Override
    public int hashCode() {
        Question question = this.question;
        if (question != null) {
            return question.hashCode();
        }
        return 0;
    }

    @Override
    public String toString() {
        return new StringBuilder("AutomatedAnswerData(question=").append(this.question).append(")").toString();
    }
}
