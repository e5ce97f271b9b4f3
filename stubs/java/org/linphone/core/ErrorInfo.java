// Stand-in for the Linphone SDK (org.linphone.core, native SIP/audio engine not available here): why a call failed (SIP code and reason phrase)
package org.linphone.core;

public class ErrorInfo {

    private final int mProtocolCode;
    private final String mPhrase;

    ErrorInfo(int protocolCode, String phrase) {
        mProtocolCode = protocolCode;
        mPhrase = phrase;
    }

    public int getProtocolCode() {
        return mProtocolCode;
    }

    public String getPhrase() {
        return mPhrase;
    }
}
