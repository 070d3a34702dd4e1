/*
 * Bundles the results of a verification step: session info, two assessment section candidates (a
 * current one and a first one), the app state and an external invitation, any of which may be
 * null. Every field is final, so the members cannot be reassigned after construction.
 * writeToParcel writes each member as a presence int followed by that member's own parcel data.
 * The nested creator reads the five members back in the same order, using each type's CREATOR.
 * equals and hashCode cover all five fields.
 */
package com.seltevex.candidate.datasouce.remote.models.verify;

import android.os.Parcel;
import android.os.Parcelable;

import com.seltevex.candidate.datasouce.remote.models.appsession.AppState;
import com.seltevex.candidate.datasouce.remote.models.appsession.SessionInfo;
import com.seltevex.candidate.datasouce.remote.models.core.asc.AssessmentSectionCandidate;
import com.seltevex.candidate.datasouce.remote.models.core.external.ExternalInvitation;

import kotlin.jvm.internal.Intrinsics;

import unnamed.NullChecks;

public final class VerificationResponse implements Parcelable {
    public final SessionInfo sessionInfo;
    public final AssessmentSectionCandidate assessmentSectionCandidate;
    public final AssessmentSectionCandidate firstAssessmentSectionCandidate;
    public final AppState appState;
    public final ExternalInvitation externalInvitation;

    /**
     * Stores the references exactly as given, with no null checks, so any member can be null.
     */
    public VerificationResponse(SessionInfo sessionInfo, AssessmentSectionCandidate assessmentSectionCandidate, AssessmentSectionCandidate firstAssessmentSectionCandidate, AppState appState, ExternalInvitation externalInvitation) {
        this.sessionInfo = sessionInfo;
        this.assessmentSectionCandidate = assessmentSectionCandidate;
        this.firstAssessmentSectionCandidate = firstAssessmentSectionCandidate;
        this.appState = appState;
        this.externalInvitation = externalInvitation;
    }

    /**
     * Rebuilds the response by reading a presence flag for each member. When the flag is nonzero,
     * it hands off to that member type's CREATOR, which must consume exactly what that type's
     * writeToParcel produced. Otherwise every later member would be read from the wrong position.
     */
    public static final class VerificationResponseCreator implements Parcelable.Creator {
        @Override
        public final Object[] newArray(int size) {
            return new VerificationResponse[size];
        }

        @Override
        public final Object createFromParcel(Parcel in) {
            if (in == null) {
                NullChecks.throwParameterIsNull("in");
                throw null;
            }

            SessionInfo sessionInfo;
            if (in.readInt() != 0) {
                sessionInfo = SessionInfo.CREATOR.createFromParcel(in);
            } else {
                sessionInfo = null;
            }
            AssessmentSectionCandidate assessmentSectionCandidate;
            if (in.readInt() != 0) {
                assessmentSectionCandidate = AssessmentSectionCandidate.CREATOR.createFromParcel(in);
            } else {
                assessmentSectionCandidate = null;
            }

            // Both candidate fields share one type and one CREATOR, so only their position tells
            // them apart. Swapping these reads would exchange the current candidate and the first
            // candidate.
            AssessmentSectionCandidate firstAssessmentSectionCandidate;
            if (in.readInt() != 0) {
                firstAssessmentSectionCandidate = AssessmentSectionCandidate.CREATOR.createFromParcel(in);
            } else {
                firstAssessmentSectionCandidate = null;
            }
            AppState appState;
            if (in.readInt() != 0) {
                appState = AppState.CREATOR.createFromParcel(in);
            } else {
                appState = null;
            }
            ExternalInvitation externalInvitation;
            if (in.readInt() != 0) {
                externalInvitation = ExternalInvitation.CREATOR.createFromParcel(in);
            } else {
                externalInvitation = null;
            }

            return new VerificationResponse(sessionInfo, assessmentSectionCandidate, firstAssessmentSectionCandidate, appState, externalInvitation);
        }
    }

