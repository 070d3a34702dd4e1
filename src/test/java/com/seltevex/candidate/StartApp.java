/*
 * Starts the stub backend, points the candidate app's component at it, and opens the splash
 * activity under Robolectric, printing its visible texts. It then advances the main looper two
 * seconds and, if the splash started another activity, builds that one with the same intent and
 * prints it too. Printing walks each decor view recursively.
 */
package com.seltevex.candidate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltevex.candidate.engageapp.CandidateApplication;
import com.seltevex.candidate.engageapp.feature.splash.SplashActivity;
import com.seltevex.stubbackend.StubBackend;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start (README): the stub backend on loopback, then the launcher activity under
 * Robolectric; prints each screen shown (activity and visible texts) until the splash hands on.
 * Not a test: its name keeps it out of the test run; run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The port comes from the stub.backend.port system property. When the property is unset it
        // is 0, which means any free port.
        StubBackend backend = StubBackend.fromDataFile().start(Integer.getInteger("stub.backend.port", 0));
        CandidateApplication.appComponent().setBaseUrl(backend.baseUrl());
        System.out.println("Stub backend on " + backend.baseUrl());
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print(splash);
        // Two seconds of main-looper time let the splash's delayed hand-off run. A null intent
        // means the splash started nothing, and only the splash is printed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next != null) {
            // The target class is loaded by name and built with the captured intent, so its extras
            // reach the new activity.
            print(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get());
        }
        backend.stop();
    }

    private static void print(Activity activity) {
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden view is skipped together with its whole subtree.
        if (!view.isShown()) {
            return;
        }
        // A TextView prints its text, or its hint in brackets if the text is empty. An ImageView
        // prints its id's resource entry name.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            System.out.println("  [" + ((TextView) view).getHint() + "]");
        } else if (view instanceof ImageView) {
            System.out.println("  (image " + view.getResources().getResourceEntryName(view.getId()) + ")");
        }
        if (view instanceof ViewGroup) {
            // Children are visited in index order, so output follows the layout depth-first.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
