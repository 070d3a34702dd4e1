/*
 * Runs whole assessment sessions through the app's own screens in Robolectric against a stub
 * backend, one test per behaviour. Each test verifies a code, accepts the terms screen and builds
 * the session screen from the intent that acceptance starts; each code leads to a different set of
 * sections. The helpers then wait for the scrollable section to show a question in progress, pick
 * choices, type text or tap buttons, and read back what the backend stored. Screens the session
 * opens for a result are built separately, and their result is fed back with receiveResult. Time
 * moves by advancing the main looper, and the network drops through the connectivity shadow plus a
 * broadcast.
 */
package com.seltevex.candidate.engageapp.core;

import static com.seltevex.stubbackend.StubBackendRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.seltevex.android.sdk.proview.feature.hwcheck.HWCheckActivity;
import com.seltevex.candidate.R;
import com.seltevex.candidate.engageapp.CandidateApplication;
import com.seltevex.candidate.engageapp.feature.completeandfeedback.complete.AssessmentCompleteActivity;
import com.seltevex.stubbackend.StubBackendRule;

import java.time.Duration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import unnamed.AutomatedAnswerFragment;
import unnamed.AutomatedSectionFragment;
import unnamed.ProgressDialogFragment;
import unnamed.SectionStatus;

/** The spoken-answer section (A11) of an assessment, as the session opens it. */
@RunWith(RobolectricTestRunner.class)
public class AutomatedSectionTest {
    /**
     * Gives each test its own backend data. Tests edit it through stub.section(id), either before
     * the session starts or while it runs.
     */
    @Rule
    public final StubBackendRule stub = new StubBackendRule();

