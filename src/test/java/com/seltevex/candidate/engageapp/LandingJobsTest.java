/*
 * Checks the candidate app's first screens under Robolectric against a stub backend: splash timing
 * and routing, language choice, verification by code, and terms acceptance. Tests build activities
 * directly and capture the intent each one starts from its shadow. Through open, each captured
 * intent is checked for the expected target class and then built, so a flow is followed screen by
 * screen. Backend replies are awaited with waitUntil, and the stub's recorded requests and stored
 * data are inspected afterward.
 */
package com.seltevex.candidate.engageapp;

import static com.seltevex.stubbackend.StubBackendRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.seltevex.candidate.R;
import com.seltevex.candidate.engageapp.feature.completeandfeedback.complete.AssessmentCompleteActivity;
import com.seltevex.candidate.engageapp.feature.landing.codeverification.CodeVerificationActivity;
import com.seltevex.candidate.engageapp.feature.locale.SelectLocaleActivity;
import com.seltevex.candidate.engageapp.feature.splash.SplashActivity;
import com.seltevex.candidate.engageapp.feature.termsprivacy.TermsPrivacyActivity;
import com.seltevex.stubbackend.StubBackendRule;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.LocaleDialog;

/** Jobs A1 (start), A2 (language), A3 (verification by code) and A8 (terms and privacy). */
@RunWith(RobolectricTestRunner.class)
public class LandingJobsTest {
    /**
     * Applied around each test; the checks read its backend's requests and data.
     */
    @Rule
    public final StubBackendRule stub = new StubBackendRule();

