// Stand-in for the Linphone SDK (org.linphone.core, native SIP/audio engine not available here): the factory of cores, addresses and auth infos
package org.linphone.core;

public class Factory {

    private static Factory sInstance;

    public static synchronized Factory instance() {
        if (sInstance == null) {
            sInstance = new Factory();
        }
        return sInstance;
    }

    // 配置文件与 Context 在替身里不用
    public Core createCore(String configPath, String factoryConfigPath, Object systemContext) {
        return new Core();
    }

    public Address createAddress(String addr) {
        return new Address(addr);
    }

    public AuthInfo createAuthInfo(String username, String userid, String passwd, String ha1,
                                   String realm, String domain) {
        return new AuthInfo(username);
    }
}