    /**
     * Writes the members in this order: sessionInfo, current candidate, first candidate, appState,
     * externalInvitation. The creator depends on that order.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        if (parcel == null) {
            NullChecks.throwParameterIsNull("parcel");
            throw null;
        }

        SessionInfo sessionInfo = this.sessionInfo;
        if (sessionInfo != null) {
            parcel.writeInt(1);
            // Nested objects are written inline with flags 0 and no class name. The reader
            // therefore has to know which type sits at each position.
            sessionInfo.writeToParcel(parcel, 0);
        } else {
            // A null member costs a single 0 int. With only appState present, the parcel holds 0,
            // 0, 0, 1, then appState's data, then 0.
            parcel.writeInt(0);
        }

        AssessmentSectionCandidate assessmentSectionCandidate = this.assessmentSectionCandidate;
        if (assessmentSectionCandidate != null) {
            parcel.writeInt(1);
            assessmentSectionCandidate.writeToParcel(parcel, 0);
        } else {
            parcel.writeInt(0);
        }

        AssessmentSectionCandidate firstAssessmentSectionCandidate = this.firstAssessmentSectionCandidate;
        if (firstAssessmentSectionCandidate != null) {
            parcel.writeInt(1);
            firstAssessmentSectionCandidate.writeToParcel(parcel, 0);
        } else {
            parcel.writeInt(0);
        }

        AppState appState = this.appState;
        if (appState != null) {
            parcel.writeInt(1);
            appState.writeToParcel(parcel, 0);
        } else {
            parcel.writeInt(0);
        }

        ExternalInvitation externalInvitation = this.externalInvitation;
        if (externalInvitation != null) {
            parcel.writeInt(1);
            externalInvitation.writeToParcel(parcel, 0);
        } else {
            parcel.writeInt(0);
        }
    }

    /**
     * Produces a response with every member null, which is written to a parcel as five 0 ints.
     */
    public VerificationResponse() {
        this(null, null, null, null, null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            // Compares the five members pairwise with null-safe equality, so two all-null
            // responses are equal.
            if (((obj instanceof VerificationResponse)) && Intrinsics.areEqual(this.sessionInfo, ((VerificationResponse) obj).sessionInfo) && Intrinsics.areEqual(this.assessmentSectionCandidate, ((VerificationResponse) obj).assessmentSectionCandidate) && Intrinsics.areEqual(this.firstAssessmentSectionCandidate, ((VerificationResponse) obj).firstAssessmentSectionCandidate) && Intrinsics.areEqual(this.appState, ((VerificationResponse) obj).appState) && Intrinsics.areEqual(this.externalInvitation, ((VerificationResponse) obj).externalInvitation)) {
                return true;
            }
            return false;
        }
        return true;
    }

    public static final Parcelable.Creator CREATOR = new VerificationResponseCreator();

    @Override
    public int hashCode() {
        // Uses the same 31-based accumulation as the other models, with each null member adding 0.
        // An all-null response hashes to 0.
        SessionInfo sessionInfo = this.sessionInfo;
        int s = (sessionInfo != null ? sessionInfo.hashCode() : 0) * 31;
        AssessmentSectionCandidate assessmentSectionCandidate = this.assessmentSectionCandidate;
        int s2 = (s + (assessmentSectionCandidate != null ? assessmentSectionCandidate.hashCode() : 0)) * 31;
        AssessmentSectionCandidate firstAssessmentSectionCandidate = this.firstAssessmentSectionCandidate;
        int s3 = (s2 + (firstAssessmentSectionCandidate != null ? firstAssessmentSectionCandidate.hashCode() : 0)) * 31;
        AppState appState = this.appState;
        int s4 = (s3 + (appState != null ? appState.hashCode() : 0)) * 31;
        ExternalInvitation externalInvitation = this.externalInvitation;
        return s4 + (externalInvitation != null ? externalInvitation.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Prints the two candidates under the shorter labels asc and firstASC.
        return "VerificationResponse(sessionInfo=" + sessionInfo + ", asc=" + assessmentSectionCandidate + ", firstASC="
                + firstAssessmentSectionCandidate + ", appState=" + appState + ", externalInvitation=" + externalInvitation + ")";
    }
}
