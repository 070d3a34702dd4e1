/*
 * Tracks a candidate's progress through one section's ordered questions. The constructor numbers
 * the questions and folds saved per-question stats from the AppState into the answer list.
 * updateCurrentQuestion picks where to resume and then steps forward one question per call.
 * saveAnswer writes each submission into both the AppState stat lists and the answer list. The
 * question list, the answers and the AppState stat lists are shared mutable state that these
 * methods edit in place, while attached files are kept per question on their own. The object is
 * passed around as a Parcelable, and unpacking rebuilds it through the constructor.
 */
package com.seltevex.candidate.engageapp.core.section.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.seltevex.candidate.datasouce.remote.models.appsession.AppState;
import com.seltevex.candidate.datasouce.remote.models.appsession.answer.Answer;
import com.seltevex.candidate.datasouce.remote.models.appsession.question.Question;
import com.seltevex.candidate.datasouce.remote.models.core.files.PostFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import unnamed.AnswerInput;
import unnamed.ProviewUtilsKt;
import unnamed.ServerTimeOffset;

public final class BaseQuestionAnswerManager implements Parcelable {

    public static final Parcelable.Creator<BaseQuestionAnswerManager> CREATOR = new ParcelCreator();

    /**
     * Null until updateCurrentQuestion or getCurrentQuestionAnswer first runs. It is not
     * parcelled, so a restored manager starts from null again.
     */
    public Question currentQuestion;
    /**
     * Holds at most one entry per question id, kept so by addQuestionFiles. It starts empty and is
     * not parcelled.
     */
    public List<Pair<Question, List<PostFile>>> questionFiles;
    public ArrayList<Question> questionList;
    /**
     * Must be a mutable list, because the constructor, replaceAnswer and saveAnswer add and remove
     * entries in place.
     */
    public List<Answer> answers;
    public AppState appState;

