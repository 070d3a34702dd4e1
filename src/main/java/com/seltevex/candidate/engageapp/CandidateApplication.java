package com.seltevex.candidate.engageapp;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import com.seltevex.android.sdk.proview.SeltevexProview;
import com.seltevex.android.sdk.proview.config.Environment;
import com.seltevex.candidate.R;

import timber.log.Timber;
import unnamed.ActivityHolder;
import unnamed.Analytics;
import unnamed.AppComponent;
import unnamed.DemoSettings;
import unnamed.InterviewSession;
import unnamed.RootRouter;
import unnamed.SessionComponent;

/**
 * The app: holds the app component (API client and repositories), analytics, the preferences and
 * the current activity. Java reads them through Companion, Kotlin through the static getters.
 */
public class CandidateApplication extends Application {
    public static final String PREFERENCES = "SeltevexCandidate";
    public static final Companion Companion = new Companion();
    public static CandidateApplication instance;
    public static AppComponent appComponent;
    private static Analytics analytics;
    private static final ActivityHolder activityHolder = new ActivityHolder();
    private static final SessionComponent sessionComponent = new SessionComponent();
    /** The screen or presenter the session navigates from. */
    public static final RootRouter rootRouter = new RootRouter();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        if (Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }
        analytics = new Analytics();
        // The API base URL is a setting: the system property seltevex.api.url, else the resource.
        appComponent = new AppComponent(System.getProperty("seltevex.api.url", getString(R.string.candidate_api_base_url)));
        // Demo mode (the code screen's build switch) is a setting too: the system property seltevex.demo.
        DemoSettings.isDemoEnabled = Boolean.getBoolean("seltevex.demo");
        // The proctoring SDK: its backend by environment, log trees, upload services, result receivers.
        SeltevexProview.init(this, (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0, Environment.PRODUCTION);
    }

    public static CandidateApplication getInstance() {
        return instance;
    }

    public static AppComponent appComponent() {
        return appComponent;
    }

    public static Analytics getAnalytics() {
        return analytics;
    }

    public static SharedPreferences getPreferences() {
        return instance.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static ActivityHolder getActivityHolder() {
        return activityHolder;
    }

    public static SessionComponent getSessionComponent() {
        return sessionComponent;
    }

    /** The running assessment session, if any. */
    public static InterviewSession getInterviewSession() {
        return sessionComponent.getInterviewSession();
    }

    public static final class Companion {
        private Companion() {
        }

        public CandidateApplication getInstance() {
            return instance;
        }

        public AppComponent getAppComponent() {
            return appComponent;
        }

        public Analytics getAnalytics() {
            return analytics;
        }

        public SharedPreferences getPreferences() {
            return CandidateApplication.getPreferences();
        }

        public ActivityHolder getActivityHolder() {
            return activityHolder;
        }

        public SessionComponent getSessionComponent() {
            return sessionComponent;
        }

        public InterviewSession getInterviewSession() {
            return CandidateApplication.getInterviewSession();
        }
    }
}
