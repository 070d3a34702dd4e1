/*
 * onCreate copies every intent extra into a map and hands it to onConfigReceived, which subclasses
 * may override and which by default stores it in configuration. Subclasses implement
 * onNavigationReady and call navigateToNextScreen, which starts one of the store, language or code
 * screens.
 */
package com.seltevex.candidate.engageapp.base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.seltevex.candidate.engageapp.CandidateApplication;
import com.seltevex.candidate.engageapp.core.BaseActivity;
import com.seltevex.candidate.engageapp.feature.landing.codeverification.CodeVerificationActivity;
import com.seltevex.candidate.engageapp.feature.locale.SelectLocaleActivity;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppLocale;
import unnamed.LocaleProvider;

/**
 * The app's start: hands the launch configuration (the intent's extras) to onConfigReceived, and
 * once the subclass is ready opens the next screen: the store page when arg_redirect_playstore is
 * set, the language choice while no language is stored, else the code screen.
 */
public abstract class BaseSplashActivity extends BaseActivity {
    /**
     * Starts empty, so it is non-null even when no extras came in or onConfigReceived is
     * overridden without storing them.
     */
    protected Map<String, Object> configuration = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<String, Object> config = new HashMap<>();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                config.put(key, extras.get(key));
            }
        }
        onConfigReceived(config);
    }

    public void onConfigReceived(Map<String, Object> config) {
        this.configuration = config;
    }

    public abstract void onNavigationReady();

    public void navigateToNextScreen() {
        if (getIntent().getBooleanExtra("arg_redirect_playstore", false)) {
            // The market URI opens the store app; when no app can handle it, the store web page
            // opens instead.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        } else if (AppLocale.values().length > 1
                && CandidateApplication.getPreferences().getString(LocaleProvider.KEY_CURRENT_LOCALE, "").isEmpty()) {
            // Shown only when more than one AppLocale exists and no locale is stored, or an empty
            // one is; with a single locale this screen is skipped.
            startActivity(new Intent(this, SelectLocaleActivity.class));
        } else {
            startActivity(new Intent(this, CodeVerificationActivity.class));
        }
        // The splash finishes after any branch, so back from the next screen does not return to
        // it.
        finish();
    }
}
