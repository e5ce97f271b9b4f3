// Stand-in for the Linphone SDK (org.linphone.core, native SIP/audio engine not available here): one call, its state, duration (seconds since connected, on the app's SystemClock) and recording file
package org.linphone.core;

import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

public class Call {

    public enum State {
        Idle, OutgoingInit, OutgoingProgress, OutgoingRinging, OutgoingEarlyMedia,
        Connected, StreamsRunning, End, Released, Error
    }

    private final Core mCore;
    private final Address mRemoteAddress;
    private final CallParams mParams;
    private final CallLog mCallLog;
    private State mState = State.Idle;
    private ErrorInfo mErrorInfo = new ErrorInfo(0, "");
    private long mConnectedAt;
    private long mEndedAt;
    boolean terminated;

    Call(Core core, Address remoteAddress, CallParams params, CallLog callLog) {
        mCore = core;
        mRemoteAddress = remoteAddress;
        mParams = params;
        mCallLog = callLog;
    }

    public State getState() {
        return mState;
    }

    public Address getRemoteAddress() {
        return mRemoteAddress;
    }

    public CallParams getParams() {
        return mParams;
    }

    public CallLog getCallLog() {
        return mCallLog;
    }

    public ErrorInfo getErrorInfo() {
        return mErrorInfo;
    }

    // 接通后的秒数
    public int getDuration() {
        if (mConnectedAt == 0) {
            return 0;
        }
        long end = mEndedAt > 0 ? mEndedAt : SystemClock.elapsedRealtime();
        return (int) ((end - mConnectedAt) / 1000);
    }

    // 挂断：End 然后 Released
    public void terminate() {
        if (terminated || mState == State.Released || mState == State.Error) {
            return;
        }
        terminated = true;
        mCore.notifyCallState(this, State.End, "Call terminated", 0);
        mCore.notifyCallState(this, State.Released, "Call released", 0);
    }

    // 由 Core 在主线程投递状态时调用
    void setState(State state, ErrorInfo errorInfo) {
        if (state == State.Connected) {
            mConnectedAt = SystemClock.elapsedRealtime();
            createRecordFile();
        } else if ((state == State.End || state == State.Error || state == State.Released)
                && mConnectedAt > 0 && mEndedAt == 0) {
            mEndedAt = SystemClock.elapsedRealtime();
        }
        if (errorInfo != null) {
            mErrorInfo = errorInfo;
        }
        mState = state;
    }

    // 接通时建立（空的）录音文件
    private void createRecordFile() {
        String path = mParams.getRecordFile();
        if (path == null) {
            return;
        }
        File file = new File(path);
        file.getParentFile().mkdirs();
        try {
            // Only an empty file is made at Connected; the Linphone SDK writes the recorded audio
            // into this file.
            file.createNewFile();
        } catch (IOException e) {
            // 建不了文件就没有录音
        }
    }
}
