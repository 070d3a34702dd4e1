/*
 * Checks the live interview activity, which gets its server URL, room, jwt, display name and
 * cValue from Intent extras. The start helper builds that Intent and sets the activity up; click
 * presses one button of the latest alert dialog and idles the main looper so the button's work has
 * run before the next assertion. One test follows a conference through join, leaving on its own,
 * rejoining and exiting to the completion screen; the other gives a server URL that does not
 * parse.
 */
package com.seltevex.candidate.engageapp.feature.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.seltevex.candidate.R;
import com.seltevex.candidate.engageapp.CandidateApplication;
import com.seltevex.candidate.engageapp.feature.completeandfeedback.complete.AssessmentCompleteActivity;

import org.jitsi.meet.sdk.JitsiMeetConferenceOptions;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job A18: the live interview screen. */
@RunWith(RobolectricTestRunner.class)
public class MeetActivityTest {

    /**
     * Only the server URL varies between tests; room, jwt, name and cValue are fixed so the tests
     * can check them on the joined conference and the next screen.
     */
    private static MeetActivity start(String serverUrl) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeetActivity.class)
                .putExtra("serverUrl", serverUrl).putExtra("roomId", "room-7").putExtra("jwt", "jwt-1")
                .putExtra("displayName", "Ada").putExtra("cValue", "tok-live");
        return Robolectric.buildActivity(MeetActivity.class, intent).setup().get();
    }

    private static void click(int button) {
        // button is one of the AlertDialog BUTTON_ constants, not a view id.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void a18_joinsLeavesAndExitsToLiveCompletion() {
        MeetActivity activity = start("https://localhost/meet");
        // conference holds the options of the last join, so the checks read exactly what was sent
        // to the conference view.
        JitsiMeetConferenceOptions joined = activity.getJitsiView().conference;
        assertEquals("https://localhost/meet", joined.serverURL.toString());
        assertEquals("room-7", joined.room);
        assertEquals("jwt-1", joined.token);
        assertEquals("Ada", joined.userInfo.displayName);

        // the conference ends by itself: go back rejoins
        activity.getJitsiView().leave();
        // Leaving without the user asking shows a dialog with info_exit_live_session, whose
        // positive button joins room-7 again.
        assertEquals(activity.getString(R.string.info_exit_live_session),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("room-7", activity.getJitsiView().conference.room);

        // back asks; exit leaves the conference and opens the completion screen of a live session
        activity.onBackPressed();
        // After back, the negative button is the exit choice: it opens AssessmentCompleteActivity
        // as LIVE_SESSION with cValue passed on as IntentAccessToken, finishes, and records an
        // analytics event containing LIVE_COUNT.
        click(AlertDialog.BUTTON_NEGATIVE);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AssessmentCompleteActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(AssessmentCompleteActivity.ScreenType.LIVE_SESSION, next.getSerializableExtra("IntentScreenType"));
        assertEquals("tok-live", next.getStringExtra("IntentAccessToken"));
        assertTrue(activity.isFinishing());
        assertTrue(CandidateApplication.Companion.getAnalytics().getEvents().toString().contains("LIVE_COUNT"));
    }

    @Test
    public void a18_badServerUrlShowsErrorAndFinishes() {
        // A string that is not a URL makes the activity show the generic error toast and finish
        // during setup.
        MeetActivity activity = start("not a url");
        assertEquals(activity.getString(R.string.something_went_wrong_please_try_again), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
