/*
 * Tests CrashReporter: it is inactive until init, a version provider set later replaces the
 * version passed to init, reportException hands the report text to the callback, and one report
 * file is left in files/auth_crash. The default uncaught exception handler is saved first and
 * restored in finally, so later tests run with the handler that was there before.
 */
package com.mobile.auth;

import android.app.Application;
import android.content.Context;

import com.mobile.auth.crash.CrashReporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

// 崩溃上报：初始化、版本、回调、报告落盘
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrashReporterTest {

    @Test
    public void reportsExceptionWithVersionToCallback() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        try {
            CrashReporter reporter = new CrashReporter();
            assertFalse(reporter.isActive());
            reporter.init(context, "1.0", Arrays.asList("com.mobile.auth"), Collections.<String>emptyList(),
                    Arrays.asList("app: haige"));
            assertTrue(reporter.isActive());
            // The provider's "2.0" replaces the "1.0" given to init, which the report text must
            // show.
            reporter.setVersionProvider(() -> "2.0");
            CompletableFuture<String> report = new CompletableFuture<>();
            reporter.setCallback(report::complete);
            reporter.reportException(Thread.currentThread(), new IllegalStateException("boom"),
                    Collections.singletonMap("scene", "login"));
            // Blocks until the callback delivers the report, for at most 5 seconds.
            String text = report.get(5, TimeUnit.SECONDS);
            // The extra map appears as "scene=login" and the init line "app: haige" is copied into
            // the report.
            assertTrue(text, text.contains("version: 2.0") && text.contains("app: haige")
                    && text.contains("scene=login") && text.contains("boom"));
            // Exactly one report file must exist after one report.
            assertEquals(1, new File(context.getFilesDir(), "auth_crash").list().length);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
    }
}
