/*
 * Immutable pair of an optional text and a string resource id, passed between Android components
 * as a Parcelable. writeToParcel and ParcelCreator must write and read the same two fields in the
 * same order, text first and id second. equals and hashCode both use the two fields.
 */
package com.seltevex.android.sdk.proview.utils.viewmodelstates;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.StringRes;

import kotlin.jvm.internal.Intrinsics;

import unnamed.NullChecks;

public final class Message implements Parcelable {
    public static final Creator<Message> CREATOR = new ParcelCreator();
    public final String message;
    public final int messageResId;

    public Message(String message, @StringRes int messageResId) {
        this.message = message;
        this.messageResId = messageResId;
    }

    /** No text and resource id -1. */
    public Message() {
        this(null, -1);
    }

    public int describeContents() {
        return 0;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof Message)) {
                return false;
            }
            Message other = (Message) obj;
            // Text is compared null-safely, so two messages with null text and the same id are
            // equal.
            if (!Intrinsics.areEqual(this.message, other.message) || this.messageResId != other.messageResId) {
                return false;
            }
        }
        return true;
    }

    public int hashCode() {
        String text = this.message;
        // Example: null text with id 5 gives 0 * 31 + 5 = 5.
        return ((text != null ? text.hashCode() : 0) * 31) + this.messageResId;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Message(message=");
        sb.append(this.message);
        sb.append(", messageResId=");
        return sb.append(this.messageResId).append(")").toString();
    }

    public void writeToParcel(Parcel parcel, int flags) {
        if (parcel != null) {
            parcel.writeString(this.message);
            // The order matters, because createFromParcel reads the string first and the int
            // second.
            parcel.writeInt(this.messageResId);
            return;
        }
        NullChecks.throwParameterIsNull("parcel");
        throw null;
    }

    public static final class ParcelCreator implements Creator<Message> {
        public final Message createFromParcel(Parcel parcel) {
            if (parcel != null) {
                return new Message(parcel.readString(), parcel.readInt());
            }
            NullChecks.throwParameterIsNull("in");
            throw null;
        }

        public final Message[] newArray(int size) {
            // Returns an array of the requested size with every slot null; a negative size throws
            // NegativeArraySizeException.
            return new Message[size];
        }
    }
}
