/*
 * Carries a Question together with an optional Answer and an optional list of attachment PostFiles
 * as a Parcelable. writeToParcel emits the question, then the answer, then a presence marker for
 * the list followed by its size and each file. ParcelCreator reads that same sequence back and
 * hands it to the constructor, so the order in both methods must match exactly. equals, hashCode
 * and toString cover all three fields, and the list is compared through its own equals.
 */
package com.seltevex.candidate.engageapp.feature.answers.essay;

import android.os.Parcel;
import android.os.Parcelable;

import com.seltevex.candidate.datasouce.remote.models.appsession.answer.Answer;
import com.seltevex.candidate.datasouce.remote.models.appsession.question.Question;
import com.seltevex.candidate.datasouce.remote.models.core.files.PostFile;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import unnamed.NullChecks;

public final class EssayAnswerData implements Parcelable {

    public final Answer answer;
    public final List<PostFile> attachmentFiles;
    public final Question question;

    public static final class ParcelCreator implements Parcelable.Creator<EssayAnswerData> {
        @Override
        public final EssayAnswerData createFromParcel(Parcel parcel) {
            // Stays null when the marker is 0, so a list written as absent comes back as null
            // rather than as an empty list.
            ArrayList<PostFile> attachmentFiles = null;
            if (parcel != null) {
                Question question = parcel.readParcelable(EssayAnswerData.class.getClassLoader());
                Answer answer = parcel.readParcelable(EssayAnswerData.class.getClassLoader());
                // a non-zero marker means the attachment list was written, followed by its size
                if (parcel.readInt() != 0) {
                    // The size drives the loop. A written size of 2 reads two PostFiles. An empty
                    // list was written as marker 1 and size 0, so it comes back as an empty list,
                    // not null.
                    int count = parcel.readInt();
                    attachmentFiles = new ArrayList<>(count);
                    while (count != 0) {
                        attachmentFiles.add(parcel.readParcelable(EssayAnswerData.class.getClassLoader()));
                        count--;
                    }
                }
                // The question read first goes through the constructor's null check, so a parcel
                // carrying a null question fails here.
                return new EssayAnswerData(question, answer, attachmentFiles);
            }
            NullChecks.throwParameterIsNull("in");
            throw null;
        }

        @Override
        public final EssayAnswerData[] newArray(int size) {
            return new EssayAnswerData[size];
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<EssayAnswerData> CREATOR = new ParcelCreator();

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        if (parcel != null) {
            parcel.writeParcelable(this.question, flags);
            parcel.writeParcelable(this.answer, flags);
            // Writing marker 1 plus the size separates an empty list from no list, and
            // createFromParcel relies on exactly this layout.
            List<PostFile> list = this.attachmentFiles;
            if (list != null) {
                parcel.writeInt(1);
                parcel.writeInt(list.size());
                for (PostFile file : list) {
                    parcel.writeParcelable(file, flags);
                }
                return;
            }
            parcel.writeInt(0);
            return;
        }
        NullChecks.throwParameterIsNull("parcel");
        throw null;
    }

    /**
     * answer and attachmentFiles may be null. The list is stored by reference, so later changes to
     * the caller's list show up here.
     */
    public EssayAnswerData(Question question, Answer answer, List<PostFile> attachmentFiles) {
        if (question == null) {
            NullChecks.throwParameterIsNull("question");
            throw null;
        }
        this.question = question;
        this.answer = answer;
        this.attachmentFiles = attachmentFiles;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof EssayAnswerData) {
                EssayAnswerData essayAnswerData = (EssayAnswerData) obj;
                // Lists compare with List.equals, so two different list objects holding equal
                // files in the same order still match.
                if (Intrinsics.areEqual(this.question, essayAnswerData.question) && Intrinsics.areEqual(this.answer, essayAnswerData.answer) && Intrinsics.areEqual(this.attachmentFiles, essayAnswerData.attachmentFiles)) {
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
        int filesHash = 0;
        // The hash is ((question * 31) + answer) * 31 + files, with 0 for any null. For example,
        // hashes 1, 2 and 3 give (31 + 2) * 31 + 3 = 1026.
        int hashCode = (question != null ? question.hashCode() : 0) * 31;
        Answer answer = this.answer;
        int questionAnswerHash = (hashCode + (answer != null ? answer.hashCode() : 0)) * 31;
        List<PostFile> list = this.attachmentFiles;
        if (list != null) {
            filesHash = list.hashCode();
        }
        return questionAnswerHash + filesHash;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("EssayAnswerData(question=");
        builder.append(this.question);
        builder.append(", answer=");
        builder.append(this.answer);
        builder.append(", attachmentFilesList=");
        builder.append(this.attachmentFiles);
        builder.append(")");
        return builder.toString();
    }
}
