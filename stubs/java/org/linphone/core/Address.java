// Stand-in for the Linphone SDK (org.linphone.core, native SIP/audio engine not available here): a SIP address (sip:user@domain:port)
package org.linphone.core;

public class Address {

    private final String mUri;

    Address(String uri) {
        mUri = uri;
    }

    public String getUsername() {
        int start = mUri.startsWith("sip:") ? 4 : 0;
        int at = mUri.indexOf('@');
        return at < 0 ? mUri.substring(start) : mUri.substring(start, at);
    }

    public String getDomain() {
        int at = mUri.indexOf('@');
        if (at < 0) {
            return "";
        }
        String host = mUri.substring(at + 1);
        int colon = host.indexOf(':');
        return colon < 0 ? host : host.substring(0, colon);
    }
}
