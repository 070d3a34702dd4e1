/*
 * Covers the other ways in: QR scanning, deep links, public registration, and the demo build's
 * server picker. The demo system property is set before any test of the class and cleared after
 * the last one. The stub backend comes from the rule. open checks a captured intent's target and
 * builds that activity, and waitForStart waits for the next started intent and then takes it. The
 * checks look at errors on input layouts, toasts, analytics events, dialogs, and the stub's
 * recorded requests and stored data.
 */
package com.seltevex.candidate.engageapp;

import static com.seltevex.stubbackend.StubBackendRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.seltevex.candidate.R;
import com.seltevex.candidate.datasouce.remote.models.forms.PreFillFormData;
import com.seltevex.candidate.engageapp.feature.completeandfeedback.complete.AssessmentCompleteActivity;
import com.seltevex.candidate.engageapp.feature.landing.codeverification.CodeVerificationActivity;
import com.seltevex.candidate.engageapp.feature.landing.deeplink.DeepLinkActivity;
import com.seltevex.candidate.engageapp.feature.landing.qrverification.QRVerificationActivity;
import com.seltevex.candidate.engageapp.feature.landing.registration.RegistrationActivity;
import com.seltevex.candidate.engageapp.feature.section.unsupportedsection.UnsupportedSectionActivity;
import com.seltevex.candidate.engageapp.feature.splash.SplashActivity;
import com.seltevex.candidate.engageapp.feature.termsprivacy.TermsPrivacyActivity;
import com.seltevex.stubbackend.StubBackendRule;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import unnamed.ApiConfig;

/** Jobs A4 (QR code), A5 (deep link), A6 (public registration) and A7 (demo build switch). */
@RunWith(RobolectricTestRunner.class)
public class OtherWaysInTest {
    @Rule
    public final StubBackendRule stub = new StubBackendRule();

    /** A7: the app starts in demo mode from its setting, as the README's demo command starts it. */
    @BeforeClass
    public static void demoBuild() {
        // Set in a @BeforeClass method, so it is in place before each test's application and
        // activities are built.
        System.setProperty("seltevex.demo", "true");
    }

    @AfterClass
    public static void releaseBuild() {
        // Cleared so that later test classes run without demo mode.
        System.clearProperty("seltevex.demo");
    }

