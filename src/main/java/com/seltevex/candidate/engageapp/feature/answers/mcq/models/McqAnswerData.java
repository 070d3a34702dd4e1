/*
 * Holds a multiple-choice Question and an optional Answer as a Parcelable, written and read back
 * in the order question then answer. Unlike the other answer holders, its two fields are public
 * and mutable, so equality and the hash change when a caller reassigns them. An instance used as a
 * map key or set member must not be changed while stored. The nested ShuffledChoices is a plain
 * value type pairing a choice's text with an index and a selected flag, and it is not part of what
 * gets parcelled.
 */
package com.seltevex.candidate.engageapp.feature.answers.mcq.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.seltevex.candidate.datasouce.remote.models.appsession.answer.Answer;
import com.seltevex.candidate.datasouce.remote.models.appsession.question.Question;

import kotlin.jvm.internal.Intrinsics;

import unnamed.NullChecks;

public final class McqAnswerData implements Parcelable {

    public Answer answer;
    public Question question;

    public static final class ParcelCreator implements Parcelable.Creator<McqAnswerData> {
        @Override
        public final McqAnswerData createFromParcel(Parcel parcel) {
            if (parcel != null) {
                // Java evaluates arguments left to right, so the first read is the question and
                // the second the answer, matching writeToParcel.
                return new McqAnswerData(parcel.readParcelable(McqAnswerData.class.getClassLoader()), parcel.readParcelable(McqAnswerData.class.getClassLoader()));
            }
            NullChecks.throwParameterIsNull("in");
            throw null;
        }

        @Override
        public final McqAnswerData[] newArray(int size) {
            return new McqAnswerData[size];
        }
    }

    /**
     * Two instances are equal only when index, text and selected flag all match. Because the
     * fields are mutable, toggling isSelected makes a choice unequal to an earlier copy.
     */
    public static final class ShuffledChoices {
        public String choice;
        public boolean isSelected;
        public int originalChoiceIndex;

        /** A choice that is not selected. */
        public ShuffledChoices(int originalChoiceIndex, String choice) {
            this(originalChoiceIndex, choice, false);
        }

        /** choice must not be null. */
        public ShuffledChoices(int originalChoiceIndex, String choice, boolean isSelected) {
            if (choice != null) {
                this.originalChoiceIndex = originalChoiceIndex;
                this.choice = choice;
                this.isSelected = isSelected;
                return;
            }
            NullChecks.throwParameterIsNull("choice");
            throw null;
        }

        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof ShuffledChoices) {
                    ShuffledChoices shuffledChoices = (ShuffledChoices) obj;
                    if (this.originalChoiceIndex == shuffledChoices.originalChoiceIndex && Intrinsics.areEqual(this.choice, shuffledChoices.choice) && this.isSelected == shuffledChoices.isSelected) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            String choice = this.choice;
            // The hash is (index * 31 + text hash) * 31, plus 1 if selected and 0 otherwise. For
            // example, index 2 with text hash 5, selected, gives (62 + 5) * 31 + 1 = 2078.
            int hashCode = ((this.originalChoiceIndex * 31) + (choice != null ? choice.hashCode() : 0)) * 31;
            int selected = this.isSelected ? 1 : 0;
            return hashCode + selected;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder("ShuffledChoices(originalChoiceIndex=");
            builder.append(this.originalChoiceIndex);
            builder.append(", choice=");
            builder.append(this.choice);
            builder.append(", isSelected=");
            builder.append(this.isSelected);
            builder.append(")");
            return builder.toString();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<McqAnswerData> CREATOR = new ParcelCreator();

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        if (parcel != null) {
            parcel.writeParcelable(this.question, flags);
            parcel.writeParcelable(this.answer, flags);
            return;
        }
        NullChecks.throwParameterIsNull("parcel");
        throw null;
    }

    /**
     * question must not be null and answer may be. Both fields stay assignable afterwards,
     * including to null, which this check does not guard.
     */
    public McqAnswerData(Question question, Answer answer) {
        if (question != null) {
            this.question = question;
            this.answer = answer;
            return;
        }
        NullChecks.throwParameterIsNull("question");
        throw null;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof McqAnswerData) {
                McqAnswerData mcqAnswerData = (McqAnswerData) obj;
                if (Intrinsics.areEqual(this.question, mcqAnswerData.question) && Intrinsics.areEqual(this.answer, mcqAnswerData.answer)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        Question question = this.question;
        int i = 0;
        // The hash is question * 31 + answer, using 0 for either one when it is null.
        int hashCode = (question != null ? question.hashCode() : 0) * 31;
        Answer answer = this.answer;
        if (answer != null) {
            i = answer.hashCode();
        }
        return hashCode + i;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("McqAnswerData(question=");
        builder.append(this.question);
        builder.append(", answer=");
        builder.append(this.answer);
        builder.append(")");
        return builder.toString();
    }
}
