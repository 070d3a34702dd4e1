// Stand-in for the Jitsi Meet SDK's JitsiMeetActivity (the SDK is not served by any registry
// here; no conference server is rebuilt): the screen shows one conference view, joins what it
// is given and ends in onConferenceTerminated when the user leaves.
package org.jitsi.meet.sdk;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import java.util.Map;

public class JitsiMeetActivity extends FragmentActivity {
    private BaseReactView<JitsiMeetActivity> jitsiView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        jitsiView = new BaseReactView<>(this);
        setContentView(jitsiView);
        initialize();
    }

    /** Sets up and joins the conference; subclasses say which. */
    public void initialize() {
    }

    public BaseReactView<JitsiMeetActivity> getJitsiView() {
        return jitsiView;
    }

    public void join(JitsiMeetConferenceOptions options) {
        jitsiView.join(options);
    }

    /** Called when the conference has ended for this user. */
    public void onConferenceTerminated(Map<String, Object> data) {
        finish();
    }

    /** Back leaves the conference. */
    @Override
    public void onBackPressed() {
        jitsiView.leave();
    }
}
