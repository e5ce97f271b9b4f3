// Stand-in for the Linphone SDK (org.linphone.core, native SIP/audio engine not available here): the parameters of a call (its recording file)
package org.linphone.core;

public class CallParams {

    private String mRecordFile;

    CallParams() {
    }

    public void setRecordFile(String path) {
        mRecordFile = path;
    }

    public String getRecordFile() {
        return mRecordFile;
    }
}
