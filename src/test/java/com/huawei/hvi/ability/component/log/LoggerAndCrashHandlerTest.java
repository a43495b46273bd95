/*
 * Tests Logger and the crash handler without first initialising Logger. The first test checks
 * three things: output falls back to the Android log as captured by Robolectric's ShadowLog,
 * output goes to an ILog injected through setOtherLogUtils, and getCurrentThrowableInfo keeps only
 * the most recent throwables. The second test installs the crash handler on a directory and reads
 * the report files back as text. Logger's state is static and shared, so the injected log is
 * removed again in a finally block.
 */
package com.huawei.hvi.ability.component.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;

import com.huawei.hvi.ability.util.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

/**
 * Logger without initialisation writes to the Android log, hands lines to an injected log,
 * keeps the last throwables; the crash handler writes reports with cause and extension info and
 * keeps earlier reports.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoggerAndCrashHandlerTest {
    @Test
    public void loggerFallsBackToAndroidLogAndKeepsRecentThrowables() {
        Logger.w("LogTest", "plain warning");
        // Fallback output appears at the Android level that matches the method (WARN for w), with
        // the message prefixed by "[tag] ".
        assertTrue(ShadowLog.getLogs().stream().anyMatch(
            item -> item.type == Log.WARN && item.msg.equals("[LogTest] plain warning")));

        List<String> injected = new ArrayList<>();
        Logger.setOtherLogUtils(new ILog() {
            @Override
            public void debug(String tag, String msg) {
                injected.add("D " + tag + " " + msg);
            }

            @Override
            public void info(String tag, String msg) {
                injected.add("I " + tag + " " + msg);
            }

            @Override
            public void warn(String tag, String msg) {
                injected.add("W " + tag + " " + msg);
            }

            @Override
            public void error(String tag, String msg) {
                injected.add("E " + tag + " " + msg);
            }
        });
        try {
            // Clearing first means the check below only sees output produced after the injection.
            ShadowLog.clear();
            Logger.i("LogTest", "to injected");
            assertEquals("I LogTest to injected", injected.get(0));
            assertFalse(ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains("to injected")));
        } finally {
            // Done in finally so that a failed assertion does not leave every later Logger call
            // redirected into this list.
            Logger.setOtherLogUtils(null);
        }

        Throwable last = null;
        // Seven errors give the worked case: only "error 2" to "error 6" stay, the head is the
        // oldest of these, and the fifth element is the last throwable logged.
        for (int i = 0; i < 7; i++) {
            last = new IllegalArgumentException("error " + i);
            Logger.e("LogTest", "failed", last);
        }
        Queue<Throwable> recent = Logger.getCurrentThrowableInfo();
        assertEquals(5, recent.size());
        assertEquals("error 2", recent.peek().getMessage());
        assertSame(last, new ArrayList<>(recent).get(4));
    }

    @Test
    public void crashReportHoldsCauseAndExtensionInfo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        File dir = new File(app.getFilesDir(), "f6crash");
        // A trailing separator is added to the directory. The extension-info function's text
        // appears in the report, and no crash listener is passed.
        Logger.initializeCrashHandler(dir.getPath() + "/", throwable -> "extra from app", null);

        RuntimeException crash = new RuntimeException("outer", new OutOfMemoryError("pthread_create failed"));
        // The files are listed straight after this call, so the report must already be written
        // when reportCrash returns.
        CrashHandler.getInstance().reportCrash(Thread.currentThread(), crash, "FirstCrash");

        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().startsWith("crash_"));
        String report = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(report.contains("Crash Type:FirstCrash"));
        assertTrue(report.contains("Name:outer"));
        assertTrue(report.contains("Extension Info:extra from app;"));
        // The OutOfMemoryError cause adds an OOMExceptionMonitor section in addition to the
        // "Caused by:" line.
        assertTrue(report.contains("OOMExceptionMonitor"));
        assertTrue(report.contains("Caused by:java.lang.OutOfMemoryError: pthread_create failed"));
        // Frames are written as "Stack N:" followed by the frame's toString, starting at the outer
        // exception's top frame.
        assertTrue(report.contains("Stack 0:" + crash.getStackTrace()[0]));

        // a second report right after keeps the first one
        CrashHandler.getInstance().reportCrash(null, new IllegalStateException("again"), "DuplicateCrash");
        StringBuilder all = new StringBuilder();
        // All files are concatenated, so the check holds whether the second report goes into a new
        // file or an existing one.
        for (File file : dir.listFiles()) {
            all.append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
        assertTrue(all.toString().contains("Crash Type:FirstCrash"));
        assertTrue(all.toString().contains("Crash Type:DuplicateCrash"));
    }
}
