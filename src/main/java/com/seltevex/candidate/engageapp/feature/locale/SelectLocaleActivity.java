/*
 * Lets the user view and change the app language, and restarts this screen when a new locale is
 * picked. onCreate shows the current locale's display name, sets indexed click listeners on the
 * next button and the locale label, and records a screen view. onLocaleSelected is the callback
 * for LocaleDialog.ISelectLocale; it relaunches this activity's own intent in place of its current
 * task. The static storeLocaleIfMissing reads the key from the application's preferences. When no
 * locale is stored there, it writes the current language code to the preference file named by
 * CandidateApplication.PREFERENCES and logs the chosen language.
 */
package com.seltevex.candidate.engageapp.feature.locale;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.seltevex.candidate.R;
import com.seltevex.candidate.engageapp.CandidateApplication;
import com.seltevex.candidate.engageapp.core.BaseActivity;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

import timber.log.Timber;

import unnamed.AnalyticsScreen;
import unnamed.AppLocale;
import unnamed.AssessmentEvent;
import unnamed.IndexedClickListener;
import unnamed.LocaleDialog;
import unnamed.LocaleProvider;
import unnamed.ProviewUtilsKt;

public final class SelectLocaleActivity extends BaseActivity implements LocaleDialog.ISelectLocale {
    /**
     * Created on first lookup and filled lazily by findCachedViewById, keyed by view id.
     */
    public HashMap<Integer, View> viewCache;

    // Saves the current locale when none is stored yet and reports the chosen language.
    public static final void storeLocaleIfMissing(SelectLocaleActivity activity) {
        if (activity == null) {
            throw null;
        }
        // A missing key and an empty stored string both come back as the "" default, so either one
        // counts as not stored.
        if (Intrinsics.areEqual(CandidateApplication.Companion.getPreferences().getString(LocaleProvider.KEY_CURRENT_LOCALE, ""), "")) {
            SharedPreferences sharedPreferences = activity.getSharedPreferences(CandidateApplication.PREFERENCES, Context.MODE_PRIVATE);
            Intrinsics.checkNotNullExpressionValue(sharedPreferences, "context.getSharedPrefere\u2026    Context.MODE_PRIVATE)");
            AppLocale locale = new LocaleProvider(activity).getCurrentLocale();
            try {
                String languageCode = locale.languageCode;
                // A null language code skips the write, but the analytics event below is still
                // logged.
                if (languageCode != null) {
                    sharedPreferences.edit().putString(LocaleProvider.KEY_CURRENT_LOCALE, languageCode).apply();
                }
            } catch (Exception exception) {
                Timber.e(exception);
            }
            // A fresh provider is asked again after the write, so the logged display name reflects
            // the locale as it stands now.
            AppLocale currentLocale = new LocaleProvider(activity).getCurrentLocale();
            Bundle bundle = new Bundle();
            bundle.putString("chosen_language", currentLocale.displayName);
            ProviewUtilsKt.logEvent(activity, AssessmentEvent.CHOOSE_LANGUAGE, bundle);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_locale);
        TextView textView = (TextView) findCachedViewById(R.id.tvCurrentLocale);
        Intrinsics.checkNotNullExpressionValue(textView, "tvCurrentLocale");
        textView.setText(new LocaleProvider(this).getCurrentLocale().displayName);
        ((Button) findCachedViewById(R.id.btnNext)).setOnClickListener(new IndexedClickListener(0, this));
        ((TextView) findCachedViewById(R.id.tvCurrentLocale)).setOnClickListener(new IndexedClickListener(1, this));
        CandidateApplication.Companion.getAnalytics().trackScreen(AnalyticsScreen.SELECT_LANGUAGE_SCREEN, null);
    }

    /**
     * Calls findViewById only when the cache has no view for the id. A null result is stored, but
     * it is looked up again on the next call because get cannot tell it apart from a missing
     * entry.
     */
    public View findCachedViewById(int id) {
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

    @Override
    public void onLocaleSelected(AppLocale localeSelected) {
        // With FLAG_ACTIVITY_NEW_TASK and FLAG_ACTIVITY_CLEAR_TASK together, the existing task is
        // cleared before the relaunched activity starts, so the new copy replaces the task's
        // activities instead of stacking on them.
        setIntent(getIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        setIntent(getIntent().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
        startActivity(getIntent());
    }
}
