package com.seltevex.candidate.engageapp.feature.landing.codeverification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.textfield.TextInputLayout;
import com.seltevex.android.sdk.proview.config.Environment;
import com.seltevex.candidate.R;
import com.seltevex.candidate.engageapp.CandidateApplication;
import com.seltevex.candidate.engageapp.R$id;
import com.seltevex.candidate.engageapp.core.BaseActivity;
import com.seltevex.candidate.engageapp.feature.completeandfeedback.complete.AssessmentCompleteActivity;
import com.seltevex.android.sdk.proview.utils.exception.SeltevexException;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import io.reactivex.ObservableEmitter;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;

import unnamed.AnalyticsScreen;
import unnamed.AppLocale;
import unnamed.AssessmentEvent;
import unnamed.BuildChangeConsumer;
import unnamed.DemoModeHelper;
import unnamed.DemoSettings;
import unnamed.FooterFragment;
import unnamed.Item;
import unnamed.ItemAdapter;
import unnamed.ListSizePredicate;
import unnamed.LoadingView;
import unnamed.LocaleDialog;
import unnamed.LogoClickObservable;
import unnamed.LogoTapConsumer;
import unnamed.ProviewUtilsKt;
import unnamed.SelectLocaleFragment;
import unnamed.SoftInputHelper;
import unnamed.VerificationClickListener;
import unnamed.VerificationPresenter;
import unnamed.VerificationState;
import unnamed.VerificationTextWatcher;

public final class CodeVerificationActivity extends BaseActivity implements LoadingView, LocaleDialog.OnLocaleSelectedListener, ItemAdapter.OnItemClickListener {
    public static final CodeVerificationActivity.Companion Companion = new CodeVerificationActivity.Companion();
    public SoftInputHelper softInputHelper;
    public HashMap<Integer, View> viewCache;

    /**
     * Hides the demo loading overlay and re-enables verify before branching on the error.
     */
    public static final void handleVerificationError(CodeVerificationActivity activity, Throwable error) {
        View loadingView = activity.findCachedViewById(R$id.layout_demo_loading_verify);
        ProviewUtilsKt.gone(loadingView);
        activity.resetVerifyButton();
        if (error instanceof SeltevexException.VerificationException) {
            SeltevexException.VerificationException exception = (SeltevexException.VerificationException) error;
            SeltevexException.VerificationException.ErrorType type = exception.type;
            // NOT_SUPPORTED swaps the form for the not-supported layout. ALREADY_COMPLETED opens
            // the already-completed screen with a null access token. Every other reason shows its
            // message under the input.
            if (type != SeltevexException.VerificationException.ErrorType.NOT_SUPPORTED) {
                if (type != SeltevexException.VerificationException.ErrorType.ALREADY_COMPLETED) {
                    activity.showError(exception.getMessage());
                } else {
                    // The assessment has already been completed
                    AssessmentCompleteActivity.ScreenType screenType = AssessmentCompleteActivity.ScreenType.ALREADY_COMPLETED;
                    Intent intent = new Intent(activity, AssessmentCompleteActivity.class);
                    intent.putExtra("IntentScreenType", screenType);
                    intent.putExtra("IntentAccessToken", (String) null);
                    activity.startActivity(intent);
                }
            } else {
                Group verifyGroup = (Group) activity.findCachedViewById(R$id.group_verify);
                ProviewUtilsKt.gone(verifyGroup);
                View notSupportedLayout = activity.findCachedViewById(R$id.layout_not_supported);
                ProviewUtilsKt.visible(notSupportedLayout);
            }
        } else if (error != null) {
            String localizedMessage = error.getLocalizedMessage();
            if (localizedMessage != null) {
                activity.showError(localizedMessage);
            }
        }
    }

