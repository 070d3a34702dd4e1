/*
 * Joins a Jitsi Meet conference built from the launching intent's extras and, on leaving, sends
 * the candidate to the assessment completion screen. Back presses and conference termination both
 * raise an exit dialog. Through DialogClickListener, its buttons either rejoin via initialize or
 * leave via navigateToCompletion. The exitPending flag is shared with that listener: once it is
 * set, the next termination or exit tap goes straight to completion.
 */
package com.seltevex.candidate.engageapp.feature.live;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.seltevex.candidate.R;
import com.seltevex.candidate.engageapp.CandidateApplication;
import com.seltevex.candidate.engageapp.feature.completeandfeedback.complete.AssessmentCompleteActivity;

import java.net.URL;
import java.util.Map;

import org.jitsi.meet.sdk.BaseReactView;
import org.jitsi.meet.sdk.JitsiMeetActivity;
import org.jitsi.meet.sdk.JitsiMeetConferenceOptions;
import org.jitsi.meet.sdk.JitsiMeetUserInfo;

import kotlin.jvm.internal.Intrinsics;

import timber.log.Timber;

import unnamed.ProviewUtilsKt;
import unnamed.AssessmentEvent;

public final class MeetActivity extends JitsiMeetActivity {
    /**
     * Set once an exit or a termination has been seen; cleared when the user chooses to go back
     * and rejoin.
     */
    public boolean exitPending;
    /**
     * Value of the cValue extra, which is passed on to the completion screen; null when the extra
     * is absent.
     */
    public String accessToken;

    /**
     * Runs the default back handling and skips the exit dialog that onBackPressed shows.
     */
    public final void performBackPress() {
        super.onBackPressed();
    }

    @Override
    public void initialize() {
        String displayName;
        String accessToken = null;
        Bundle extras;
        try {
            JitsiMeetUserInfo userInfo = new JitsiMeetUserInfo();
            Intent intent = getIntent();
            // A missing intent, extras bundle or displayName falls back to an empty name.
            if (intent == null || (extras = intent.getExtras()) == null || (displayName = extras.getString("displayName")) == null) {
                displayName = "";
            }
            userInfo.setDisplayName(displayName);
            JitsiMeetConferenceOptions.Builder builder = new JitsiMeetConferenceOptions.Builder();
            Intent intent2 = getIntent();
            Bundle extras2 = intent2 != null ? intent2.getExtras() : null;
            // A missing serverUrl makes new URL(null) throw; the catch below logs it, shows a
            // toast and finishes.
            JitsiMeetConferenceOptions.Builder userInfo2 = builder.setServerURL(new URL(extras2 != null ? extras2.getString("serverUrl") : null));
            Intent intent3 = getIntent();
            Bundle extras3 = intent3 != null ? intent3.getExtras() : null;
            JitsiMeetConferenceOptions.Builder room = userInfo2.setRoom(extras3 != null ? extras3.getString("roomId") : null);
            Intent intent4 = getIntent();
            JitsiMeetConferenceOptions.Builder userInfo3 = room.setToken(intent4 != null ? intent4.getStringExtra("jwt") : null).setUserInfo(userInfo);
            JitsiMeetConferenceOptions options = userInfo3.build();
            BaseReactView jitsiView = getJitsiView();
            Intrinsics.checkNotNullExpressionValue(jitsiView, "jitsiView");
            // The listener is set before join so that conference events such as termination reach
            // this activity.
            jitsiView.setListener(this);
            join(options);
        } catch (Exception e) {
            Timber.e(e);
            Toast.makeText(this, getString(R.string.something_went_wrong_please_try_again), Toast.LENGTH_LONG).show();
            finish();
        }
        // The cValue extra is read even when joining failed above.
        Intent intent5 = getIntent();
        if (!(intent5 == null || (extras = intent5.getExtras()) == null)) {
            accessToken = extras.getString("cValue");
        }
        this.accessToken = accessToken;
    }

    public final void navigateToCompletion() {
        // Logs LIVE_COUNT on every call; with a token the completion screen opens in live-session
        // mode, otherwise the activity just finishes.
        CandidateApplication.Companion.getAnalytics().logProductEvent(AssessmentEvent.LIVE_COUNT, null);
        if (this.accessToken != null) {
            Intent intent = new Intent(this, AssessmentCompleteActivity.class);
            intent.putExtra("IntentScreenType", AssessmentCompleteActivity.ScreenType.LIVE_SESSION);
            intent.putExtra("IntentAccessToken", this.accessToken);
            startActivity(intent);
            finish();
            return;
        }
        finish();
    }

    public final void showExitDialog() {
        new AlertDialog.Builder(this).setMessage(getString(R.string.info_exit_live_session)).setPositiveButton(getString(R.string.go_back), new DialogClickListener(0, this)).setNegativeButton(getString(R.string.exit), new DialogClickListener(1, this)).show();
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void onConferenceTerminated(Map<String, Object> map) {
        // The first termination shows the exit dialog; a termination after an exit is already
        // pending goes to completion.
        if (this.exitPending) {
            navigateToCompletion();
            return;
        }
        this.exitPending = true;
        showExitDialog();
    }
}