    /**
     * Renumbers the given questions by list position, overwriting any sequence numbers they
     * already carry. It then makes sure the AppState has a State with an elapsed-seconds value and
     * restores marks and missing answers from its question stats.
     */
    public BaseQuestionAnswerManager(ArrayList<Question> questionList, List<Answer> answers, AppState appState) {
        this.questionList = questionList;
        this.answers = answers;
        this.appState = appState;
        // Numbering is 1-based: the first question gets 1 and the fifth gets 5.
        int sequence = 1;
        for (Question q : questionList)
            q.setSequenceNumber(sequence++);
        // A null appState ends construction here with a null-pointer exception. An appState
        // without a State gets a fresh empty one, so the later steps and methods can read it.
        if ((this.appState == null ? null : this.appState.getState()) == null) {
            if (this.appState == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            this.appState.setState(new AppState.State());
        }

        // A missing elapsed time is treated as zero seconds.
        if ((this.appState == null ? null : this.appState.getState()) != null && this.appState.getState().getElapsedSeconds() == null) {
            this.appState.getState().setElapsedSeconds(0L);
        }
        if ((this.appState == null ? null : this.appState.getState()) != null) {
            List<AppState.QuestionStat> questionStats = this.appState.getState().getQuestionStats();
            if (questionStats != null) {
                for (AppState.QuestionStat stat : questionStats) {
                    List<Question> matchingQuestions = new ArrayList<>();
                    for (Question question : this.questionList) {
                        Integer id = question.getId();
                        // Questions are matched here against the stat's getId, not its
                        // getQuestionId. A question whose id is null never matches.
                        if (id != null && id == stat.getId()) {
                            matchingQuestions.add(question);
                        }
                    }
                    for (Question question : matchingQuestions) {
                        // A null marked flag clears the review mark instead of leaving the
                        // question's previous value in place.
                        Boolean marked = stat.getMarked();
                        question.setMarkedForReview(marked == null ? false : marked);
                    }

                    Answer existingAnswer = null;
                    for (Answer answer : this.answers) {
                        // When an answer already exists for this stat's id, the stat is not
                        // converted, so existing answers are never duplicated or overwritten.
                        if (answer.getQuestionId() == stat.getId()) {
                            existingAnswer = answer;
                            break;
                        }
                    }
                    if (existingAnswer != null) {
                        continue;
                    }

                    // No answer yet: rebuild it from the stat saved for this question
                    AppState currentAppState = this.appState;
                    if (currentAppState != null) {
                        AppState.State state = currentAppState.getState();
                        if (state != null) {
                            List<AppState.QuestionStat> savedStats = state.getQuestionStats();
                            if (savedStats != null) {
                                AppState.QuestionStat savedStat = null;
                                // Looks in the same stat list for the entry whose questionId
                                // equals the current stat's id. Only that entry is turned into an
                                // Answer and appended.
                                for (AppState.QuestionStat candidate : savedStats) {
                                    if (candidate.getQuestionId() == stat.getId()) {
                                        savedStat = candidate;
                                        break;
                                    }
                                }
                                if (savedStat != null) {
                                    Answer restored = ProviewUtilsKt.toAnswer(savedStat);
                                    this.answers.add(restored);
                                }
                            }
                        }
                    }
                }
            }
        }

        // File attachments are not restored. They must be added again through addQuestionFiles.
        this.questionFiles = new ArrayList<>();
    }

    /**
     * Replaces the files of an already listed question in place rather than adding a second pair.
     * Anyone holding the list returned earlier by getFilesForQuestion therefore sees the new
     * contents.
     */
    public final void addQuestionFiles(Question questionToAdd, List<PostFile> files) {
        Pair<Question, List<PostFile>> questionFile = null;
        for (Pair<Question, List<PostFile>> element : questionFiles) {
            // Questions are matched by id, so two Question objects with equal ids share one entry.
            if (Intrinsics.areEqual(element.getFirst().getId(), questionToAdd.getId())) {
                questionFile = element;
                break;
            }
        }

        if (questionFile == null) questionFiles.add(new Pair<>(questionToAdd, files));
        else {
            questionFile.getSecond().clear();
            questionFile.getSecond().addAll(files);
        }
    }

    /**
     * Returns the current question with its stored answer, or with an answer built from its saved
     * stat if none is stored. The answer is null when neither exists.
     */
    public final Pair<Question, Answer> getCurrentQuestionAnswer() {
        if (currentQuestion == null)
            updateCurrentQuestion();

        Question question = currentQuestion;
        // Throws a null-pointer exception if no current question could be set, or if the current
        // question has no id.
        if (question == null) {
            Intrinsics.throwNpe();
            throw null;
        }

        Integer id = question.getId();
        if (id == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        int questionId = id;

        Answer answer = null;
        for (Answer element : answers) {
            if (element.getQuestionId() == questionId) {
                answer = element;
                break;
            }
        }

        // The answer built from the stat is only returned, not added to answers as the constructor
        // does.
        if (answer == null) {
            AppState.State state = appState == null ? null : appState.getState();
            if (state != null) {
                List<AppState.QuestionStat> questionStats = state.getQuestionStats();
                if (questionStats != null) {
                    AppState.QuestionStat questionStat = null;
                    for (AppState.QuestionStat element : questionStats) {
                        if (element.getQuestionId() == questionId) {
                            questionStat = element;
                            break;
                        }
                    }
                    if (questionStat != null) {
                        answer = ProviewUtilsKt.toAnswer(questionStat);
                    }
                }
            }
        }
        return new Pair<>(question, answer);
    }

    public final int getCurrentQuestionNumber() {
        // Gives the 1-based position of the current question, so index 2 gives 3. A null or
        // unlisted current question gives 0.
        return questionList.indexOf(currentQuestion) + 1;
    }

    public final ArrayList<Answer> getPreviousAnswers() {
        // The current question must be in questionList. An index of -1 makes subList throw.
        int currentQuestionIndex = questionList.indexOf(currentQuestion);
        List<Question> previousQuestions = questionList.subList(0, currentQuestionIndex);

        List<Answer> previousAnswers = new ArrayList<>();
        for (Answer answer : answers) {
            ArrayList<Integer> previousQuestionIds = new ArrayList<>(previousQuestions.size());
            for (Question question : previousQuestions) {
                previousQuestionIds.add(question.getId());
            }
            // Keeps the order of the answers list, not the order of the questions. With the
            // current question at index 2, only answers to the first two questions are kept.
            if (previousQuestionIds.contains(answer.getQuestionId())) {
                previousAnswers.add(answer);
            }
        }

        Collection<Answer> filteredAnswers = new ArrayList<>();
        for (Answer answer : previousAnswers) {
            Integer statusCode = answer.getStatusCode();
            // Answers with status code 3000 are left out, while a null status code is kept.
            if (statusCode == null || statusCode != 3000) {
                filteredAnswers.add(answer);
            }
        }
        return new ArrayList<>(filteredAnswers);
    }

    /**
     * Returns the stored list itself, not a copy. Returns null when the question has no files.
     */
    public final List<PostFile> getFilesForQuestion(int questionId) {
        Pair<Question, List<PostFile>> questionFile = null;
        for (Pair<Question, List<PostFile>> element : questionFiles) {
            Integer id = element.getFirst().getId();
            if (id != null && id == questionId) {
                questionFile = element;
                break;
            }
        }

        if (questionFile != null) {
            return questionFile.getSecond();
        } else return null;
    }

    /** Set for sections that get their questions one by one: those end when no further question comes. */
    public boolean dynamicQuestions;

    /** Whether the current question is the section's last one. */
    public final boolean isFinished() {
        // Always false while dynamicQuestions is set.
        return !dynamicQuestions && isLastQuestion();
    }

    public final boolean isLastQuestion() {
        // With 5 questions and the current one at index 4, 5 - 4 = 1 gives true. A null current
        // question gives true only for an empty list.
        return questionList.size() - questionList.indexOf(currentQuestion) == 1;
    }

    /**
     * On the first call, picks a resume point: the question saved in the AppState, else the first
     * question holding a non-3000 answer, else the first unanswered question, else the last
     * question. On later calls it advances by one and stays on the last question once reached.
     */
    public final void updateCurrentQuestion() {
        Question nextQuestion = null;
        if (currentQuestion == null) {
            // Resume from the question id saved in the app state, if any
            String savedQuestionId = null;
            AppState.State state = appState == null ? null : appState.getState();
            if (state != null) savedQuestionId = state.getCurrentQuestionId();

            if (savedQuestionId != null && !StringsKt.isBlank(savedQuestionId)) {
                for (Question question : questionList) {
                    // Ids are compared as text, so a saved "7" matches a question whose id is 7.
                    if (Intrinsics.areEqual(String.valueOf(question.getId()), savedQuestionId)) {
                        nextQuestion = question;
                        break;
                    }
                }
            }

            if (nextQuestion == null) {
                // First question holding an answer whose status code is not 3000
                for (Question question : questionList) {
                    List<Answer> validAnswers = new ArrayList<>();
                    for (Answer answer : this.answers) {
                        Integer id = question.getId();
                        // A question with a null id never counts as answered in this pass or the
                        // next.
                        if (id != null && answer.getQuestionId() == id) {
                            Integer statusCode = answer.getStatusCode();
                            if (statusCode == null || statusCode != 3000) {
                                validAnswers.add(answer);
                            }
                        }
                    }

                    Collection<Integer> answeredQuestionIds = new ArrayList<>(validAnswers.size());
                    for (Answer answer : validAnswers) {
                        answeredQuestionIds.add(answer.getQuestionId());
                    }

                    if (answeredQuestionIds.contains(question.getId())) {
                        nextQuestion = question;
                        break;
                    }
                }

                if (nextQuestion == null) {
                    // First question without any answer
                    for (Question question : questionList) {
                        boolean answered = false;
                        for (Answer answer : this.answers) {
                            Integer id = question.getId();
                            // Here any answer counts, including one with status code 3000.
                            if (id != null && answer.getQuestionId() == id) {
                                answered = true;
                                break;
                            }
                        }
                        if (!answered) {
                            nextQuestion = question;
                            break;
                        }
                    }
                }

                // Throws NoSuchElementException when questionList is empty.
                if (nextQuestion == null) nextQuestion = CollectionsKt.last(questionList);
            }
        } else {
            // For 4 questions with the current one at index 1, the result is index 2. At index 3
            // the current question is kept.
            if (questionList.indexOf(currentQuestion) < questionList.size() - 1) {
                nextQuestion = questionList.get(questionList.indexOf(currentQuestion) + 1);
            }
            else nextQuestion = currentQuestion;
        }

        currentQuestion = nextQuestion;
    }

    /**
     * Stores the answer text in the AppState's answer stats, keeping a single entry for the
     * question.
     */
    public final void updateAnswerStat(int questionId, String answer) {
        AppState.AnswerStat answerStat = null;
        AppState currentAppState = appState;
        AppState.State state = null;
        List<AppState.AnswerStat> answerStats = null;

        if (currentAppState != null)
            state = currentAppState.getState();

        if (state != null) {
            answerStats = state.getAnswerStats();
        }

        if (answerStats != null) {
            for (AppState.AnswerStat element : answerStats) {
                if (element.getQuestionId() == questionId) {
                    answerStat = element;
                    break;
                }
            }
        }

        // Only the question id is needed to build a new entry. setAnswer below covers both the new
        // and the found case.
        if (answerStat == null) {
            answerStat = new AppState.AnswerStat(questionId, answer);
        }

        answerStat.setAnswer(answer);

        if (currentAppState != null && currentAppState.getState() != null) {
            List<AppState.AnswerStat> stats = currentAppState.getState().getAnswerStats();
            if (stats != null) {
                // Removing every entry with this id and then appending the chosen one leaves
                // exactly one entry, moved to the end of the list.
                CollectionsKt.removeAll(stats, (Function1<AppState.AnswerStat, Boolean>) stat -> stat.getQuestionId() == questionId);
            }
        }

        // If the AppState has no State or no answer-stat list, the new entry is not stored
        // anywhere.
        if (currentAppState != null && currentAppState.getState() != null) {
            List<AppState.AnswerStat> stats = currentAppState.getState().getAnswerStats();
            if (stats != null) {
                stats.add(answerStat);
            }
        }
    }

    /**
     * Does nothing when the input has no question id. Otherwise it updates the question stat, the
     * answer stat when answer text is present, and the answer list.
     */
    public final void saveAnswer(AnswerInput postAnswer, boolean isManual, boolean isTimedOut, Integer attemptCount) {
        Integer postAnswerQuestionId = postAnswer.getQuestionId();

        if (postAnswerQuestionId != null) {
            int questionId = postAnswerQuestionId;

            AppState.QuestionStat questionStat = null;
            if (appState != null) {
                AppState.State state = appState.getState();
                if (state != null) {
                    List<AppState.QuestionStat> questionStats = state.getQuestionStats();
                    if (questionStats != null) {
                        for (AppState.QuestionStat element : questionStats) {
                            if (element.getQuestionId() == questionId) {
                                questionStat = element;
                                break;
                            }
                        }
                    }
                }
            }

            if (questionStat == null) {
                // The question id fills both id fields, because the constructor matches stats by
                // getId and the other methods match by getQuestionId.
                questionStat = new AppState.QuestionStat(questionId, questionId, null, null, null, null, null, null, null);
            }

            String answeredAt;
            // The timestamp has milliseconds and a numeric zone offset. With an offset of 5000 the
            // stamp is 5 seconds earlier than the device's UTC clock.
            if (ServerTimeOffset.offsetMillis == 0L) {
                answeredAt = DateTime.now(DateTimeZone.UTC).toString("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            } else {
                // Current UTC time shifted back by the server offset
                DateTime now = DateTime.now(DateTimeZone.UTC).minus(ServerTimeOffset.offsetMillis);
                answeredAt = now.toString("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            }

            questionStat.setAnsweredAt(answeredAt);
            questionStat.setTimedOut(isTimedOut);
            questionStat.setManual(isManual);
            questionStat.setTimeSpent(postAnswer.getTimeSpent());
            questionStat.setQuestionId(questionId);
            // A null attempt count clears any earlier label.
            questionStat.setAttemptLabel(attemptCount != null ? String.valueOf(attemptCount) : null);
            String answerText = postAnswer.getAnswer();

            // Without answer text the answer stats are left as they were, but the question stat is
            // still updated.
            if (answerText != null) {
                updateAnswerStat(questionId, answerText);
            }

            AppState currentAppState = appState;
            if (currentAppState != null && currentAppState.getState() != null) {
                List<AppState.QuestionStat> questionStats = currentAppState.getState().getQuestionStats();
                if (questionStats != null) {
                    // Like updateAnswerStat, this keeps one question stat per id and moves it to
                    // the end of the list.
                    CollectionsKt.removeAll(questionStats, (Function1<AppState.QuestionStat, Boolean>) stat -> stat.getQuestionId() == questionId);
                }
            }

            if (currentAppState != null && currentAppState.getState() != null) {
                List<AppState.QuestionStat> questionStats = currentAppState.getState().getQuestionStats();
                if (questionStats != null) {
                    questionStats.add(questionStat);
                }
            }

            // replaceAnswer only acts when this is the current question. Saving for any other
            // question updates the stats but not the answer list.
            replaceAnswer(new Answer(questionId, answerText, null, null, null, postAnswer.getStatusCode(), postAnswer.getTimeSpent()));
        }
    }

    /**
     * Swaps in the given answer for the current question, removing all earlier answers with the
     * same question id. Answers for any other question are ignored.
     */
    public final void replaceAnswer(Answer answer) {
        Question question = this.currentQuestion;
        if (question != null) {
            Integer id = question.getId();
            if (id != null && id == answer.getQuestionId()) {
                List<Answer> currentAnswers = this.answers;
                Collection<Answer> sameQuestionAnswers = new ArrayList<>();
                for (Answer element : currentAnswers) {
                    if (element.getQuestionId() == answer.getQuestionId()) {
                        sameQuestionAnswers.add(element);
                    }
                }
                currentAnswers.removeAll(sameQuestionAnswers);
                this.answers.add(answer);
            }
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes the question count, each question, the answer count, each answer and then the
        // AppState. The current question, files and dynamicQuestions flag are not written, so they
        // come back null, empty and false.
        parcel.writeInt(questionList.size());

        for (Question q : questionList) {
            parcel.writeParcelable(q, flags);
        }

        parcel.writeInt(answers.size());
        for (Answer a : answers) {
            parcel.writeParcelable(a, flags);
        }

        parcel.writeParcelable(appState, flags);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them and then runs the constructor.
     * Because of that, sequence numbers are reassigned and stat-based answers are restored again
     * on every unparcel.
     */
    public static final class ParcelCreator implements Parcelable.Creator<BaseQuestionAnswerManager> {

        @Override
        public final BaseQuestionAnswerManager createFromParcel(Parcel parcel) {
            int size = parcel.readInt();
            ArrayList<Question> questions = new ArrayList<>(size);
            // Counts the size down to zero, reading one question per step.
            for (; size != 0; size--) {
                questions.add(parcel.readParcelable(BaseQuestionAnswerManager.class.getClassLoader()));
            }

            size = parcel.readInt();
            ArrayList<Answer> answers = new ArrayList<>(size);
            for (; size != 0; size--) {
                answers.add(parcel.readParcelable(BaseQuestionAnswerManager.class.getClassLoader()));
            }

            AppState appState = parcel.readParcelable(BaseQuestionAnswerManager.class.getClassLoader());
            return new BaseQuestionAnswerManager(questions, answers, appState);
        }

        @Override
        public final BaseQuestionAnswerManager[] newArray(int size) {
            return new BaseQuestionAnswerManager[size];
        }
    }
}
