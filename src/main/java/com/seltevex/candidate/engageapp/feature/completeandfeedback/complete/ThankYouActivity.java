/*
 * Shows a thank-you screen, records it as a screen view in the application's analytics, and can
 * start an in-app review request. Callers start it through Companion.start, which sets the
 * intent_show_review flag that onCreate checks. When the flag is set, a requester produces a
 * review task, and a launcher holding the requester and the complete and failure stages is
 * attached to that task as a listener. Back navigation clears the task and moves to another
 * screen.
 */
package com.seltevex.candidate.engageapp.feature.completeandfeedback.complete;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.seltevex.candidate.R;
import com.seltevex.candidate.engageapp.CandidateApplication;
import com.seltevex.candidate.engageapp.R$id;
import com.seltevex.candidate.engageapp.feature.landing.codeverification.CodeVerificationActivity;
import com.seltevex.candidate.engageapp.feature.splash.SplashActivity;

import kotlin.jvm.internal.Intrinsics;

import unnamed.AnalyticsScreen;
import unnamed.FakeReviewRequester;
import unnamed.NullChecks;
import unnamed.PlayReviewClient;
import unnamed.PlayReviewRequester;
import unnamed.ReviewExecutors;
import unnamed.ReviewFlowLauncher;
import unnamed.ReviewRequester;
import unnamed.ReviewStage;
import unnamed.ReviewTask;
import unnamed.TaskCompleteListener;
import unnamed.ThankYouClickListener;

public final class ThankYouActivity extends AppCompatActivity {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /**
         * context must not be null. showReview becomes the intent_show_review extra, which
         * onCreate reads with a default of false.
         */
        public final void start(Context context, boolean showReview) {
            if (context != null) {
                Intent intent = new Intent(context, ThankYouActivity.class);
                intent.putExtra("intent_show_review", showReview);
                context.startActivity(intent);
                return;
            }
            NullChecks.throwParameterIsNull("context");
            throw null;
        }
    }

    @Override
    public void onBackPressed() {
        // Two fixed strings decide between the splash screen and the code verification screen.
        // Either way, finishAffinity clears the task first and the target starts with CLEAR_TOP
        // and NEW_TASK.
        if (Intrinsics.areEqual("examplevendor", "examplepartner")) {
            finishAffinity();
            Intent intent = new Intent(this, SplashActivity.class);
            intent.putExtra("arg_redirect_playstore", false);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return;
        }
        finishAffinity();
        Intent codeIntent = new Intent(this, CodeVerificationActivity.class);
        codeIntent.putExtra("arg_redirect_playstore", false);
        codeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        codeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(codeIntent);
    }

    @Override
    public void onCreate(Bundle bundle) {
        ReviewRequester reviewRequester;
        super.onCreate(bundle);
        setContentView(R.layout.activity_thankyou);
        ((AppCompatTextView) findViewById(R$id.btnExit)).setOnClickListener(new ThankYouClickListener(this));
        CandidateApplication.Companion.getAnalytics().trackScreen(AnalyticsScreen.THANK_YOU_SCREEN, null);
        Intent intent = getIntent();
        // A missing Intent or a false or absent extra skips the review entirely; the analytics
        // event above is recorded either way.
        if (intent != null && intent.getBooleanExtra("intent_show_review", false)) {
            ReviewStage onComplete = ReviewStage.ON_COMPLETE;
            ReviewStage onFailure = ReviewStage.ON_FAILURE;
            // Two fixed strings choose between PlayReviewRequester and FakeReviewRequester.
            if (Intrinsics.areEqual("release", "release")) {
                PlayCoreDialogWrapperActivity.a(this);
                Context applicationContext = getApplicationContext();
                // Falls back to the activity itself if the application context is null.
                Context context = applicationContext == null ? this : applicationContext;
                reviewRequester = new PlayReviewRequester(new PlayReviewClient(context));
            } else {
                reviewRequester = new FakeReviewRequester(this);
            }
            ReviewTask reviewTask = reviewRequester.requestReviewFlow();
            // The launcher gets the same requester that produced the task, together with
            // ON_COMPLETE and ON_FAILURE.
            ReviewFlowLauncher launcher = new ReviewFlowLauncher(this, reviewRequester, onComplete, onFailure);
            // A null task raises NullPointerException through throw null before any listener is
            // attached.
            if (reviewTask == null) {
                throw null;
            }
            // The listener wraps the launcher and is paired with ReviewExecutors.DEFAULT.
            reviewTask.listeners.add(new TaskCompleteListener(ReviewExecutors.DEFAULT, launcher));
            reviewTask.flushListeners();
        }
    }
}