    private static Intent nextStarted(Activity activity) {
        // Returns the next started intent, or null if there is none. Each call consumes the intent
        // it returns, so repeated calls walk through the starts in order.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Intent intent, Class<T> type) {
        // Fails if the intent targets another class; otherwise it builds that class with the
        // intent so its extras and flags reach it.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static CodeVerificationActivity verify(String code) {
        // Builds a new code screen, types the code, and presses verify. The backend reply arrives
        // later, so callers wait for its effect.
        CodeVerificationActivity activity = Robolectric.buildActivity(CodeVerificationActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.tidt_verification)).setText(code);
        activity.findViewById(R.id.btnVerify).performClick();
        return activity;
    }

    private static String inputError(Activity activity) {
        CharSequence error = ((TextInputLayout) activity.findViewById(R.id.til_verification)).getError();
        // Null when the layout shows no error, so a test can assert that an error has cleared.
        return error == null ? null : error.toString();
    }

    @Test
    public void a1_splashHandsOnAfterTwoSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 1900 ms is just short of the two-second hand-off, so nothing has started yet. The extra
        // 100 ms reaches it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(nextStarted(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // no language stored yet: the language choice
        open(nextStarted(splash), SelectLocaleActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void a1_storedLanguageOpensCodeScreen_storeFlagOpensStorePage() {
        // commit writes synchronously, so the splash built on the next line already reads the
        // stored language.
        CandidateApplication.getPreferences().edit().putString("key_current_locale", "en").commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        open(nextStarted(splash), CodeVerificationActivity.class);

        Intent toStore = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("arg_redirect_playstore", true);
        // The store flag in the extras makes the splash send a VIEW intent with a market URI for
        // the app's package instead of opening a screen.
        splash = Robolectric.buildActivity(SplashActivity.class, toStore).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent store = nextStarted(splash);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.seltevex.candidate", store.getDataString());
    }

    @Test
    public void a2_pickedLanguageIsStoredAndUsed() {
        SelectLocaleActivity screen = Robolectric.buildActivity(SelectLocaleActivity.class).setup().get();
        // The chip starts on English. Picking Español stores "es" under key_current_locale.
        assertEquals("English", ((TextView) screen.findViewById(R.id.tvCurrentLocale)).getText().toString());
        screen.findViewById(R.id.tvCurrentLocale).performClick();
        pickInDialog(screen, "Español");
        assertEquals("es", CandidateApplication.getPreferences().getString("key_current_locale", ""));
        Intent relaunch = nextStarted(screen);
        // Masking keeps only the two task flags, so other flags do not matter. Both must be set,
        // which restarts the task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                relaunch.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));

        screen = open(relaunch, SelectLocaleActivity.class);
        assertEquals("Español", ((TextView) screen.findViewById(R.id.tvCurrentLocale)).getText().toString());
        // The relaunched screen and the code screen after it show Spanish labels, so the choice
        // applies beyond the screen that made it.
        assertEquals("Siguiente", ((TextView) screen.findViewById(R.id.btnNext)).getText().toString());
        screen.findViewById(R.id.btnNext).performClick();
        CodeVerificationActivity codeScreen = open(nextStarted(screen), CodeVerificationActivity.class);
        assertEquals("Verificar", ((TextView) codeScreen.findViewById(R.id.btnVerify)).getText().toString());
    }

    @Test
    public void a2_chipOnCodeScreenRestartsItInPickedLanguage() {
        CodeVerificationActivity screen = Robolectric.buildActivity(CodeVerificationActivity.class).setup().get();
        // The chip is searched inside the container_select_locale fragment. That fragment's child
        // manager holds the dialog.
        View chip = screen.findViewById(R.id.container_select_locale).findViewById(R.id.tvCurrentLocale);
        assertEquals("English", ((TextView) chip).getText().toString());
        chip.performClick();
        Fragment selectLocale = screen.getSupportFragmentManager().findFragmentById(R.id.container_select_locale);
        pickInDialog(selectLocale.getChildFragmentManager(), "Español");
        CodeVerificationActivity restarted = open(nextStarted(screen), CodeVerificationActivity.class);
        assertEquals("Verificar", ((TextView) restarted.findViewById(R.id.btnVerify)).getText().toString());
    }

    private static void pickInDialog(FragmentActivity activity, String language) {
        pickInDialog(activity.getSupportFragmentManager(), language);
    }

    private static void pickInDialog(androidx.fragment.app.FragmentManager manager, String language) {
        // Idling first runs the dialog's pending commit so that the tag lookup finds it.
        shadowOf(Looper.getMainLooper()).idle();
        LocaleDialog dialog = (LocaleDialog) manager.findFragmentByTag("SelectLocaleBottomSheetDialog");
        // The dialog's root view is the list itself, and each child is a TextView row. Every row
        // whose text matches is clicked.
        android.view.ViewGroup list = (android.view.ViewGroup) dialog.getView();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i)).getText().toString().equals(language)) {
                list.getChildAt(i).performClick();
            }
        }
        // Idling after the click runs the work that the pick posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void a3_goodCodeOpensTerms() {
        CodeVerificationActivity screen = verify("SELT-1001");
        // peek leaves the intent in place, so nextStarted can take it on the next line.
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        TermsPrivacyActivity terms = open(nextStarted(screen), TermsPrivacyActivity.class);
        // After success, the verify request reached the stub, the button is enabled again, and the
        // terms screen stays open.
        assertTrue(stub.backend.requests.contains("POST /verify/code"));
        assertTrue(screen.findViewById(R.id.btnVerify).isEnabled());
        assertFalse(terms.isFinishing());
    }

    @Test
    public void a3_codedErrors() {
        // empty and unknown codes: the backend's "Invalid Code", translated, under the input
        for (String code : new String[]{"", "NOPE"}) {
            // An empty code and an unknown code both get the same translated message. Afterward
            // the button is enabled and the progress bar is gone.
            CodeVerificationActivity screen = verify(code);
            waitUntil(() -> inputError(screen) != null);
            assertEquals("Invalid code", inputError(screen));
            assertTrue(screen.findViewById(R.id.btnVerify).isEnabled());
            assertEquals(View.GONE, screen.findViewById(R.id.verifyProgressBar).getVisibility());
            // typing clears the error
            ((EditText) screen.findViewById(R.id.tidt_verification)).setText("X");
            // Changing the text clears the error at once, with no wait.
            assertNull(inputError(screen));
        }
        // a completed assessment opens the already-completed screen
        CodeVerificationActivity completed = verify("SELT-DONE");
        waitUntil(() -> shadowOf(completed).peekNextStartedActivity() != null);
        Intent complete = nextStarted(completed);
        assertEquals(AssessmentCompleteActivity.class.getName(), complete.getComponent().getClassName());
        // The screen type travels as a serializable extra under IntentScreenType.
        assertEquals(AssessmentCompleteActivity.ScreenType.ALREADY_COMPLETED, complete.getSerializableExtra("IntentScreenType"));
        // a section type the app can't run swaps in the not-supported panel; close restores the form
        CodeVerificationActivity unsupported = verify("SELT-CODING");
        View panel = unsupported.findViewById(R.id.layout_not_supported);
        // SELT-CODING shows the not-supported panel and hides the code input. Closing it and
        // idling swaps them back.
        waitUntil(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, unsupported.findViewById(R.id.til_verification).getVisibility());
        panel.findViewById(R.id.btnCloseButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, unsupported.findViewById(R.id.til_verification).getVisibility());
        // no backend: the failure shows under the input instead of leaving the screen loading
        stub.backend.stop();
        // With the backend stopped the request fails. The failure must still reach the input's
        // error and re-enable the button.
        CodeVerificationActivity offline = verify("SELT-1001");
        waitUntil(() -> inputError(offline) != null);
        assertTrue(offline.findViewById(R.id.btnVerify).isEnabled());
    }

    @Test
    public void a3_closingTheScreenWhileVerifyingOpensNothing() throws InterruptedException {
        ActivityController<CodeVerificationActivity> controller = Robolectric.buildActivity(CodeVerificationActivity.class).setup();
        CodeVerificationActivity screen = controller.get();
        ((EditText) screen.findViewById(R.id.tidt_verification)).setText("SELT-1001");
        // the backend answers only once the screen is gone
        synchronized (stub.backend) {
            screen.findViewById(R.id.btnVerify).performClick();
            // Waiting for the progress bar confirms that the request is in flight before the
            // screen goes through pause, stop and destroy.
            waitUntil(() -> screen.findViewById(R.id.verifyProgressBar).getVisibility() == View.VISIBLE);
            controller.pause().stop().destroy();
        }
        // The sleep gives the backend time to answer and the app's callback time to be posted.
        // Idling runs that callback. No started intent means the destroyed screen opened nothing.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStarted(screen));
    }

    @Test
    public void a3_restoredCodeScreenKeepsOneLanguageChipAndFooter() {
        // recreate saves and restores the activity. Two fragments mean the restore did not add
        // copies next to the restored ones.
        CodeVerificationActivity screen = Robolectric.buildActivity(CodeVerificationActivity.class).setup().recreate().get();
        assertEquals(2, screen.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void a8_acceptingTermsReachesBackendAndStartsSession() {
        CodeVerificationActivity screen = verify("SELT-1001");
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        TermsPrivacyActivity terms = open(nextStarted(screen), TermsPrivacyActivity.class);
        terms.findViewById(R.id.btnAccept).performClick();
        // A finishing terms screen is the sign that the accept reply was handled.
        waitUntil(terms::isFinishing);
        // Accepting posts to session-1001's tnc path and marks the stub's stored session with
        // isTermsAccepted set to true.
        assertTrue(stub.backend.requests.contains("POST /sessions/session-1001/tnc"));
        assertEquals(true, stub.backend.data.getAsJsonObject("sessions").getAsJsonObject("session-1001").get("isTermsAccepted").getAsBoolean());
        // The session component now holds session-1001, the session returned for code SELT-1001.
        assertEquals("session-1001", CandidateApplication.getSessionComponent().getInterviewSession().getSessionId());
    }
}
