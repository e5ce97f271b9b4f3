// Stand-in for the Linphone SDK (org.linphone.core, native SIP/audio engine not available here): the log of a call (call id, start date in seconds)
package org.linphone.core;

public class CallLog {

    private final String mCallId;
    private final long mStartDate;

    CallLog(String callId, long startDate) {
        mCallId = callId;
        mStartDate = startDate;
    }

    public String getCallId() {
        return mCallId;
    }

    public long getStartDate() {
        return mStartDate;
    }
}
