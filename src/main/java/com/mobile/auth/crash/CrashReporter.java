/*
 * Wraps a crash core and a crash monitor behind one shared instance: init builds and starts both,
 * and the setters and report calls then forward to them. Calls made before init find null fields,
 * so they do nothing and isActive returns false. Version updates and manual reports reach the
 * crash API only when the delegate probe has recorded its target class as loadable.
 */
package com.mobile.auth.crash;

import android.content.Context;
import android.os.Bundle;

import com.mobile.auth.crashcore.CrashCore;
import com.mobile.auth.crashcore.CrashMonitor;
import com.mobile.auth.delegate.DelegateProbe;
import com.uc.crashsdk.export.CrashApi;

import java.util.List;
import java.util.Map;

public class CrashReporter {
    public static volatile CrashReporter instance;

    public CrashCore crashCore;
    public CrashMonitor crashMonitor = null;

    public static CrashReporter getInstance() {
        if (instance == null) {
            synchronized (CrashReporter.class) {
                if (instance == null) {
                    instance = new CrashReporter();
                }
            }
        }
        return instance;
    }

    public void init(Context context, String version, List<String> sdkPackages, List<String> ignoredPackages, List<String> headers) {
        crashCore = new CrashCore();
        crashCore.init(context, version, sdkPackages, ignoredPackages, headers);

        // If an earlier init left a monitor with a handler, that handler becomes the process
        // default before the new monitor replaces it and starts.
        if (crashMonitor != null && crashMonitor.handler != null) {
            Thread.setDefaultUncaughtExceptionHandler(crashMonitor.handler);
        }

        crashMonitor = new CrashMonitor(crashCore, sdkPackages, ignoredPackages);
        crashMonitor.start();
    }

    public void setVersionProvider(final VersionProvider provider) {
        if (crashCore != null) {
            crashCore.versionProvider = provider;
            final Bundle bundle = new Bundle();
            if (crashCore.versionProvider != null) {
                // With no provider, the bundle is sent empty.
                bundle.putString("mVersion", crashCore.versionProvider.getVersion());
            }

            if (DelegateProbe.loaded) {
                CrashApi.getInstance().updateVersionInfo(bundle);
            }

        }
    }

    /**
     * Both parts get the same callback, and each is skipped if it has not been created yet.
     */
    public void setCallback(CrashCallback callback) {
        if (crashMonitor != null) {
            crashMonitor.callback = callback;
        }
        if (crashCore != null) {
            crashCore.callback = callback;
        }
    }

    public void reportException(Thread thread, Throwable throwable, Map<String, String> map) {
        if (crashCore != null && DelegateProbe.loaded) {
            // The report runs on a new thread, so the caller does not wait for it.
            new Thread(new CrashCore.CrashReportTask(crashCore, thread, throwable, map)).start();
        }
    }

    public boolean isActive() {
        return crashCore == null ? false : crashCore.isActive();
    }
}