    public static final void renderVerificationState(CodeVerificationActivity activity, VerificationState state) {
        // Loading disables verify until a success or error state resets it. The error path goes
        // through showError, which also resets it.
        if (state.isLoading) {
            ProgressBar progressBar = (ProgressBar) activity.findCachedViewById(R$id.verifyProgressBar);
            ProviewUtilsKt.visible(progressBar);
            TextView verifyButton = (AppCompatTextView) activity.findCachedViewById(R$id.btnVerify);
            verifyButton.setEnabled(false);
        } else if (state.isSuccess) {
            activity.resetVerifyButton();
            Bundle bundle = new Bundle();
            // Success only resets the button and logs VERIFIED tagged with the verification-code
            // type. No navigation happens here.
            bundle.putString("verification_type", VerificationPresenter.LinkType.VERIFICATION_CODE.value);
            ProviewUtilsKt.logEvent(activity, AssessmentEvent.VERIFIED, bundle);
        } else if (state.isError) {
            activity.showError(state.errorMessage);
        }
    }

    /**
     * Shows the verify group and hides the not-supported layout, which reverses the NOT_SUPPORTED
     * branch in handleVerificationError.
     */
    public static final void showNotSupported(CodeVerificationActivity activity) {
        Group verifyGroup = (Group) activity.findCachedViewById(R$id.group_verify);
        ProviewUtilsKt.visible(verifyGroup);
        View notSupportedLayout = activity.findCachedViewById(R$id.layout_not_supported);
        ProviewUtilsKt.gone(notSupportedLayout);
    }

    /**
     * Publishes the API host and SDK environment that belong to the selected build.
     */
    @Override
    public void setBuildEnvironment(Item build) {
        // DEV selects the dev host, PROD the prod host and STAGING the staging host. Any other
        // entry throws NoWhenBranchMatchedException, so a new Item needs its own branch here.
        Pair<String, Environment> pair;
        if (build != Item.DEV) {
            if (build != Item.PROD) {
                if (build != Item.STAGING) {
                    throw new NoWhenBranchMatchedException();
                }
                pair = new Pair<>("apiv4-staging.vendor.example", Environment.STAGING);
            } else {
                pair = new Pair<>("apiv4.vendor.example", Environment.PRODUCTION);
            }
        } else {
            pair = new Pair<>("apiv4.vendor-dev.example", Environment.DEVELOPMENT);
        }
        // Each value is published only if its emitter is set. With neither emitter set, selecting
        // a build has no effect.
        ObservableEmitter<String> hostEmitter = DemoModeHelper.hostEmitter;
        if (hostEmitter != null) {
            hostEmitter.onNext(pair.getFirst());
        }
        ObservableEmitter<Environment> environmentEmitter = DemoModeHelper.environmentEmitter;
        if (environmentEmitter != null) {
            environmentEmitter.onNext(pair.getSecond());
        }
    }

