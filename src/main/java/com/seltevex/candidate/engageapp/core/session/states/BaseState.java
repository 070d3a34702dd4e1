/*
 * Describes each step of an assessment session as a Parcelable value passed between screens.
 * writeToParcel stores the whole object as one JSON string with Gson. Each concrete subclass
 * exposes a CREATOR built by creator(), which reads that string back into the class it was given.
 * The type field records the kind of step and is fixed by each subclass's constructor. The
 * answer-section states also hold the questions and answers they were built with.
 */
package com.seltevex.candidate.engageapp.core.session.states;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.seltevex.candidate.datasouce.remote.models.appsession.answer.Answer;
import com.seltevex.candidate.datasouce.remote.models.appsession.question.Question;

import java.util.List;

/**
 * A step of the assessment session, handed to the screen that shows it (extra "StateOfActivity" or
 * fragment argument "arg_section_state"). Parcelled as JSON.
 */
public abstract class BaseState implements Parcelable {

    /** The kinds of step. */
    public enum Type {
        LANDING,
        VERIFICATION,
        TERMS,
        PRE_FLIGHT,
        HW_CHECK,
        INSTRUCTIONS,
        SCROLLABLE_SECTION,
        AUTOMATED_INTERVIEW,
        LIVE_INTERVIEW,
        EXTERNAL_ASSESSMENT,
        UNSUPPORTED_SECTION,
        SECTION_COMPLETE,
        ASSESSMENT_COMPLETED,
        FEEDBACK,
        ERROR,
        PLAYER
    }

    /**
     * Set once by the subclass constructor; it is written into the JSON with the other fields and
     * restored from it.
     */
    public final Type type;

    protected BaseState(Type type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        // Nothing but a string is written, so there are no file descriptors to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Gson serialises the runtime class, so subclass fields such as videoPath, token or
        // questions are included; a new Gson is made on each call.
        parcel.writeString(new Gson().toJson(this));
    }

    /**
     * Each concrete state passes its own class here for its CREATOR; the JSON is read back as that
     * class, so it must match the class that wrote it or that class's fields are dropped.
     */
    static <T extends BaseState> Creator<T> creator(final Class<T> stateClass) {
        return new Creator<T>() {
            @Override
            public T createFromParcel(Parcel parcel) {
                // Gson builds the instance and fills its fields from the JSON instead of running
                // the subclass constructor.
                return new Gson().fromJson(parcel.readString(), stateClass);
            }

            @Override
            public T[] newArray(int size) {
                // A generic T[] cannot be created directly, so the array is made by reflection
                // from stateClass; the unchecked cast holds because its elements are of class T.
                return (T[]) java.lang.reflect.Array.newInstance(stateClass, size);
            }
        };
    }

    /** A video step: the player plays videoPath and returns RESULT_OK. */
    public static final class PlayerState extends BaseState {
        public static final Creator<PlayerState> CREATOR = creator(PlayerState.class);
        public final String videoPath;

        public PlayerState(String videoPath) {
            super(Type.PLAYER);
            this.videoPath = videoPath;
        }
    }

    /** The end of the assessment; token is the session's access token. */
    public static final class AssessmentCompletedState extends BaseState {
        public static final Creator<AssessmentCompletedState> CREATOR = creator(AssessmentCompletedState.class);
        public final String token;

        public AssessmentCompletedState(String token) {
            super(Type.ASSESSMENT_COMPLETED);
            this.token = token;
        }
    }

    /** A section with its questions and the answers already given. */
    public abstract static class BaseAnswerSectionState extends BaseState {
        /**
         * Stored as passed, not copied, so the caller and the state share the same lists until the
         * state is parcelled and rebuilt.
         */
        private final List<Question> questions;
        private final List<Answer> answers;

        protected BaseAnswerSectionState(Type type, List<Question> questions, List<Answer> answers) {
            super(type);
            this.questions = questions;
            this.answers = answers;
        }

        public List<Question> getQuestions() {
            return questions;
        }

        public List<Answer> getAnswers() {
            return answers;
        }

        /** A section answered aloud. */
        public static final class AutomatedInterviewState extends BaseAnswerSectionState {
            public static final Creator<AutomatedInterviewState> CREATOR = creator(AutomatedInterviewState.class);

            public AutomatedInterviewState(List<Question> questions, List<Answer> answers) {
                super(Type.AUTOMATED_INTERVIEW, questions, answers);
            }
        }

        /** A multiple-choice, essay or external section. */
        public static final class ScrollableSectionState extends BaseAnswerSectionState {
            public static final Creator<ScrollableSectionState> CREATOR = creator(ScrollableSectionState.class);

            public ScrollableSectionState(List<Question> questions, List<Answer> answers) {
                super(Type.SCROLLABLE_SECTION, questions, answers);
            }
        }
    }
}
