// Stand-in for the Jitsi Meet SDK's conference view: it keeps the conference it joined and tells
// its listener when that conference is left.
package org.jitsi.meet.sdk;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public class BaseReactView<L extends JitsiMeetActivity> extends FrameLayout {
    private L listener;
    /** The conference joined, or null when none is. */
    public JitsiMeetConferenceOptions conference;

    public BaseReactView(Context context) {
        super(context);
    }

    public void setListener(L listener) {
        this.listener = listener;
    }

    public void join(JitsiMeetConferenceOptions options) {
        conference = options;
    }

    public void leave() {
        Map<String, Object> data = new HashMap<>();
        if (conference != null) {
            data.put("url", conference.serverURL + "/" + conference.room);
        }
        conference = null;
        if (listener != null) {
            listener.onConferenceTerminated(data);
        }
    }
}
