/*
 * Builds plain-text crash reports and writes each one to its own file under the app's files
 * directory. init stores the application context, the version and the header lines, and probes for
 * an external crash library by class name. isActive is true only after init, and only when the
 * probe has set DelegateProbe.loaded. CrashReportTask runs report and hands the resulting text to
 * the callback.
 */
package com.mobile.auth.crashcore;

import android.content.Context;
import android.util.Log;

import com.mobile.auth.crash.CrashCallback;
import com.mobile.auth.crash.VersionProvider;
import com.mobile.auth.delegate.AppContextHolder;
import com.mobile.auth.delegate.DelegateProbe;
import com.mobile.auth.gatewayauth.utils.ThrowableUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * 崩溃报告：生成报告，存到应用目录 auth_crash/ 下
 */
public class CrashCore {
    private static final String TAG = "CrashCore";

    public VersionProvider versionProvider;
    public CrashCallback callback;
    private Context context;
    private String version;
    private List<String> headers;

    /**
     * @param version SDK版本
     * @param sdkPackages 本SDK的包名前缀（CrashMonitor用）
     * @param ignoredPackages 忽略的包名前缀（CrashMonitor用）
     * @param headers 写在每份报告开头的附加信息
     */
    public void init(Context context, String version, List<String> sdkPackages, List<String> ignoredPackages, List<String> headers) {
        // The application context is kept so no Activity is held alive; report reads it, so report
        // must not run before init.
        this.context = context.getApplicationContext();
        this.version = version;
        this.headers = headers;
        AppContextHolder.context = this.context;
        // 探测崩溃SDK是否存在
        new DelegateProbe() {
            @Override
            public String getTargetClassName() {
                return "com.uc.crashsdk.export.CrashApi";
            }
        };
    }

    public boolean isActive() {
        // Boolean.TRUE.equals treats a null loaded flag as false.
        return context != null && Boolean.TRUE.equals(DelegateProbe.loaded);
    }

    // 生成并保存报告
    public synchronized String report(Thread thread, Throwable throwable, Map<String, String> map) {
        // synchronized keeps two crashing threads from writing at once. A versionProvider, when
        // set, takes the place of the version given to init.
        StringBuilder sb = new StringBuilder();
        sb.append("version: ").append(versionProvider != null ? versionProvider.getVersion() : version).append('\n');
        if (headers != null) {
            for (String h : headers) sb.append(h).append('\n');
        }
        sb.append("thread: ").append(thread == null ? "" : thread.getName()).append('\n');
        if (map != null) {
            for (Map.Entry<String, String> e : map.entrySet()) sb.append(e.getKey()).append('=').append(e.getValue()).append('\n');
        }
        sb.append(ThrowableUtils.getStackTrace(throwable));
        String report = sb.toString();
        File dir = new File(context.getFilesDir(), "auth_crash");
        // If the directory cannot be created, the report is still built and returned, just not
        // saved.
        if (dir.isDirectory() || dir.mkdirs()) {
            // Files are named by the current time in milliseconds, so two reports in the same
            // millisecond share a name and the later one overwrites the earlier.
            try (FileOutputStream out = new FileOutputStream(new File(dir, System.currentTimeMillis() + ".log"))) {
                out.write(report.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                Log.e(TAG, "save report: " + e.getMessage());
            }
        }
        return report;
    }

    public static class CrashReportTask implements Runnable {
        private final CrashCore core;
        private final Thread thread;
        private final Throwable throwable;
        private final Map<String, String> map;

        public CrashReportTask(CrashCore core, Thread thread, Throwable throwable, Map<String, String> map) {
            this.core = core;
            this.thread = thread;
            this.throwable = throwable;
            this.map = map;
        }

        @Override
        public void run() {
            String report = core.report(thread, throwable, map);
            if (core.callback != null) {
                core.callback.onCrash(report);
            }
        }
    }
}
