// Stand-in for the UC crash SDK (com.uc.crashsdk.export.CrashApi): its upload service can't be had; it keeps the version info it is given.
package com.uc.crashsdk.export;

import android.os.Bundle;

public class CrashApi {
    private static final CrashApi instance = new CrashApi();
    private volatile Bundle versionInfo;

    public static CrashApi getInstance() {
        return instance;
    }

    public boolean updateVersionInfo(Bundle bundle) {
        versionInfo = new Bundle(bundle);
        return true;
    }
}
