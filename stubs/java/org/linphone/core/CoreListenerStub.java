// Stand-in for the Linphone SDK (org.linphone.core, native SIP/audio engine not available here): a CoreListener with empty callbacks
package org.linphone.core;

/**
 * Only two callbacks exist here; Linphone's CoreListenerStub has an empty body for every
 * CoreListener callback.
 */
public class CoreListenerStub implements CoreListener {

    @Override
    public void onCallStateChanged(Core core, Call call, Call.State state, String message) {
    }

    @Override
    public void onRegistrationStateChanged(Core core, ProxyConfig cfg, RegistrationState state, String message) {
    }
}
