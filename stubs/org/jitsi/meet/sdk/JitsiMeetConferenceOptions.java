// Stand-in for the Jitsi Meet SDK's conference options and their builder.
package org.jitsi.meet.sdk;

import java.net.URL;

public class JitsiMeetConferenceOptions {
    public final URL serverURL;
    public final String room;
    public final String token;
    public final JitsiMeetUserInfo userInfo;

    private JitsiMeetConferenceOptions(Builder builder) {
        serverURL = builder.serverURL;
        room = builder.room;
        token = builder.token;
        userInfo = builder.userInfo;
    }

    /**
     * Holds only server, room, token and user info; the SDK's builder also sets feature flags and
     * start-muted states.
     */
    public static class Builder {
        private URL serverURL;
        private String room;
        private String token;
        private JitsiMeetUserInfo userInfo;

        public Builder setServerURL(URL serverURL) {
            this.serverURL = serverURL;
            return this;
        }

        public Builder setRoom(String room) {
            this.room = room;
            return this;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public Builder setUserInfo(JitsiMeetUserInfo userInfo) {
            this.userInfo = userInfo;
            return this;
        }

        public JitsiMeetConferenceOptions build() {
            return new JitsiMeetConferenceOptions(this);
        }
    }
}
