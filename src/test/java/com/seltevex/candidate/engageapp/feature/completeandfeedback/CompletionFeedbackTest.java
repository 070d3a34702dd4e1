/*
 * Drives the completion, feedback and thank-you activities under Robolectric against a stub
 * backend that the rule starts for each test and that openSession then seeds with an empty
 * session-1001 entry. Helpers build and fully set up an activity from an Intent, take the next
 * activity it started and check its class, tap a star of a rating bar, and open the feedback
 * screen and press submit. A submission's reply arrives on another thread, so the tests that need
 * it call StubBackendRule.waitUntil, which idles the main looper until the condition holds and
 * fails after ten seconds.
 */
package com.seltevex.candidate.engageapp.feature.completeandfeedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.seltevex.candidate.engageapp.CandidateApplication;
import com.seltevex.candidate.engageapp.R$id;
import com.seltevex.candidate.engageapp.core.session.states.BaseState;
import com.seltevex.candidate.engageapp.feature.completeandfeedback.complete.AssessmentCompleteActivity;
import com.seltevex.candidate.engageapp.feature.completeandfeedback.complete.ThankYouActivity;
import com.seltevex.candidate.engageapp.feature.completeandfeedback.feedback.AssessmentFeedbackActivity;
import com.seltevex.candidate.engageapp.feature.landing.codeverification.CodeVerificationActivity;
import com.seltevex.candidate.engageapp.feature.splash.SplashActivity;
import com.seltevex.stubbackend.StubBackendRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.PlayReviewClient;

/** Jobs A15 (completion), A16 (feedback, against the stub backend) and A17 (thank you). */
@RunWith(RobolectricTestRunner.class)
public class CompletionFeedbackTest {
    /**
     * JUnit wraps every test in the rule's before and after, so each test gets a freshly loaded
     * backend with the app's base URL pointed at it.
     */
    @Rule
    public final StubBackendRule stub = new StubBackendRule();

    @Before
    public void openSession() {
        // Gives the backend a session-1001 entry so feedback for that token can be stored; @Before
        // runs inside the rule, so the backend already exists here.
        stub.backend.data.getAsJsonObject("sessions").add("session-1001", new JsonObject());
    }

