package com.seltevex.candidate.engageapp.core;

import static com.seltevex.stubbackend.StubBackendRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.seltevex.candidate.R;
import com.seltevex.candidate.datasouce.remote.models.verify.VerificationResponse;
import com.seltevex.candidate.engageapp.CandidateApplication;
import com.seltevex.candidate.engageapp.feature.completeandfeedback.complete.AssessmentCompleteActivity;
import com.seltevex.candidate.engageapp.feature.section.unsupportedsection.UnsupportedSectionActivity;
import com.seltevex.candidate.engageapp.feature.splash.SplashActivity;
import com.seltevex.candidate.engageapp.feature.termsprivacy.TermsPrivacyActivity;
import com.seltevex.candidate.library.player.youtube.Youtube360PlayerView;
import com.seltevex.stubbackend.StubBackendRule;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import unnamed.BaseAnswerFragment;
import unnamed.ProgressDialogFragment;
import unnamed.SectionStatus;
import unnamed.ScrollableSectionFragment;

/** The assessment session (A9, A10, A12, A13, A14) from the start the terms screen gives it. */
@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest {
    /**
     * Gives each test fresh backend data. Tests may change it before start, as
     * a10_failedSubmitOffersRetry and a13 do.
     */
    @Rule
    public final StubBackendRule stub = new StubBackendRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /** Verifies the code, accepts the terms, and returns the session's screen that this starts. */
    private SessionActivity start(String code) {
        VerificationResponse response = CandidateApplication.appComponent().verificationRepository().verifyCode(code).blockingGet().data;
        TermsPrivacyActivity terms = Robolectric.buildActivity(TermsPrivacyActivity.class,
                new Intent(app, TermsPrivacyActivity.class).putExtra(TermsPrivacyActivity.ARG_VERIFICATION_RESPONSE, response)).setup().get();
        // Accepting the terms starts the session, which launches the session screen
        // asynchronously, hence the wait below.
        terms.findViewById(R.id.btnAccept).performClick();
        waitUntil(() -> shadowOf(terms).peekNextStartedActivity() != null);
        Intent intent = shadowOf(terms).getNextStartedActivity();
        // Also drops any for-result record on the terms shadow, so only the intent taken above is
        // used.
        shadowOf(terms).getNextStartedActivityForResult();
        return Robolectric.buildActivity(SessionActivity.class, intent).setup().get();
    }

    private static ScrollableSectionFragment section(SessionActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.sectionContainer);
        // Returns null while another screen fills the container, so the waits keep polling.
        return fragment instanceof ScrollableSectionFragment ? (ScrollableSectionFragment) fragment : null;
    }

    /** Waits for the question with this id on the section screen and returns its answer fragment. */
    private static BaseAnswerFragment question(SessionActivity activity, int questionId) {
        waitUntil(() -> {
            ScrollableSectionFragment section = section(activity);
            // Requires QUESTION_PROGRESS as well as the question id. A question shown behind a
            // pause or another state does not count as ready.
            return section != null && section.hasCurrentAnswerFragment() && section.currentAnswerFragment.isResumed()
                    && section.currentAnswerFragment.getAnswerInput().getQuestionId() == questionId
                    && section.currentState.status == SectionStatus.QUESTION_PROGRESS;
        });
        return section(activity).currentAnswerFragment;
    }

    private static void choose(BaseAnswerFragment answer, String... choices) {
        RecyclerView list = answer.requireView().findViewById(R.id.choiceRecyclerView);
        for (String choice : choices) {
            // Lays the list out by hand before each choice so it has child rows to click.
            // Repeating this per choice picks up rows rebound by the previous click.
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            for (int i = 0; i < list.getChildCount(); i++) {
                CheckedTextView row = (CheckedTextView) list.getChildAt(i);
                // Clicks every visible row whose label matches. A label with no visible row is
                // passed over without failing.
                if (row.getText().toString().equals(choice)) {
                    row.performClick();
                }
            }
        }
    }

    private static void tap(SessionActivity activity, int buttonId) {
        section(activity).mView.findViewById(buttonId).performClick();
    }

    private String storedAnswer(int sectionId, int questionId) {
        for (JsonElement answer : stub.section(sectionId).getAsJsonArray("answers")) {
            if (answer.getAsJsonObject().get("questionId").getAsInt() == questionId) {
                JsonElement response = answer.getAsJsonObject().get("response");
                // Returns null when an answer record exists but has no response, as a skipped
                // question does.
                return response == null || response.isJsonNull() ? null : response.getAsString();
            }
        }
        // Returns "none" when there is no record for the question at all. This tells a question
        // never handed in apart from one handed in empty.
        return "none";
    }

    /** A9, A10, A13: a whole assessment, section by section, ends on the completion screen. */
    @Test
    public void a9_runsEachStepInOrderToTheCompletionScreen() {
        // SELT-2001 leads to choice section 2101, video step 2102 and essay section 2103, in that
        // order.
        SessionActivity activity = start("SELT-2001");

        // A10: single and multiple choice, each submitted to the backend before the next question
        choose(question(activity, 201), "Mars");
        tap(activity, R.id.btnNext);
        // Picks two choices in the multiple-choice question. The stored value below is a single
        // string.
        choose(question(activity, 202), "2", "7");
        tap(activity, R.id.btnNext);
        choose(question(activity, 203), "4");
        tap(activity, R.id.btnNext);

        // A13: the video step plays in the 360 player; its RESULT_OK goes on with the session
        waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult played = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Youtube360PlayerView.class.getName(), played.intent.getComponent().getClassName());
        assertEquals("intro-2102", played.intent.getStringExtra("video_path"));
        // Feeds RESULT_OK back as the player's result so the session goes on to the next section.
        shadowOf(activity).receiveResult(played.intent, Activity.RESULT_OK, null);

        BaseAnswerFragment essay = question(activity, 211);
        ((EditText) essay.requireView().findViewById(R.id.etEssayAnswer)).setText("Closed a deal in a week.");
        // Keeps the last section before it closes so its presenter can be read after the session
        // ends.
        ScrollableSectionFragment last = section(activity);
        tap(activity, R.id.btnNext);
        waitUntil(() -> activity.isFinishing());
        // the finished section's job, restarted by its section-complete state, still reads the section's time
        assertNull(last.getSectionPresenter().getSectionTimeUpState());
        Intent completion = shadowOf(activity).getNextStartedActivity();
        assertEquals(AssessmentCompleteActivity.class.getName(), completion.getComponent().getClassName());
        assertEquals(AssessmentCompleteActivity.ScreenType.COMPLETED, completion.getSerializableExtra("IntentScreenType"));
        // The stored responses are what the backend kept for each pick, which differ from the row
        // labels that were tapped.
        assertEquals("2", storedAnswer(2101, 201));
        assertEquals("13", storedAnswer(2101, 202));
        assertEquals("2", storedAnswer(2101, 203));
        assertEquals("Closed a deal in a week.", storedAnswer(2103, 211));
        // Every section of this code must be marked complete on the backend.
        for (int id : new int[]{2101, 2102, 2103}) {
            assertTrue(stub.section(id).get("isCompleted").getAsBoolean());
        }
    }

    /** A9: leaving the session clears it and restarts the splash. */
    @Test
    public void a9_exitSessionReturnsToTheSplash() {
        SessionActivity activity = start("SELT-2001");
        question(activity, 201);
        // Clears the interview session and finishes the screen before the splash starts.
        activity.exitSession();
        assertNull(CandidateApplication.getInterviewSession());
        assertTrue(activity.isFinishing());
        Intent splash = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // The default is true, so this passes only if the splash intent carries the extra set to
        // false.
        assertFalse(splash.getBooleanExtra("arg_redirect_playstore", true));
    }

    /** A10: a skipped question is handed in without an answer; the review mark is saved. */
    @Test
    public void a10_reviewMarkIsSavedAndSkipHandsInNoAnswer() {
        SessionActivity activity = start("SELT-2001");
        question(activity, 201);
        // Ticks the review mark. The wait below passes once the saved app state records question
        // 201 as marked.
        tap(activity, R.id.checkboxReview);
        waitUntil(() -> stub.section(2101).has("appState")
                && stub.section(2101).toString().contains("\"questionId\":201,\"marked\":true"));
        tap(activity, R.id.btnSkip);
        question(activity, 202);
        // null rather than "none" means the skip created an answer record with no response.
        assertNull(storedAnswer(2101, 201));
    }

    /** A10: the timer shows the section's time left; when it is up, the answer on screen is handed in and the section ends. */
    @Test
    public void a10_timeUpHandsInTheCurrentAnswerAndCompletesTheSection() {
        SessionActivity activity = start("SELT-2001");
        choose(question(activity, 201), "Mars");
        TextView timer = section(activity).mView.findViewById(R.id.tvSeltevexTimer);
        // The timer starts at the section's 600 s.
        assertEquals("10:00", timer.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // 600 − 61 = 539 s, which shows as 08:59.
        assertEquals("08:59", timer.getText().toString());
        // Adds 540 s for 601 s in total, one past the section's time, so time-up fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(540));
        waitUntil(() -> stub.section(2101).get("isCompleted").getAsBoolean());
        assertEquals("2", storedAnswer(2101, 201));
        // Question 202 was never shown, so no record exists for it.
        assertEquals("none", storedAnswer(2101, 202));
    }

    /** A10: a failed submit shows the error with Retry, which hands the same answer in again. */
    @Test
    public void a10_failedSubmitOffersRetry() {
        // Set before start, so the first submit of the session fails.
        stub.section(2101).addProperty("failSubmits", 1);
        SessionActivity activity = start("SELT-2001");
        choose(question(activity, 201), "Mars");
        tap(activity, R.id.btnNext);
        ProgressDialogFragment[] dialog = new ProgressDialogFragment[1];
        waitUntil(() -> (dialog[0] = (ProgressDialogFragment) section(activity).getChildFragmentManager()
                .findFragmentByTag("common_progress_dialog_fragment")) != null
                && dialog[0].getView() != null
                && dialog[0].getView().findViewById(R.id.btnDialogPositive).getVisibility() == View.VISIBLE);
        // Nothing is stored while the error shows. Retry must hand in the same pick.
        assertEquals("none", storedAnswer(2101, 201));
        dialog[0].getView().findViewById(R.id.btnDialogPositive).performClick();
        question(activity, 202);
        assertEquals("2", storedAnswer(2101, 201));
    }

    /** A10: the section resumes at the question its saved app state names. */
    @Test
    public void a10_resumesAtTheSavedQuestion() {
        // The saved state names the question as a string. The section still resumes at question
        // 203 instead of 201.
        stub.section(2101).add("appState", JsonParser.parseString("{\"state\": {\"currentQuestionId\": \"203\"}}"));
        SessionActivity activity = start("SELT-2001");
        question(activity, 203);
    }

    /** A10: dynamic questions come one by one; an empty fetch ends the section. */
    @Test
    public void a10_dynamicQuestionsUntilNoneIsLeft() {
        // SELT-2003 serves dynamic section 2301. After question 232 the next fetch comes back
        // empty.
        SessionActivity activity = start("SELT-2003");
        choose(question(activity, 231), "Green");
        tap(activity, R.id.btnNext);
        choose(question(activity, 232), "Pink");
        tap(activity, R.id.btnNext);
        // The empty fetch completes the section with no further question shown.
        waitUntil(() -> stub.section(2301).get("isCompleted").getAsBoolean());
        assertEquals("1", storedAnswer(2301, 232));
    }

    /** A12: the essay section hands in the text; the external one has no footer and ends with its time. */
    @Test
    public void a12_essayAndExternalSections() {
        // SELT-2002 serves essay section 2201, then external section 2202.
        SessionActivity activity = start("SELT-2002");
        BaseAnswerFragment essay = question(activity, 221);
        ((EditText) essay.requireView().findViewById(R.id.etEssayAnswer)).setText("To grow.");
        tap(activity, R.id.btnNext);
        question(activity, 222);
        // The external section hides the shared footer, so it has no Next or Skip buttons.
        assertEquals(View.GONE, section(activity).mView.findViewById(R.id.layoutBaseSectionFooter).getVisibility());
        assertEquals("To grow.", storedAnswer(2201, 221));
        // Advancing 6 s runs out the external section's time, which ends the section and the
        // session.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        waitUntil(() -> activity.isFinishing());
        assertTrue(stub.section(2202).get("isCompleted").getAsBoolean());
    }

    /** A13: the 360 player returns RESULT_OK on back, and the session goes on to the next section. */
    @Test
    public void a13_videoStepGoesOnAfterThePlayer() {
        // Marking 2101 complete makes the session start at the video step.
        stub.section(2101).addProperty("isCompleted", true);
        SessionActivity activity = start("SELT-2001");
        waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The player is opened with request code 16121, and the result below must answer that
        // request.
        assertEquals(16121, started.requestCode);
        Youtube360PlayerView player = Robolectric.buildActivity(Youtube360PlayerView.class, started.intent).setup().get();
        // Back finishes the player, and its recorded result code is passed on unchanged.
        player.onBackPressed();
        assertTrue(player.isFinishing());
        shadowOf(activity).receiveResult(started.intent, shadowOf(player).getResultCode(), null);
        // Question 211 of section 2103 showing proves the session went on.
        question(activity, 211);
        assertTrue(stub.section(2102).get("isCompleted").getAsBoolean());
    }

    /** A14: a section the app cannot run opens the unsupported-section notice; its close ends the session. */
    @Test
    public void a14_unsupportedSectionNoticeClosesAndEndsTheSession() {
        // SELT-2004 serves section 2401, then section 2402, which this app cannot run.
        SessionActivity activity = start("SELT-2004");
        choose(question(activity, 241), "Yes");
        tap(activity, R.id.btnNext);
        waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UnsupportedSectionActivity.class.getName(), started.intent.getComponent().getClassName());
        UnsupportedSectionActivity notice = Robolectric.buildActivity(UnsupportedSectionActivity.class, started.intent).setup().get();
        // Closing the notice finishes it, and its result code is handed back to the session.
        notice.findViewById(R.id.btnCloseButton).performClick();
        assertTrue(notice.isFinishing());
        shadowOf(activity).receiveResult(started.intent, shadowOf(notice).getResultCode(), null);
        assertTrue(activity.isFinishing());
        assertNull(CandidateApplication.getInterviewSession());
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The unsupported section is left incomplete on the backend.
        assertFalse(stub.section(2402).get("isCompleted").getAsBoolean());
    }

    /** A10: losing the connection pauses the question behind the pause notice; its return resumes it. */
    @Test
    public void a10_offlinePausesTheQuestionAndOnlineResumesIt() {
        SessionActivity activity = start("SELT-2001");
        question(activity, 201);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network info so the connection can be restored afterwards.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The shadow change alone notifies no one. The broadcast is what the app's connectivity
        // listening reacts to.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil(() -> section(activity).currentState.status == SectionStatus.PAUSE);
        // The pause notice is shown in the state container above the question.
        assertEquals(View.VISIBLE, section(activity).mView.findViewById(R.id.containerStateFragment).getVisibility());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // After the connection returns, the same question is back in progress and the state
        // container is hidden.
        question(activity, 201);
        assertEquals(View.GONE, section(activity).mView.findViewById(R.id.containerStateFragment).getVisibility());
    }
}
