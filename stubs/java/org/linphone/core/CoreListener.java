// Stand-in for the Linphone SDK (org.linphone.core, native SIP/audio engine not available here): the core's call and registration callbacks
package org.linphone.core;

public interface CoreListener {

    void onCallStateChanged(Core core, Call call, Call.State state, String message);

    void onRegistrationStateChanged(Core core, ProxyConfig cfg, RegistrationState state, String message);
}
