/*
 * Collects a candidate's first name, last name and email or phone for the assessment section whose
 * id comes in as an intent extra, and drives the screen's progress, error and loading views.
 * onCreate reads the section id, inflates the layout and adds the locale and footer fragments
 * once. It then wires the click listeners, the text watchers and a delayed focus on the first-name
 * field. The static helpers take the activity and update its views through findCachedViewById,
 * which shares one lazily built id-to-view map with every other method. On tablets a
 * SoftInputHelper is created in onCreate and receives the pause, resume and destroy callbacks,
 * each guarded by the same resource flag.
 */
package com.seltevex.candidate.engageapp.feature.landing.registration;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.textfield.TextInputLayout;
import com.seltevex.candidate.R;
import com.seltevex.candidate.engageapp.CandidateApplication;
import com.seltevex.candidate.engageapp.core.BaseActivity;
import com.seltevex.candidate.engageapp.feature.splash.SplashActivity;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

import unnamed.AlterEmailPhoneClickListener;
import unnamed.AnalyticsScreen;
import unnamed.AppLocale;
import unnamed.ProviewUtilsKt;
import unnamed.AssessmentEvent;
import unnamed.CloseNotSupportedClickListener;
import unnamed.EditTextFocusRunnable;
import unnamed.EmailOrPhoneTextWatcher;
import unnamed.FirstNameTextWatcher;
import unnamed.FooterFragment;
import unnamed.GetStartedClickListener;
import unnamed.LastNameTextWatcher;
import unnamed.LoadingView;
import unnamed.LocaleDialog;
import unnamed.SelectLocaleFragment;
import unnamed.SoftInputHelper;
import unnamed.VerificationPresenter;
import unnamed.VerificationState;

public final class RegistrationActivity extends BaseActivity implements LoadingView, LocaleDialog.ISelectLocale {
    /**
     * Created only when the tablet resource flag is true; the lifecycle callbacks check the same
     * flag before touching it.
     */
    public SoftInputHelper softInputHelper;

    /**
     * Assessment section id from the arg_assessment_section_id extra, or -1 when that extra is
     * absent.
     */
    @Nullable
    public Integer sectionId;

    /**
     * Views found by findCachedViewById, keyed by resource id; the map is created on the first
     * lookup.
     */
    public HashMap<Integer, View> viewCache;

    /**
     * Removes the error text from all three input layouts.
     */
    public static final void clearErrors(RegistrationActivity activity) {
        TextInputLayout firstNameLayout = (TextInputLayout) activity.findCachedViewById(R.id.til_firstName);
        firstNameLayout.setError(null);
        TextInputLayout lastNameLayout = (TextInputLayout) activity.findCachedViewById(R.id.til_lastName);
        lastNameLayout.setError(null);
        TextInputLayout emailOrPhoneLayout = (TextInputLayout) activity.findCachedViewById(R.id.til_emailOrPhone);
        emailOrPhoneLayout.setError(null);
    }

    /**
     * Checks isLoading first, then isSuccess, then isError, so if several flags are set only the
     * first one applies; a state with none of them set changes nothing.
     */
    public static final void handleState(RegistrationActivity activity, VerificationState state) {
        if (state.isLoading) {
            // While loading, the progress bar shows and the get-started button is disabled so it
            // cannot be tapped again.
            ProgressBar progressBar = (ProgressBar) activity.findCachedViewById(R.id.progressBarGetStarted);
            ProviewUtilsKt.visible(progressBar);
            TextView getStartedButton = (AppCompatTextView) activity.findCachedViewById(R.id.btnGetStarted);
            getStartedButton.setEnabled(false);
        } else if (state.isSuccess) {
            ProviewUtilsKt.logEvent(activity, AssessmentEvent.REGISTRATION_SUCCESSFUL, null);
            Bundle bundle = new Bundle();
            // The VERIFIED event carries the public-link verification type; hideProgress then
            // hides the bar and re-enables the button.
            bundle.putString("verification_type", VerificationPresenter.LinkType.PUBLIC_LINK.value);
            ProviewUtilsKt.logEvent(activity, AssessmentEvent.VERIFIED, bundle);
            activity.hideProgress();
        } else if (state.isError) {
            // On error the button becomes usable again and the state's message is shown as a
            // toast.
            activity.hideProgress();
            ProviewUtilsKt.toast(activity, state.errorMessage);
        }
    }

    public static final void hideNotSupportedLayout(RegistrationActivity activity) {
        View notSupportedLayout = activity.findCachedViewById(R.id.layout_not_supported_register);
        ProviewUtilsKt.gone(notSupportedLayout);
    }

    public static final void finishLoading(RegistrationActivity activity) {
        activity.hideProgress();
    }

    /**
     * Opens this screen for the given section and finishes the calling activity, so a back press
     * does not return to the caller.
     */
    public static final void start(AppCompatActivity activity, int sectionId) {
        Intent intent = new Intent(activity, RegistrationActivity.class);
        intent.putExtra("arg_assessment_section_id", sectionId);
        activity.startActivity(intent);
        activity.finish();
    }

    /** Hides the progress bar and re-enables the "get started" button. */
    public final void hideProgress() {
        ProgressBar progressBar = (ProgressBar) findCachedViewById(R.id.progressBarGetStarted);
        ProviewUtilsKt.gone(progressBar);
        TextView getStartedButton = (AppCompatTextView) findCachedViewById(R.id.btnGetStarted);
        getStartedButton.setEnabled(true);
    }

