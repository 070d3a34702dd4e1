/*
 * Routes an incoming link to the next screen. onCreate sets the layout, starts deep-link handling
 * and logs a screen view. routeDeepLink then chooses by the link path. An invite path with a
 * non-empty "c" query value runs verification in the background and hands each state and error to
 * consumer objects on the main thread. A path containing "/landing" opens registration for the
 * numeric section id found in the path. Any other path clears the task and opens the
 * code-verification screen. The static helpers take the activity as an argument, so they can be
 * called from outside it.
 */
package com.seltevex.candidate.engageapp.feature.landing.deeplink;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.seltevex.candidate.R;
import com.seltevex.candidate.engageapp.core.BaseActivity;
import com.seltevex.candidate.engageapp.feature.completeandfeedback.complete.AssessmentCompleteActivity;
import com.seltevex.candidate.engageapp.feature.landing.codeverification.CodeVerificationActivity;
import com.seltevex.candidate.engageapp.feature.landing.registration.RegistrationActivity;
import com.seltevex.candidate.engageapp.feature.section.unsupportedsection.UnsupportedSectionActivity;
import com.seltevex.candidate.engageapp.feature.splash.SplashActivity;
import com.seltevex.android.sdk.proview.utils.exception.SeltevexException;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import unnamed.AnalyticsScreen;
import unnamed.AssessmentEvent;
import unnamed.DeepLinkErrorConsumer;
import unnamed.DeepLinkStateConsumer;
import unnamed.ProviewUtilsKt;
import unnamed.VerificationPresenter;

public final class DeepLinkActivity extends BaseActivity  {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deep_link);
        initDeepLinkHandling();

        ProviewUtilsKt.logEvent(this, AnalyticsScreen.DEEP_LINK_SCREEN, null);
    }

    @Override
    public void setupViews() {
        handleDefaultRoute();
    }

    @Override
    public void routeDeepLink(Map<String, Object> map) {
        // The base routing runs first; this method then reads the link from the intent that
        // started the activity, not from the map.
        super.routeDeepLink(map);
        Uri data = getIntent().getData();
        String path = data != null ? data.getPath() : null;
        // The path must match exactly, so "/assessment/invite/" or a differently cased path falls
        // through to the later branches.
        if (Intrinsics.areEqual(path, "/assessment/invite")) {
            String code;
            try {
                // A missing "c" parameter, or any exception while reading the query, such as from
                // a non-hierarchical URI, leaves the code empty.
                if (data.getQueryParameterNames().contains("c")) {
                    code = data.getQueryParameter("c");
                } else {
                    code = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
                code = "";
            }
            // An empty or null code starts nothing, and this activity stays open with no
            // navigation.
            if (code != null && code.length() != 0) {
                // Verification runs on the io scheduler and its results are observed on the main
                // thread. The subscription is registered with addDisposable.
                addDisposable(Observable.create(new VerificationPresenter(code, this, false)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new DeepLinkStateConsumer(this), new DeepLinkErrorConsumer(this)));
            }
        } else if (path == null || !path.contains("/landing")) {
            if (!Intrinsics.areEqual("vendor", "client")) {
                // finishAffinity closes this activity and those below it in the task. CLEAR_TOP
                // with NEW_TASK then starts the code screen as the root of a fresh stack.
                finishAffinity();
                Intent intent = new Intent(this, CodeVerificationActivity.class);
                intent.putExtra("arg_redirect_playstore", false);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                finishAffinity();
                Intent intent = new Intent(this, SplashActivity.class);
                intent.putExtra("arg_redirect_playstore", false);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } else {
            // Split the path by "/"; the third part holds the section id
            List<String> segments = StringsKt.split(path, new String[]{"/"}, false, 0);
            // A third part that is missing or not a decimal integer names no section: the code
            // screen opens, as for any other link.
            int sectionId;
            try {
                // For "/landing/42" the parts are "", "landing" and "42", so sectionId is 42.
                // "/landing" alone yields only two parts and reaches the catch.
                sectionId = Integer.parseInt(segments.get(2));
            } catch (IndexOutOfBoundsException | NumberFormatException e) {
                CodeVerificationActivity.Companion.start(this, this, false);
                return;
            }
            Intent intent = new Intent(this, RegistrationActivity.class);
            intent.putExtra("arg_assessment_section_id", sectionId);
            startActivity(intent);
            // Only the registration branch calls finish(); the fallback in the catch leaves this
            // activity to whatever CodeVerificationActivity.start does.
            finish();
        }
    }

    /**
     * Logs a VERIFIED event tagged with the private-link verification type.
     */
    public static final void logVerified(DeepLinkActivity deepLinkActivity) {
        Bundle bundle = new Bundle();
        bundle.putString("verification_type", VerificationPresenter.LinkType.PRIVATE_LINK.value);
        ProviewUtilsKt.logEvent(deepLinkActivity, AssessmentEvent.VERIFIED, bundle);
    }

    /**
     * Only the toast paths finish this activity. The NOT_SUPPORTED and ALREADY_COMPLETED paths
     * start a new screen and leave this one in place.
     */
    public static final void handleVerificationError(DeepLinkActivity deepLinkActivity, Throwable error) {
        if (error instanceof SeltevexException.VerificationException) {
            SeltevexException.VerificationException verificationException = (SeltevexException.VerificationException) error;
            // NOT_SUPPORTED opens the unsupported-section screen, ALREADY_COMPLETED the
            // already-completed screen, and any other type shows the message.
            SeltevexException.VerificationException.ErrorType type = verificationException.type;
            if (type == SeltevexException.VerificationException.ErrorType.NOT_SUPPORTED) {
                deepLinkActivity.startActivity(new Intent(deepLinkActivity, UnsupportedSectionActivity.class));
            } else if (type != SeltevexException.VerificationException.ErrorType.ALREADY_COMPLETED) {
                ProviewUtilsKt.toast(deepLinkActivity, verificationException.getMessage());
                deepLinkActivity.finish();
            } else {
                AssessmentCompleteActivity.ScreenType screenType = AssessmentCompleteActivity.ScreenType.ALREADY_COMPLETED;
                Intent intent = new Intent(deepLinkActivity, AssessmentCompleteActivity.class);
                intent.putExtra("IntentScreenType", screenType);
                // The access-token extra is set explicitly to null, so the completed screen
                // receives the key with no token.
                intent.putExtra("IntentAccessToken", (String) null);
                deepLinkActivity.startActivity(intent);
            }
        } else {
            // A null error, or one with no localized message, shows nothing, but the activity
            // still finishes.
            if (error != null) {
                String localizedMessage = error.getLocalizedMessage();
                if (localizedMessage != null) {
                    ProviewUtilsKt.toast(deepLinkActivity, localizedMessage);
                }
            }
            deepLinkActivity.finish();
        }
    }
}