    private static <T extends Activity> T start(Class<T> type, Intent extras) {
        // setClass replaces any component on the Intent with the requested type, so callers pass
        // only extras; setup() takes the activity through create, start and resume before it is
        // returned.
        return Robolectric.buildActivity(type, extras.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    private static Intent next(Activity activity, Class<?> expected) {
        // Robolectric queues started Intents, so each call consumes exactly one start of that
        // activity.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Each child of the bar is one star and rating is 1-based: rating 4 clicks child index 3.
     */
    private static void tapStar(Activity activity, int barId, int rating) {
        ((ViewGroup) activity.findViewById(barId)).getChildAt(rating - 1).performClick();
    }

    private static AssessmentFeedbackActivity submit(Intent extras)  {
        AssessmentFeedbackActivity activity = start(AssessmentFeedbackActivity.class, extras);
        activity.findViewById(R$id.btnSubmit).performClick();
        // The button must be disabled and the progress bar shown right after the click, before any
        // reply has come back.
        assertFalse(activity.findViewById(R$id.btnSubmit).isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R$id.progressBar).getVisibility());
        return activity;
    }

    @Test
    public void a15_completionScreensCloseToSplashOrRateIntoFeedback() {
        AssessmentCompleteActivity done = start(AssessmentCompleteActivity.class, new Intent()
                .putExtra("IntentScreenType", AssessmentCompleteActivity.ScreenType.ALREADY_COMPLETED));
        assertEquals(View.VISIBLE, done.findViewById(R$id.layoutAlreadyCompleted).getVisibility());
        assertEquals(View.GONE, done.findViewById(R$id.layoutCompleted).getVisibility());
        done.findViewById(R$id.btnClose).performClick();
        // The default of true in getBooleanExtra makes a missing arg_redirect_playstore extra fail
        // the check as well as a true one.
        assertFalse(next(done, SplashActivity.class).getBooleanExtra("arg_redirect_playstore", true));

        // With no screen type and only an access token, the live header text is shown.
        AssessmentCompleteActivity live = start(AssessmentCompleteActivity.class, new Intent().putExtra("IntentAccessToken", "tok"));
        assertEquals("Session completed", ((TextView) live.findViewById(R$id.tvCompleteHeader)).getText().toString());

        // as the session's end opens it
        AssessmentCompleteActivity completed = start(AssessmentCompleteActivity.class, new Intent()
                .putExtra("IntentScreenType", AssessmentCompleteActivity.ScreenType.COMPLETED)
                .putExtra("StateOfActivity", new BaseState.AssessmentCompletedState("session-1001")));
        // Yes reveals the pre-feedback layout first; only then does the fourth star start the
        // feedback screen.
        completed.findViewById(R$id.btnYes).performClick();
        assertEquals(View.VISIBLE, completed.findViewById(R$id.layoutPreFeedback).getVisibility());
        tapStar(completed, R$id.seltevexRatingBar, 4);
        Intent feedback = next(completed, AssessmentFeedbackActivity.class);
        // The session id comes from the AssessmentCompletedState, not from a token extra, and is
        // passed on as CToken together with the rating 4.
        assertEquals("session-1001", feedback.getStringExtra("CToken"));
        assertEquals(4, feedback.getIntExtra("preSelectedRating", 0));
        assertFalse(feedback.getBooleanExtra("isLiveSession", true));
    }

    @Test
    public void a16_feedbackAtSessionEndIsSubmittedAndOpensThankYou()  {
        AssessmentFeedbackActivity activity = start(AssessmentFeedbackActivity.class,
                new Intent().putExtra("StateOfActivity", new BaseState.AssessmentCompletedState("session-1001")));
        RecyclerView points = activity.findViewById(R$id.feedbackPointsRecyclerView);
        // The points list holds 6 entries before a rating and 7 after choosing 5 stars, so the
        // offered points depend on the rating.
        assertEquals(6, points.getAdapter().getItemCount());
        tapStar(activity, R$id.selteVexRatingBar, 5);
        assertEquals(7, points.getAdapter().getItemCount());
        // A RecyclerView binds no holders until it is measured and laid out; a 1000 by 3000 area
        // is enough to bind position 2.
        points.measure(0, 0);
        points.layout(0, 0, 1000, 3000);
        // Selecting the third point is what later appears in the stored categories as the single
        // value HW_CHECK.
        points.findViewHolderForAdapterPosition(2).itemView.performClick();
        activity.findViewById(R$id.btnSubmit).performClick();
        assertFalse(activity.findViewById(R$id.btnSubmit).isEnabled());

        // A one-element array lets the lambda keep the started Intent, since Java lambdas capture
        // only effectively final locals.
        Intent[] thanks = new Intent[1];
        StubBackendRule.waitUntil(() -> (thanks[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertFalse(thanks[0].getBooleanExtra("intent_show_review", true));
        // The backend appends each received submission to its feedback array, so element 0 is this
        // test's submission with its token, rating, chosen categories and the live flag.
        JsonObject stored = stub.backend.data.getAsJsonArray("feedback").get(0).getAsJsonObject();
        assertEquals("session-1001", stored.get("token").getAsString());
        assertEquals(5, stored.get("rating").getAsInt());
        assertEquals("[\"HW_CHECK\"]", stored.get("categories").toString());
        assertFalse(stored.get("liveSession").getAsBoolean());
    }

    @Test
    public void a16_submitErrorsReEnableSubmitAndShowTheMessage()  {
        // Each pair is a CToken and the message the backend answers with: no token at all, and a
        // token with no session.
        for (String[] tokenAndError : new String[][] {{null, "Token is required"}, {"session-unknown", "Session not found"}}) {
            AssessmentFeedbackActivity activity = submit(new Intent().putExtra("CToken", tokenAndError[0]));
            // The toast shows up only after the reply is handled; by then submit must be enabled
            // again and the progress bar gone.
            StubBackendRule.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(tokenAndError[1], ShadowToast.getTextOfLatestToast());
            assertTrue(activity.findViewById(R$id.btnSubmit).isEnabled());
            assertEquals(View.GONE, activity.findViewById(R$id.progressBar).getVisibility());
            // Recorded toasts would otherwise carry over, and the second case's wait would end at
            // once on the first case's toast.
            ShadowToast.reset();
        }
    }

    @Test
    public void a17_thankYouExitsAndAsksTheStoreForAReview() {
        ThankYouActivity thanks = start(ThankYouActivity.class, new Intent().putExtra("intent_show_review", true));
        // Idling lets the review check posted during start run; with reviewOffered false no review
        // is launched, yet the screen's analytics event is still recorded.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PlayReviewClient.launchedFor.isEmpty());
        assertTrue(CandidateApplication.Companion.getAnalytics().getEvents().contains("screen:THANK_YOU_SCREEN()"));
        // Exit opens code verification and finishes the thank-you screen.
        thanks.findViewById(R$id.btnExit).performClick();
        next(thanks, CodeVerificationActivity.class);
        assertTrue(thanks.isFinishing());

        // reviewOffered and launchedFor are static, so the finally block restores both to keep
        // later tests unaffected.
        PlayReviewClient.reviewOffered = true;
        try {
            ThankYouActivity reviewed = start(ThankYouActivity.class, new Intent().putExtra("intent_show_review", true));
            shadowOf(Looper.getMainLooper()).idle();
            // With a review offered, the flow is launched for this very activity instance.
            assertEquals(reviewed, PlayReviewClient.launchedFor.get(0));
        } finally {
            PlayReviewClient.reviewOffered = false;
            PlayReviewClient.launchedFor.clear();
        }
    }
}
