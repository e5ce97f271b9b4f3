// Stand-in for the Linphone SDK (org.linphone.core, native SIP/audio engine not available here): the credentials of a SIP account (no server checks them here)
package org.linphone.core;

public class AuthInfo {

    private final String mUsername;

    AuthInfo(String username) {
        mUsername = username;
    }

    public String getUsername() {
        return mUsername;
    }
}