    @Override
    public void showLoading() {
        // Shows the loading layout; checkNotNullExpressionValue throws if that view is not in the
        // inflated layout.
        View layoutDemoLoadingRegistration = findCachedViewById(R.id.layout_demo_loading_registration);
        Intrinsics.checkNotNullExpressionValue(layoutDemoLoadingRegistration, "layout_demo_loading_registration");
        ProviewUtilsKt.visible(layoutDemoLoadingRegistration);
    }

    @Override
    public void onLocaleSelected(AppLocale locale) {
        // Relaunches this activity's own intent with NEW_TASK and CLEAR_TASK, which clears the
        // task and builds the screen again; the same intent keeps its extras, including the
        // section id.
        setIntent(getIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        setIntent(getIntent().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
        startActivity(getIntent());
    }

    @Override
    public void hideLoading() {
        View layoutDemoLoadingRegistration = findCachedViewById(R.id.layout_demo_loading_registration);
        Intrinsics.checkNotNullExpressionValue(layoutDemoLoadingRegistration, "layout_demo_loading_registration");
        ProviewUtilsKt.gone(layoutDemoLoadingRegistration);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, finishAffinity closes this activity and those below it
        // with the same affinity, and SplashActivity is started in a new task with
        // arg_redirect_playstore set to false.
        super.onBackPressed();
        finishAffinity();
        Intent intent = new Intent(this, SplashActivity.class);
        intent.putExtra("arg_redirect_playstore", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate; getIntExtra returns -1 when the extra is missing, which the
        // check below treats as an error.
        this.sectionId = getIntent().getIntExtra("arg_assessment_section_id", -1);
        super.onCreate(savedInstanceState);
        // With no section id the user sees a contact-support toast and the activity is finished.
        if (this.sectionId != null && this.sectionId == -1) {
            String message = getString(R.string.something_went_wrong_contact_support);
            Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.somet…nt_wrong_contact_support)");
            ProviewUtilsKt.toast(this, message);
            finish();
        }
        setContentView(R.layout.layout_public_workflow_register);
        // The helper exists only on tablets, which matches the checks in onPause, onResume and
        // onDestroy.
        if (getResources().getBoolean(R.bool.tablet)) {
            this.softInputHelper = new SoftInputHelper(this);
        }
        // A screen restored from saved state gets these fragments back from the fragment manager.
        if (savedInstanceState == null) {
            FragmentTransaction localeTransaction = getSupportFragmentManager().beginTransaction();
            localeTransaction.add(R.id.container_select_locale_registration, new SelectLocaleFragment());
            // commitAllowingStateLoss lets the commit go through even if the activity state has
            // already been saved.
            localeTransaction.commitAllowingStateLoss();
            FragmentTransaction footerTransaction = getSupportFragmentManager().beginTransaction();
            footerTransaction.add(R.id.containerFooter, new FooterFragment());
            footerTransaction.commitAllowingStateLoss();
        }
        // The close button sits inside the not-supported layout, so it is found on that view
        // rather than through the cache.
        View notSupportedLayout = findCachedViewById(R.id.layout_not_supported_register);
        Intrinsics.checkNotNullExpressionValue(notSupportedLayout, "layout_not_supported_register");
        ((AppCompatButton) notSupportedLayout.findViewById(R.id.btnCloseButton)).setOnClickListener(new CloseNotSupportedClickListener(this));
        ((AppCompatTextView) findCachedViewById(R.id.btnGetStarted)).setOnClickListener(new GetStartedClickListener(this));
        AppCompatTextView alterEmailPhone = (AppCompatTextView) findCachedViewById(R.id.tvAlterEmailPhone);
        alterEmailPhone.setOnClickListener(new AlterEmailPhoneClickListener(alterEmailPhone, this));
        AppCompatEditText firstNameField = (AppCompatEditText) findCachedViewById(R.id.tidt_firstName);
        Intrinsics.checkNotNullExpressionValue(firstNameField, "tidt_firstName");
        // Posts the focus request on the field so it runs 200 ms later.
        firstNameField.postDelayed(new EditTextFocusRunnable(firstNameField), 200);
        ((AppCompatEditText) findCachedViewById(R.id.tidt_firstName)).addTextChangedListener(new FirstNameTextWatcher(this));
        ((AppCompatEditText) findCachedViewById(R.id.tidt_lastName)).addTextChangedListener(new LastNameTextWatcher(this));
        ((AppCompatEditText) findCachedViewById(R.id.tidt_emailOrPhone)).addTextChangedListener(new EmailOrPhoneTextWatcher(this));
        // Records a registration screen view on each creation, including the relaunch after a
        // locale change.
        CandidateApplication.Companion.getAnalytics().trackScreen(AnalyticsScreen.REGISTRATION_SCREEN, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Same tablet check as onCreate; on a tablet a missing helper throws rather than being
        // skipped.
        if (getResources().getBoolean(R.bool.tablet)) {
            SoftInputHelper helper = this.softInputHelper;
            if (helper != null) {
                helper.onDestroy();
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("softInputHelper");
                throw null;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getResources().getBoolean(R.bool.tablet)) {
            SoftInputHelper helper = this.softInputHelper;
            if (helper != null) {
                helper.onPause();
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("softInputHelper");
                throw null;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getResources().getBoolean(R.bool.tablet)) {
            SoftInputHelper helper = this.softInputHelper;
            if (helper != null) {
                helper.onResume();
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("softInputHelper");
                throw null;
            }
        }
    }

    /** Looks up a view by id, caching the result. */
    public View findCachedViewById(int id) {
        // The map is built on the first call.
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        // A view that is not found is stored as null, so it is looked up again on every later
        // call; found views stay cached for the activity's life because the map is never cleared.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
