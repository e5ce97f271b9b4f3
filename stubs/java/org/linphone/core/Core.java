// Stand-in for the Linphone SDK (org.linphone.core, native SIP/audio engine not available here): registration and outgoing calls once started, every state change posted to the main Looper, remote answers after network-like delays on the looper clock; no audio, no network
package org.linphone.core;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Core {

    private static final String NO_ACCOUNT = "未配置SIP账号";
    // 远端回应的耗时（毫秒）：注册结果、呼叫进展、接通、呼叫失败
    private static final long REGISTER_DELAY = 1000, PROGRESS_DELAY = 300, CONNECT_DELAY = 1500, ERROR_DELAY = 2000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<CoreListener> mListeners = new ArrayList<>();
    private final List<Call> mCalls = new ArrayList<>();
    private final List<AuthInfo> mAuthInfos = new ArrayList<>();
    private final List<ProxyConfig> mProxyConfigs = new ArrayList<>();
    private ProxyConfig mDefaultProxyConfig;
    private boolean mMicEnabled = true;
    private int mCallCount;
    private boolean mStarted;

    Core() {
    }

    // 启动后注册和呼叫才有进展
    public void start() {
        mStarted = true;
    }

    // 停止：还没投递的状态都丢掉
    public void stop() {
        // Only the posted notifications are dropped here, and calls stay in the list in whatever
        // state they reached, whereas Linphone's own stop terminates ongoing calls.
        mStarted = false;
        mHandler.removeCallbacksAndMessages(null);
    }

    public void addListener(CoreListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(CoreListener listener) {
        mListeners.remove(listener);
    }

    public void addAuthInfo(AuthInfo info) {
        mAuthInfos.add(info);
    }

    public void clearAllAuthInfo() {
        mAuthInfos.clear();
    }

    public ProxyConfig createProxyConfig() {
        return new ProxyConfig();
    }

    public int addProxyConfig(ProxyConfig cfg) {
        // Any config is accepted and 0 is always returned, unlike Linphone, which returns -1 for a
        // config it rejects.
        mProxyConfigs.add(cfg);
        return 0;
    }

    public void setDefaultProxyConfig(ProxyConfig cfg) {
        mDefaultProxyConfig = cfg;
    }

    public ProxyConfig getDefaultProxyConfig() {
        return mDefaultProxyConfig;
    }

    public void clearProxyConfig() {
        mProxyConfigs.clear();
        mDefaultProxyConfig = null;
    }

    // 注册：没有完整账号（身份、服务器、密码）时失败，否则 Progress 然后 Ok
    public void refreshRegisters() {
        if (mProxyConfigs.isEmpty()) {
            // With no proxy config, Failed is posted for a new empty config, where Linphone has
            // nothing to refresh and reports nothing.
            notifyRegistrationState(new ProxyConfig(), RegistrationState.Failed, NO_ACCOUNT, REGISTER_DELAY);
            return;
        }
        for (ProxyConfig cfg : mProxyConfigs) {
            if (!cfg.registerEnabled()) {
                continue;
            }
            if (!hasAccount(cfg)) {
                notifyRegistrationState(cfg, RegistrationState.Failed, NO_ACCOUNT, REGISTER_DELAY);
                continue;
            }
            // Registration succeeds as long as an auth info carries the identity's username; no
            // password goes to any server.
            notifyRegistrationState(cfg, RegistrationState.Progress, "Registration in progress", 0);
            notifyRegistrationState(cfg, RegistrationState.Ok, "Registration successful", REGISTER_DELAY);
        }
    }

    public CallParams createCallParams(Call call) {
        return new CallParams();
    }

    // 呼出：有账号时 OutgoingInit、OutgoingProgress、Connected；没有账号时 OutgoingInit、Error、Released
    public Call inviteWithParams(String url, CallParams params) {
        ProxyConfig cfg = mDefaultProxyConfig;
        boolean routable = cfg != null && hasAccount(cfg);
        String uri = url.startsWith("sip:") || !routable
                ? url : "sip:" + url + "@" + cfg.getIdentityAddress().getDomain();
        String callId = "call-" + (++mCallCount) + "-" + System.currentTimeMillis();
        Call call = new Call(this, new Address(uri), params,
                new CallLog(callId, System.currentTimeMillis() / 1000));
        mCalls.add(call);
        notifyCallState(call, Call.State.OutgoingInit, "Starting outgoing call", 0);
        if (routable) {
            notifyCallState(call, Call.State.OutgoingProgress, "Outgoing call in progress", PROGRESS_DELAY);
            // A routable call stops at Connected and never reaches OutgoingRinging or
            // StreamsRunning, both of which Linphone reports.
            notifyCallState(call, Call.State.Connected, "Connected", CONNECT_DELAY);
        } else {
            notifyCallState(call, Call.State.Error, NO_ACCOUNT, ERROR_DELAY);
            notifyCallState(call, Call.State.Released, "Call released", ERROR_DELAY);
        }
        return call;
    }

    public Call[] getCalls() {
        return mCalls.toArray(new Call[0]);
    }

    public int getCallsNb() {
        return mCalls.size();
    }

    public Call getCurrentCall() {
        return mCalls.isEmpty() ? null : mCalls.get(mCalls.size() - 1);
    }

    public boolean micEnabled() {
        return mMicEnabled;
    }

    public void enableMic(boolean enable) {
        // Only the flag changes; this stub has no microphone to mute.
        mMicEnabled = enable;
    }

    private boolean hasAccount(ProxyConfig cfg) {
        Address identity = cfg.getIdentityAddress();
        if (identity == null || identity.getUsername().isEmpty() || identity.getDomain().isEmpty()
                || cfg.getServerAddr() == null || cfg.getServerAddr().isEmpty()) {
            return false;
        }
        for (AuthInfo info : mAuthInfos) {
            if (identity.getUsername().equals(info.getUsername())) {
                return true;
            }
        }
        return false;
    }

    // 延时 delay 毫秒投递到主线程（同一时刻的按投递顺序）
    void notifyCallState(final Call call, final Call.State state, final String message, long delay) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 没有启动、已释放的通话、已挂断通话的非结束状态不再投递
                if (!mStarted || call.getState() == Call.State.Released
                        || (call.terminated && state != Call.State.End && state != Call.State.Released)) {
                    return;
                }
                call.setState(state, state == Call.State.Error ? new ErrorInfo(0, message) : null);
                if (state == Call.State.Released) {
                    mCalls.remove(call);
                }
                for (CoreListener listener : new ArrayList<>(mListeners)) {
                    listener.onCallStateChanged(Core.this, call, state, message);
                }
            }
        }, delay);
    }

    private void notifyRegistrationState(final ProxyConfig cfg, final RegistrationState state,
                                         final String message, long delay) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mStarted) {
                    return;
                }
                for (CoreListener listener : new ArrayList<>(mListeners)) {
                    listener.onRegistrationStateChanged(Core.this, cfg, state, message);
                }
            }
        }, delay);
    }
}