    @Override
    public void showLoading() {
        // Posted to the UI thread so callers on any thread can show or hide the overlay.
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                View loadingView = CodeVerificationActivity.this.findCachedViewById(R$id.layout_demo_loading_verify);
                ProviewUtilsKt.visible(loadingView);
            }
        });
    }

    @Override
    public void restartActivity(AppLocale selectedLocale) {
        // Relaunches with this activity's own intent, so its extras are kept. addFlags ORs the
        // flags into those already set.
        setIntent(getIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        setIntent(getIntent().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
        startActivity(getIntent());
    }

    @Override
    public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                View loadingView = CodeVerificationActivity.this.findCachedViewById(R$id.layout_demo_loading_verify);
                ProviewUtilsKt.gone(loadingView);
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_verification);
        // softInputHelper exists only on tablets. onPause, onResume and onDestroy test the same
        // resource before using it, because otherwise it is null.
        if (getResources().getBoolean(R.bool.tablet)) {
            softInputHelper = new SoftInputHelper(this);
        }
        // A screen restored from saved state gets these fragments back from the fragment manager.
        // commitAllowingStateLoss lets these adds go through even after state is saved, at the
        // cost of losing them if that saved state is later restored.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container_select_locale, new SelectLocaleFragment())
                    .commitAllowingStateLoss();
            getSupportFragmentManager().beginTransaction().add(R.id.containerFooterVerify, new FooterFragment())
                    .commitAllowingStateLoss();
        }
        ((AppCompatTextView) findCachedViewById(R$id.btnVerify)).setOnClickListener(new VerificationClickListener(0, this));
        ((AppCompatTextView) findCachedViewById(R$id.tv_scan_qr)).setOnClickListener(new VerificationClickListener(1, this));
        // The close button is looked up inside the not-supported layout, not from the activity
        // root.
        View notSupportedLayout = findCachedViewById(R$id.layout_not_supported);
        ((AppCompatButton) notSupportedLayout.findViewById(R$id.btnCloseButton)).setOnClickListener(new VerificationClickListener(2, this));
        ((AppCompatEditText) findCachedViewById(R$id.tidt_verification)).addTextChangedListener(new VerificationTextWatcher(this));
        View verificationLayout = findCachedViewById(R$id.layout_verification);
        AppCompatImageView logoView = (AppCompatImageView) verificationLayout.findViewById(R$id.iv_seltevex_logo);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // Outside release builds with demo mode on, two logo clicks within one second are passed to the logo tap consumer
        if (!"release".equals(Item.PROD.value)) {
            if (DemoSettings.isDemoEnabled) {
                DemoModeHelper.buildChanges.getValue().subscribe(BuildChangeConsumer.INSTANCE);
                LogoClickObservable logoClicks = new LogoClickObservable(logoView);
                // Clicks are gathered in 1000 ms windows of at most two, on the computation
                // scheduler. The size-2 predicate then keeps only windows that reached two clicks.
                // Disposed with the screen, so the buffer's timer stops and lets go of the logo and
                // the fragment manager.
                addDisposable(logoClicks.buffer(1000L, TimeUnit.MILLISECONDS, 2).filter(new ListSizePredicate<>(2)).subscribe(new LogoTapConsumer<>(supportFragmentManager)));
            }
        }
        CandidateApplication.Companion.getAnalytics().isScreenLoadedFirstTime();
        CandidateApplication.Companion.getAnalytics().trackScreen(AnalyticsScreen.VERIFICATION_CODE_SCREEN, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Same tablet check as in onCreate, because softInputHelper is null on other devices.
        if (getResources().getBoolean(R.bool.tablet)) {
            softInputHelper.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getResources().getBoolean(R.bool.tablet)) {
            softInputHelper.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getResources().getBoolean(R.bool.tablet)) {
            softInputHelper.onResume();
        }
    }

    /**
     * Re-enables the verify button and shows the translated message as the input error.
     */
    public final void showError(String message) {
        // Resets the button first so the form is usable again whatever the message. The message is
        // translated before it becomes the input's error.
        resetVerifyButton();
        TextInputLayout verificationLayout = (TextInputLayout) findCachedViewById(R$id.til_verification);
        verificationLayout.setError(ProviewUtilsKt.toTranslatedErrorMessage(message, this));
    }

    /**
     * Hides the progress indicator and re-enables the verify button.
     */
    public final void resetVerifyButton() {
        ProgressBar progressBar = (ProgressBar) findCachedViewById(R$id.verifyProgressBar);
        ProviewUtilsKt.gone(progressBar);
        TextView verifyButton = (AppCompatTextView) findCachedViewById(R$id.btnVerify);
        verifyButton.setEnabled(true);
    }

    /**
     * Looks up a view by id, caching the result.
     */
    public View findCachedViewById(int id) {
        // The cache is created on first use. A null lookup is stored but reads as a miss, so it is
        // retried on each call.
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The caller's affinity is finished before the new screen starts, so back cannot reach
         * those activities.
         */
        public final void start(Context context, Activity activity, boolean redirectToPlayStore) {
            activity.finishAffinity();
            Intent intent = new Intent(context, CodeVerificationActivity.class);
            intent.putExtra("arg_redirect_playstore", redirectToPlayStore);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
