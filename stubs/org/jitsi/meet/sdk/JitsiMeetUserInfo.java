// Stand-in for the Jitsi Meet SDK's user info of a conference participant.
package org.jitsi.meet.sdk;

public class JitsiMeetUserInfo {
    public String displayName;

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