    private static <T extends Activity> T open(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent waitForStart(Activity activity) {
        // peek waits without consuming. The get that follows removes the intent, so a later call
        // sees only newer starts.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static QRVerificationActivity openQrScreen() {
        // Reaches the QR screen the way a user does, from the code screen's scan link. The
        // launching intent is passed through open.
        CodeVerificationActivity codeScreen = Robolectric.buildActivity(CodeVerificationActivity.class).setup().get();
        codeScreen.findViewById(R.id.tv_scan_qr).performClick();
        return open(shadowOf(codeScreen).getNextStartedActivity(), QRVerificationActivity.class);
    }

    /**
     * The error text of the input layout with the given id, or null when it shows none.
     */
    private static String error(Activity activity, int layoutId) {
        CharSequence error = ((TextInputLayout) activity.findViewById(layoutId)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void a4_scannedCodeAndShortLinkOpenTerms() {
        // Camera permission is granted before any QR screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Two inputs: an invite link that carries the code in its c parameter, and a short link
        // served by the stub. The GET recorded after the loop shows that the short link was
        // fetched.
        for (String scanned : new String[]{"https://example.invalid/assessment/invite?c=SELT-1001", stub.backend.baseUrl() + "s/invite.link"}) {
            QRVerificationActivity screen = openQrScreen();
            assertTrue(screen.scanner.scannerView.scan(scanned));
            open(waitForStart(screen), TermsPrivacyActivity.class);
            // Both paths record a VERIFIED analytics event of type qr_code and leave the progress
            // bar hidden.
            assertTrue(CandidateApplication.getAnalytics().getEvents().contains("product:VERIFIED(verification_type=qr_code)"));
            assertEquals(View.GONE, screen.findViewById(R.id.progress_bar).getVisibility());
        }
        assertTrue(stub.backend.requests.contains("GET /s/invite.link"));
        // the activation-code link goes back to the code screen
        QRVerificationActivity screen = openQrScreen();
        // The activation-code link starts the code screen and finishes the QR screen.
        screen.findViewById(R.id.tvActivationCode).performClick();
        open(shadowOf(screen).getNextStartedActivity(), CodeVerificationActivity.class);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void a4_unknownCodeOrLinkShowsErrorAndScanningGoesOn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        QRVerificationActivity screen = openQrScreen();
        for (String scanned : new String[]{"NOT-A-CODE", stub.backend.baseUrl() + "s/gone.link"}) {
            // Resetting the toasts makes each wait see only the toast produced by that scan.
            ShadowToast.reset();
            assertTrue(screen.scanner.scannerView.scan(scanned));
            waitUntil(() -> ShadowToast.getLatestToast() != null);
            // Neither bad input starts anything; both show the same toast.
            assertEquals("Invitation not found", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
        // the scanner was resumed: it takes the next code
        assertTrue(screen.scanner.scannerView.scan("https://example.invalid/assessment/invite?c=SELT-1001"));
        open(waitForStart(screen), TermsPrivacyActivity.class);
    }

    @Test
    public void a4_scannerTakesCodesAgainAfterPauseWithoutStop() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<QRVerificationActivity> screen = Robolectric.buildActivity(QRVerificationActivity.class).setup();
        // e.g. a system dialog in front of the screen
        screen.pause().resume();
        // A scan succeeds after pause and resume alone, with no stop in between.
        assertTrue(screen.get().scanner.scannerView.scan("https://example.invalid/assessment/invite?c=SELT-1001"));
    }

    @Test
    public void a4_a6_restoredScreensKeepOneOfEachFragment() {
        // Registration is built with a section id extra. After recreate, the QR screen holds one
        // fragment and registration holds two.
        Intent registration = new Intent(RuntimeEnvironment.getApplication(), RegistrationActivity.class).putExtra("arg_assessment_section_id", 21);
        assertEquals(1, Robolectric.buildActivity(QRVerificationActivity.class).setup().recreate().get().getSupportFragmentManager().getFragments().size());
        assertEquals(2, Robolectric.buildActivity(RegistrationActivity.class, registration).setup().recreate().get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void a4_cameraPermissionRationaleDeniedRefused() {
        QRVerificationActivity screen = openQrScreen();
        // With the camera not granted in this test, the QR screen's first act is to request
        // CAMERA.
        assertEquals(Manifest.permission.CAMERA, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // refused once: the message with its button, which asks again
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        // A denial while the rationale flag is true shows the permission message, and no preview
        // is created.
        screen.onRequestPermissionsResult(QRVerificationActivity.PERMISSION_REQUEST_CODE, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        TextView message = screen.findViewById(R.id.tvPermissionMessage);
        assertEquals(screen.getString(R.string.msg_permission_required_qr_camera), message.getText().toString());
        assertNull(screen.scanner.scannerView.preview);
        // assertNotSame on the request object proves that the button issued a new request.
        Object firstRequest = shadowOf(screen).getLastRequestedPermission();
        screen.findViewById(R.id.btnPermissionRequest).performClick();
        assertNotSame(firstRequest, shadowOf(screen).getLastRequestedPermission());
        // given: the message goes and the scanner starts
        screen.onRequestPermissionsResult(QRVerificationActivity.PERMISSION_REQUEST_CODE, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(View.GONE, ((View) message.getParent()).getVisibility());
        assertTrue(screen.scanner.scannerView.preview != null);
        // refused for good: the settings prompt; turning it down closes the screen
        screen = openQrScreen();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        // A denial with the rationale flag false brings up a dialog. Its negative button, after
        // idling, finishes the screen.
        screen.onRequestPermissionsResult(QRVerificationActivity.PERMISSION_REQUEST_CODE, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog settings = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        settings.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    private static DeepLinkActivity openLink(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Resolves the link through the package manager first, so the manifest must route it to
        // DeepLinkActivity before the activity is built.
        assertEquals(DeepLinkActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(DeepLinkActivity.class, intent).setup().get();
    }

    @Test
    public void a5_inviteLinkVerifiesAndOpensTerms_landingOpensRegistration() {
        DeepLinkActivity invite = openLink("https://example.invalid/assessment/invite?c=SELT-1001");
        open(waitForStart(invite), TermsPrivacyActivity.class);
        // An invite link verifies its code and records VERIFIED with type private_link.
        assertTrue(CandidateApplication.getAnalytics().getEvents().contains("product:VERIFIED(verification_type=private_link)"));

        DeepLinkActivity landing = openLink("https://example.invalid/landing/21");
        Intent registration = shadowOf(landing).getNextStartedActivity();
        // The last path segment, 21, is passed on as arg_assessment_section_id, and the deep-link
        // screen finishes.
        assertEquals(21, registration.getIntExtra("arg_assessment_section_id", -1));
        open(registration, RegistrationActivity.class);
        assertTrue(landing.isFinishing());

        // Built directly, without the resolve check that openLink makes. This other path falls
        // back to the code screen.
        DeepLinkActivity other = Robolectric.buildActivity(DeepLinkActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.invalid/jobs"))).setup().get();
        open(shadowOf(other).getNextStartedActivity(), CodeVerificationActivity.class);
        // a landing link without a numeric section id is no landing link either
        for (String link : new String[]{"https://example.invalid/landing/", "https://example.invalid/landing/abc"}) {
            // An empty id and a non-numeric id both fall back to the code screen as well.
            open(shadowOf(openLink(link)).getNextStartedActivity(), CodeVerificationActivity.class);
        }
    }

    @Test
    public void a5_codedErrors() {
        Intent completed = waitForStart(openLink("https://example.invalid/assessment/invite?c=SELT-DONE"));
        assertEquals(AssessmentCompleteActivity.class.getName(), completed.getComponent().getClassName());
        assertEquals(AssessmentCompleteActivity.ScreenType.ALREADY_COMPLETED, completed.getSerializableExtra("IntentScreenType"));
        // An unsupported section type opens UnsupportedSectionActivity.
        Intent unsupported = waitForStart(openLink("https://example.invalid/assessment/invite?c=SELT-CODING"));
        assertEquals(UnsupportedSectionActivity.class.getName(), unsupported.getComponent().getClassName());
        // an unknown code shows the backend's message and finishes the screen
        DeepLinkActivity unknown = openLink("https://example.invalid/assessment/invite?c=NOPE");
        // Waits for the screen to finish before reading the toast.
        waitUntil(unknown::isFinishing);
        assertEquals("Invalid code", ShadowToast.getTextOfLatestToast());
        // an invite link without its code asks nothing and opens nothing
        DeepLinkActivity malformed = openLink("https://example.invalid/assessment/invite?x=1");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(malformed).getNextStartedActivity());
        assertFalse(malformed.isFinishing());
        // Three requests in all, for SELT-DONE, SELT-CODING and NOPE, so the malformed link added
        // none.
        assertEquals(3, stub.backend.requests.size());
    }

    private static RegistrationActivity openRegistration(int sectionId) {
        // Reaches registration through a landing link, so the section id arrives as a real link
        // would deliver it.
        return open(shadowOf(openLink("https://example.invalid/landing/" + sectionId)).getNextStartedActivity(), RegistrationActivity.class);
    }

    private static void fill(Activity screen, String first, String last, String contact) {
        ((EditText) screen.findViewById(R.id.tidt_firstName)).setText(first);
        ((EditText) screen.findViewById(R.id.tidt_lastName)).setText(last);
        ((EditText) screen.findViewById(R.id.tidt_emailOrPhone)).setText(contact);
        // Sets all three fields and then presses Get started. Validation and the request both
        // follow the click.
        screen.findViewById(R.id.btnGetStarted).performClick();
    }

    @Test
    public void a6_registrationOpensTermsWithFormData_backGoesToSplash() {
        RegistrationActivity screen = openRegistration(21);
        fill(screen, "Ada", "Lovelace", "ada@example.org");
        Intent terms = waitForStart(screen);
        open(terms, TermsPrivacyActivity.class);
        // The terms screen receives the form's three values as PreFillFormData, with the fourth
        // field null.
        assertEquals(new PreFillFormData("Ada", "Lovelace", "ada@example.org", null), terms.getSerializableExtra(TermsPrivacyActivity.ARG_PRE_FILL_FORM_DATA));
        // The stub stored the email as the first entry of its registrations array.
        assertEquals("ada@example.org", stub.backend.data.getAsJsonArray("registrations").get(0).getAsJsonObject().get("email").getAsString());
        assertTrue(CandidateApplication.getAnalytics().getEvents().contains("product:REGISTRATION_SUCCESSFUL()"));
        assertTrue(screen.findViewById(R.id.btnGetStarted).isEnabled());

        screen.onBackPressed();
        // Back from registration starts the splash.
        open(shadowOf(screen).getNextStartedActivity(), SplashActivity.class);
    }

    @Test
    public void a6_fieldErrorsNotSupportedAndUnknownSection() {
        RegistrationActivity screen = openRegistration(21);
        // A single space counts as no first name. The empty last name and the empty contact each
        // get their own message.
        fill(screen, " ", "", "");
        assertEquals("Please enter your first name", error(screen, R.id.til_firstName));
        assertEquals("Please enter your last name", error(screen, R.id.til_lastName));
        assertEquals("Please enter a valid email", error(screen, R.id.til_emailOrPhone));
        ((EditText) screen.findViewById(R.id.tidt_firstName)).setText("A");
        // Editing the field clears its error at once.
        assertNull(error(screen, R.id.til_firstName));
        // the toggle asks for a phone number instead
        screen.findViewById(R.id.tvAlterEmailPhone).performClick();
        fill(screen, "Ada", "Lovelace", "ada@example.org");
        // After the toggle, the same email fails as a phone number, and the last name error is
        // gone because the field is now filled.
        assertEquals("Please enter a valid phone number", error(screen, R.id.til_emailOrPhone));
        assertNull(error(screen, R.id.til_lastName));
        shadowOf(Looper.getMainLooper()).idle();
        // Idling and then finding no POST /register shows that invalid input never reached the
        // backend.
        assertFalse(stub.backend.requests.contains("POST /register"));

        RegistrationActivity unsupported = openRegistration(23);
        fill(unsupported, "Ada", "Lovelace", "ada@example.org");
        View panel = unsupported.findViewById(R.id.layout_not_supported_register);
        // Section 23 leads to the not-supported panel, and closing it hides it.
        waitUntil(() -> panel.getVisibility() == View.VISIBLE);
        panel.findViewById(R.id.btnCloseButton).performClick();
        assertEquals(View.GONE, panel.getVisibility());

        RegistrationActivity unknown = openRegistration(99);
        fill(unknown, "Ada", "Lovelace", "ada@example.org");
        // Section 99 shows the toast, starts nothing, and leaves the button enabled.
        waitUntil(() -> "Invitation Not Found".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(unknown).getNextStartedActivity());
        assertTrue(unknown.findViewById(R.id.btnGetStarted).isEnabled());
    }

    /**
     * Depth-first search for the first RecyclerView under a view. It returns the view itself if
     * that view matches, and null when there is none.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static DialogFragment picker(CodeVerificationActivity screen) {
        // Idling runs a pending fragment transaction first. The result is the BuildPicker dialog,
        // or null when it is not shown.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("BuildPicker");
    }

    @Test
    public void a7_twoLogoTapsOpenPickerAndPickSwitchesBuild_oneTapDoesNot() throws InterruptedException {
        CodeVerificationActivity screen = Robolectric.buildActivity(CodeVerificationActivity.class).setup().get();
        View logo = screen.findViewById(R.id.iv_seltevex_logo);
        // A lone tap followed by a 1.2 s pause opens no picker.
        logo.performClick();
        Thread.sleep(1200);
        assertNull(picker(screen));

        // Two taps in quick succession open it.
        logo.performClick();
        logo.performClick();
        // the picker's third row: staging
        RecyclerView builds = findList(picker(screen).getDialog().getWindow().getDecorView());
        // A holder of view type 0 is created and bound to position 2 through the adapter, so the
        // row is built without relying on the list's own layout.
        RecyclerView.ViewHolder staging = builds.getAdapter().createViewHolder(builds, 0);
        builds.getAdapter().bindViewHolder(staging, 2);
        assertEquals("STAGING", ((TextView) staging.itemView).getText().toString());
        staging.itemView.performClick();
        // Picking staging changes the app component's base URL and ApiConfig's v4 URL, and it
        // dismisses the picker.
        assertEquals("https://apiv4-staging.vendor.example/", CandidateApplication.appComponent().getBaseUrl());
        assertEquals("https://apiv4-staging.main-backend.example/", ApiConfig.getV4BaseUrl());
        assertNull(picker(screen));
    }
}
