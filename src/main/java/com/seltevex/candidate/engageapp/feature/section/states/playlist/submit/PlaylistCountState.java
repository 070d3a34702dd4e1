/*
 * Holds five integer counts for a playlist: marked for review, answered, skipped, not viewed and
 * total. Equality and hashing cover all five. The object travels through a Parcel by writing the
 * counts in a fixed order, which the nested creator reads back in that same order into the
 * five-argument constructor.
 */
package com.seltevex.candidate.engageapp.feature.section.states.playlist.submit;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.NullChecks;

public final class PlaylistCountState implements Parcelable {
    /**
     * Android looks up this static CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<PlaylistCountState> CREATOR = new PlaylistCountStateCreator();
    public int countAnswered;
    public int countMarkedForReview;
    public int countNotViewed;
    public int countSkipped;
    public int countTotal;

    /**
     * Starts with all five counts at zero.
     */
    public PlaylistCountState() {
        this(0, 0, 0, 0, 0);
    }

    /**
     * The parameter order puts marked-for-review first, not the field declaration order; both
     * parcel methods follow this parameter order.
     */
    public PlaylistCountState(int countMarkedForReview, int countAnswered, int countSkipped, int countNotViewed, int countTotal) {
        this.countMarkedForReview = countMarkedForReview;
        this.countAnswered = countAnswered;
        this.countSkipped = countSkipped;
        this.countNotViewed = countNotViewed;
        this.countTotal = countTotal;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Returns true for the same reference or for another instance with all five counts equal, and
     * false for null or any other type.
     */
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof PlaylistCountState) {
                PlaylistCountState playlistCountState = (PlaylistCountState) obj;
                if (this.countMarkedForReview == playlistCountState.countMarkedForReview && this.countAnswered == playlistCountState.countAnswered && this.countSkipped == playlistCountState.countSkipped && this.countNotViewed == playlistCountState.countNotViewed && this.countTotal == playlistCountState.countTotal) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Folds the counts with multiplier 31 in constructor order; for example, counts (1, 2, 3,
        // 4, 5) give 986115. Large counts wrap on int overflow.
        return (((((((this.countMarkedForReview * 31) + this.countAnswered) * 31) + this.countSkipped) * 31) + this.countNotViewed) * 31) + this.countTotal;
    }

    public String toString() {
        return "PlaylistCountState(countMarkedForReview=" + countMarkedForReview + ", countAnswered=" + countAnswered
                + ", countSkipped=" + countSkipped + ", countNotViewed=" + countNotViewed + ", countTotal=" + countTotal + ")";
    }

    public void writeToParcel(Parcel parcel, int flags) {

        if (parcel != null) {
            // This order must match the reads in createFromParcel, or the counts come back
            // swapped.
            parcel.writeInt(this.countMarkedForReview);
            parcel.writeInt(this.countAnswered);
            parcel.writeInt(this.countSkipped);
            parcel.writeInt(this.countNotViewed);
            parcel.writeInt(this.countTotal);
            return;
        }
        // A null parcel writes nothing and is handed to the null-parameter check instead.
        NullChecks.throwParameterIsNull("parcel");
        throw null;
    }

    public static final class PlaylistCountStateCreator implements Creator<PlaylistCountState> {
        public final PlaylistCountState createFromParcel(Parcel parcel) {

            if (parcel != null) {
                // Java evaluates arguments left to right, so each readInt fills the parameter in
                // the order the values were written.
                return new PlaylistCountState(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt());
            }
            NullChecks.throwParameterIsNull("in");
            throw null;
        }

        /**
         * Returns an array of the given size with every slot null.
         */
        public final PlaylistCountState[] newArray(int size) {
            return new PlaylistCountState[size];
        }
    }
}
