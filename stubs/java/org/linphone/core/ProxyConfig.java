// Stand-in for the Linphone SDK (org.linphone.core, native SIP/audio engine not available here): a SIP account's registrar settings (identity, server address, register flag)
package org.linphone.core;

public class ProxyConfig {

    private Address mIdentity;
    private String mServerAddr;
    private boolean mRegister;

    ProxyConfig() {
    }

    public void setIdentityAddress(Address identity) {
        mIdentity = identity;
    }

    public Address getIdentityAddress() {
        return mIdentity;
    }

    public void setServerAddr(String serverAddr) {
        mServerAddr = serverAddr;
    }

    public String getServerAddr() {
        return mServerAddr;
    }

    public void enableRegister(boolean enable) {
        mRegister = enable;
    }

    public boolean registerEnabled() {
        return mRegister;
    }
}
