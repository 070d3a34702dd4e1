package com.seltevex.candidate.engageapp.core;

import android.content.Context;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import unnamed.LocaleProvider;

/**
 * Base of the app's screens: shows them in the stored language, disposes their subscriptions with
 * them and hands the deep-link parameters of their intent to routeDeepLink.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private final CompositeDisposable disposables = new CompositeDisposable();
    protected boolean sessionMode;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleProvider.applyLocale(newBase));
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    public void setSessionMode(boolean sessionMode) {
        this.sessionMode = sessionMode;
    }

    /** Reads the query parameters of the intent's link and routes them. */
    public void initDeepLinkHandling() {
        Map<String, Object> params = new HashMap<>();
        Uri data = getIntent() != null ? getIntent().getData() : null;
        if (data != null && data.isHierarchical()) {
            for (String name : data.getQueryParameterNames()) {
                params.put(name, data.getQueryParameter(name));
            }
        }
        routeDeepLink(params);
    }

    public void routeDeepLink(Map<String, Object> params) {
    }

    public void setupViews() {
    }

    public void handleDefaultRoute() {
        routeDeepLink(new HashMap<>());
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }
}
