/*
 * Hosts session fragments in the sectionContainer view and drives the session's first step. On
 * first creation it calls next on the interview session, and fragments then arrive through
 * showFragment. With no session it restarts the splash screen in a new task instead. Exiting
 * closes every activity in the task and opens the splash screen with "arg_redirect_playstore"
 * false. It then clears the session component.
 */
package com.seltevex.candidate.engageapp.core;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.seltevex.candidate.R;
import com.seltevex.candidate.engageapp.CandidateApplication;
import com.seltevex.candidate.engageapp.core.session.states.BaseState;
import com.seltevex.candidate.engageapp.feature.splash.SplashActivity;

import unnamed.InterviewSession;

/**
 * Default Activity for routing session fragments
 */
public final class SessionActivity extends BaseStateActivity {

    @Override
    public void finishBeforeNavigation() {
        finish();
    }

    @Override
    public void showFragment(Fragment fragment, BaseState state) {
        if (fragment == null) {
            throw new NullPointerException("fragment is null!");
        }
        if (state == null) {
            throw new NullPointerException("state is null!");
        }
        // Allowing state loss avoids an exception when a state arrives after onSaveInstanceState,
        // at the cost that this swap may not survive a restore.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.sectionContainer, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void exitSession()
    {
        // Closing the whole task first, together with CLEAR_TOP and NEW_TASK, leaves the splash
        // screen as the only activity.
        finishAffinity();
        Intent intent = new Intent(this, SplashActivity.class);
        intent.putExtra("arg_redirect_playstore", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        CandidateApplication.getSessionComponent().clear();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a session the splash screen is started, but this method still goes on to set the
        // layout before returning.
        if (CandidateApplication.getInterviewSession() == null)
        {
            finishAffinity();
            Intent intent = new Intent(this, SplashActivity.class);
            intent.putExtra("arg_redirect_playstore", false);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        setContentView(R.layout.activity_session);
        setSessionMode(true);
        CandidateApplication.getActivityHolder().currentActivity = this;
        // On recreation the fragment manager restores the shown fragment, so calling next again
        // would skip a step; it is called only on first creation.
        if (savedInstanceState == null)
        {
            InterviewSession interviewSession = CandidateApplication.getInterviewSession();
            if (interviewSession == null) {
                return;
            }
            interviewSession.next();
        }
    }

    @Override
    public void onError(final Throwable error) {

    }
}