    /** The microphone: 100 ms reads, each loud or silent as the test says (loud: two reads on, two off). */
    private static void microphone(boolean speaking) {
        // Holds the read counter in a one-element array because the anonymous source can only
        // capture effectively final locals.
        int[] reads = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // Fills at most 1600 samples per read and returns that count, so the recorder sees
                // every read as complete.
                int count = Math.min(size, 1600);
                // Reads 0 and 1 are loud, 2 and 3 are silent, and 4 is loud again. When speaking
                // is false, the short-circuit skips the increment and every read is silent.
                boolean loud = speaking && reads[0]++ % 4 < 2;
                for (int i = 0; i < count; i++) {
                    // A square wave alternating between +8000 and -8000 gives a high level, while
                    // zeros give silence.
                    data[offset + i] = (short) (loud ? (i % 2 == 0 ? 8000 : -8000) : 0);
                }
                return count;
            }
        });
    }

    @After
    public void quietMicrophone() {
        // Without this, one test's scripted microphone would still be set when the next test
        // records.
        ShadowAudioRecord.clearSource();
    }

    private SessionActivity start() {
        // Resolves the code through the app's repository against the stub. blockingGet makes the
        // session id available before the session starts.
        String sessionId = CandidateApplication.appComponent().verificationRepository().verifyCode("SELT-3001").blockingGet().data.sessionInfo.getSessionId();
        Activity terms = Robolectric.buildActivity(Activity.class).setup().get();
        // startSession needs an activity to launch from. The bare activity's shadow records the
        // intent it starts.
        CandidateApplication.getSessionComponent().startSession(terms, sessionId);
        // The session screen is built from that recorded intent, so it gets the extras the session
        // put there.
        return Robolectric.buildActivity(SessionActivity.class, shadowOf(terms).getNextStartedActivity()).setup().get();
    }

    private static AutomatedSectionFragment section(SessionActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.sectionContainer);
        // Returns null while the container holds anything else, so the waits keep polling until
        // the section shows.
        return fragment instanceof AutomatedSectionFragment ? (AutomatedSectionFragment) fragment : null;
    }

    /** Waits until the section shows this question in this state. */
    private static AutomatedSectionFragment at(SessionActivity activity, int questionId, SectionStatus status) {
        waitUntil(() -> {
            AutomatedSectionFragment section = section(activity);
            // The resumed check keeps taps away from a fragment that is not live. Question and
            // status are checked together because a retake brings the same question back to
            // preparation.
            return section != null && section.hasCurrentAnswerFragment() && section.currentAnswerFragment.isResumed()
                    && section.currentAnswerFragment.getAnswerInput().getQuestionId() == questionId
                    && section.currentState.status == status;
        });
        // Looks the fragment up again after the wait, since it may have been replaced while
        // waiting.
        return section(activity);
    }

    private static void tap(AutomatedSectionFragment section, int buttonId) {
        section.mView.findViewById(buttonId).performClick();
    }

    private static void idle(long millis) {
        // Moves the paused main looper's clock forward, running every timer due inside the window.
        // The tests use it for the countdown and the recording time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private JsonObject answer(int questionId) {
        // Before the first hand-in the section has no answers array, so this returns null instead
        // of failing.
        if (stub.section(3101).has("answers")) {
            for (JsonElement answer : stub.section(3101).getAsJsonArray("answers")) {
                if (answer.getAsJsonObject().get("questionId").getAsInt() == questionId) {
                    return answer.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static AlertDialog dialog(AutomatedSectionFragment section, String tag) {
        // The section adds its dialogs to its child fragment manager, so the lookup waits there
        // before casting to the shown AlertDialog.
        waitUntil(() -> section.getChildFragmentManager().findFragmentByTag(tag) != null);
        return (AlertDialog) ((DialogFragment) section.getChildFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** A11: each question counts its preparation down, is recorded, handed in, and the session goes on. */
    @Test
    public void a11_recordsEachSpokenAnswerAndGoesOnToCompletion() {
        microphone(true);
        SessionActivity activity = start();

        AutomatedSectionFragment section = at(activity, 301, SectionStatus.QUESTION_PREPARATION);
        // The preparation countdown starts at 15 seconds.
        waitUntil(() -> ((TextView) section.mView.findViewById(R.id.tvSeltevexTimer)).getText().toString().equals("Preparation time 00:15"));
        tap(section, R.id.btStartRecording);
        at(activity, 301, SectionStatus.QUESTION_PROGRESS);
        // Waiting 6 s gets past the 5 s point at which stop is enabled.
        idle(6000);
        tap(section, R.id.btStopRecording);
        // Waits for the upload so that answer 301 exists before the section moves on.
        waitUntil(() -> answer(301) != null);
        tap(section, R.id.btnNextQuestion);

        // the second question starts recording by itself when its preparation time is over
        at(activity, 302, SectionStatus.QUESTION_PREPARATION);
        // With no tap, advancing 15000 ms runs the countdown out and recording starts by itself.
        idle(15000);
        at(activity, 302, SectionStatus.QUESTION_PROGRESS);
        idle(6000);
        tap(section, R.id.btStopRecording);
        tap(section, R.id.btnNextQuestion);

        waitUntil(activity::isFinishing);
        Intent completion = shadowOf(activity).getNextStartedActivity();
        assertEquals(AssessmentCompleteActivity.class.getName(), completion.getComponent().getClassName());
        // The prefix "The early bird" is exactly 14 characters, so substring(0, 14) compares only
        // that.
        assertEquals("The early bird", answer(301).get("response").getAsString().substring(0, 14));
        // The second recording is stored as a later file with a larger id.
        assertTrue(answer(302).get("fileId").getAsInt() > answer(301).get("fileId").getAsInt());
    }

    /** A11: the stop button is not enabled until 5 s of recording have passed. */
    @Test
    public void a11_stopIsEnabledOnlyAfterFiveSeconds() {
        microphone(true);
        SessionActivity activity = start();
        AutomatedSectionFragment section = at(activity, 301, SectionStatus.QUESTION_PREPARATION);
        tap(section, R.id.btStartRecording);
        at(activity, 301, SectionStatus.QUESTION_PROGRESS);
        // At 4900 ms the stop button is still not clickable. After another 200 ms the total is
        // 5100 ms, which is past 5000, and it becomes clickable.
        idle(4900);
        assertFalse(section.mView.findViewById(R.id.btStopRecording).isClickable());
        idle(200);
        assertTrue(section.mView.findViewById(R.id.btStopRecording).isClickable());
    }

    /** A11: an answer with no sound opens the low-volume dialog, whose check starts the microphone check. */
    @Test
    public void a11_lowVolumeOpensItsDialogAndTheHardwareCheck() {
        microphone(false);
        SessionActivity activity = start();
        AutomatedSectionFragment section = at(activity, 301, SectionStatus.QUESTION_PREPARATION);
        tap(section, R.id.btStartRecording);
        at(activity, 301, SectionStatus.QUESTION_PROGRESS);
        idle(6000);
        tap(section, R.id.btStopRecording);
        // Waits for the low-volume dialog and presses its positive button.
        dialog(section, "low_volume_dialog_fragment").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        // Reads the started check from the application's shadow, not the activity's.
        Intent check = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(HWCheckActivity.class.getName(), check.getComponent().getClassName());
        // nothing was heard, so the status dialog tells the candidate so
        dialog(section, "tbi_status_dialog");
    }

    /** A11: in a timed section, a recording that stays silent through the 15 s countdown opens the low-volume dialog. */
    @Test
    public void a11_silentCountdownOpensTheLowVolumeDialog() {
        microphone(false);
        // Setting the duration before start makes the session load this section as timed.
        stub.section(3101).getAsJsonObject("assessmentSection").addProperty("duration", 600);
        SessionActivity activity = start();
        AutomatedSectionFragment section = at(activity, 301, SectionStatus.QUESTION_PREPARATION);
        tap(section, R.id.btStartRecording);
        at(activity, 301, SectionStatus.QUESTION_PROGRESS);
        // 16000 ms runs one second past the 15 s countdown.
        idle(16000);
        tap(section, R.id.btStopRecording);
        dialog(section, "low_volume_dialog_fragment");
    }

    /** A11: a retake records the question again and its answer replaces the first one. */
    @Test
    public void a11_retakeReplacesTheAnswer() {
        microphone(true);
        SessionActivity activity = start();
        AutomatedSectionFragment section = at(activity, 301, SectionStatus.QUESTION_PREPARATION);
        tap(section, R.id.btStartRecording);
        at(activity, 301, SectionStatus.QUESTION_PROGRESS);
        idle(6000);
        tap(section, R.id.btStopRecording);
        waitUntil(() -> answer(301) != null);
        // Keeps the first file id so the wait below can tell when the retake has been uploaded.
        int firstFile = answer(301).get("fileId").getAsInt();

        tap(section, R.id.btnRetake);
        at(activity, 301, SectionStatus.QUESTION_PREPARATION);
        tap(section, R.id.btStartRecording);
        at(activity, 301, SectionStatus.QUESTION_PROGRESS);
        idle(6000);
        tap(section, R.id.btStopRecording);
        waitUntil(() -> answer(301).get("fileId").getAsInt() != firstFile);
        // Splitting on the marker gives one more piece than there are matches. A result of 1 means
        // the whole backend data holds a single answer record for 301, so the retake replaced the
        // first answer rather than adding a second.
        assertEquals(1, stub.backend.data.toString().split("\"questionId\":301,").length - 1);
        tap(section, R.id.btnNextQuestion);
        at(activity, 302, SectionStatus.QUESTION_PREPARATION);
    }

    /** A11: a failed upload shows the error with Retry, which sends the recording again. */
    @Test
    public void a11_failedSubmitOffersRetry() {
        microphone(true);
        SessionActivity activity = start();
        // Set after start but before any hand-in, so the first submit of question 301 meets it.
        stub.section(3101).addProperty("failSubmits", 1);
        AutomatedSectionFragment section = at(activity, 301, SectionStatus.QUESTION_PREPARATION);
        tap(section, R.id.btStartRecording);
        at(activity, 301, SectionStatus.QUESTION_PROGRESS);
        idle(6000);
        tap(section, R.id.btStopRecording);
        tap(section, R.id.btnNextQuestion);
        // A one-element array lets the wait lambda hand the found dialog back to the test.
        ProgressDialogFragment[] dialog = new ProgressDialogFragment[1];
        // Waits until the progress dialog shows its Retry button, which appears only in the error
        // state.
        waitUntil(() -> (dialog[0] = (ProgressDialogFragment) section.getChildFragmentManager()
                .findFragmentByTag("common_progress_dialog_fragment")) != null
                && dialog[0].getView() != null
                && dialog[0].getView().findViewById(R.id.btnDialogPositive).getVisibility() == android.view.View.VISIBLE);
        // Nothing is stored while the submit has failed.
        assertNull(answer(301));
        dialog[0].getView().findViewById(R.id.btnDialogPositive).performClick();
        at(activity, 302, SectionStatus.QUESTION_PREPARATION);
        assertNotEquals(null, answer(301));
    }
}
