/*
 * Checks the crash module's rules one class at a time: the upload version chosen by the SPDT
 * flavor, the crash-time window that turns on safe mode, the uncaught-exception handler's path for
 * a missing native library, and the log bridge's level filter. Each test changes shared process
 * state, such as the default handler, the flavor, a singleton or the app's flags. It then puts
 * that state back, in @After or in a finally block.
 */
package com.yy.mobile.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import com.unionyy.mobile.spdt.SpdtRuntime;
import com.unionyy.mobile.spdt.annotation.FixedFlavor;
import com.unionyy.mobile.spdt.annotation.VariantFlavor;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.log.LogManager;
import com.yy.mobile.util.log.LogUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The crash module's rules, each through its own class that applies it.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Captured when each test instance is made, so restore() can undo any handler that the code
     * under test installs as the default.
     */
    private final Thread.UncaughtExceptionHandler originalHandler = Thread.getDefaultUncaughtExceptionHandler();
    /**
     * Saved so that a test that switches flavors cannot change the flavor that later tests see.
     */
    private final Object appFlavor = SpdtRuntime.getFlavor();

    @Before
    public void startApp() {
        // LogUtil.getLogDirPath and the other folder lookups read this context, so it must be set
        // before any test touches the log folder.
        AppConfig.getInstance().setAppContext(app);
    }

    @After
    public void restore() {
        Thread.setDefaultUncaughtExceptionHandler(originalHandler);
        SpdtRuntime.setFlavor(appFlavor);
    }

    private String uploadVersion() {
        // getImpl makes a new factory and implementation on each call, so a flavor set just before
        // this call decides the version.
        return SpdtRuntime.getImpl(CrashSdk.CrashUploadVersion.class).getVersion(app);
    }

    @Test
    public void uploadVersionFollowsTheFlavor() {
        // Robolectric's package info supplies the versionName that the variant version starts
        // with.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "7.2.0";
        SpdtRuntime.setFlavor(new FixedFlavor());
        // The fixed flavor's string does not contain the versionName set above, and its trailing
        // space is part of the expected value.
        assertEquals("1.0.16-2164-PUBLICMAVEN ", uploadVersion());
        SpdtRuntime.setFlavor(new VariantFlavor());
        assertEquals("7.2.0-5.0.1-SNAPSHOT", uploadVersion());
        // A flavor object of neither class gets the variant result, so the variant form is the
        // fallback.
        SpdtRuntime.setFlavor(new Object());
        assertEquals("7.2.0-5.0.1-SNAPSHOT", uploadVersion());
    }

    @Test
    public void thirdCrashWithinFiveMinutesTurnsOnSafeMode() throws Exception {
        // Swaps the holder's instance for one built now through the declared no-argument
        // constructor; the finally block puts the old one back.
        CrashTimePrefs appPrefs = CrashTimePrefs.CrashPrefsHolder.instance;
        Constructor<CrashTimePrefs> constructor = CrashTimePrefs.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        CrashTimePrefs.CrashPrefsHolder.instance = constructor.newInstance();
        try {
            SharedPreferences prefs = app.getSharedPreferences("crash_frequence_check_pref", Context.MODE_PRIVATE);
            long now = System.currentTimeMillis();
            // The three times are 400 s, 301 s and 1 s ago. Only the last of these falls inside
            // the five-minute (300000 ms) window.
            prefs.edit().putString("crash_time_info", (now - 400000) + "," + (now - 301000) + "," + (now - 1000)).commit();

            CrashFrequencyGuard.recordCrashTime();
            // The two old entries are dropped, and the 1 s entry plus the new one leave 2.
            assertEquals(2, prefs.getString("crash_time_info", "").split(",").length);
            // The default of true means this passes only if false was actually stored.
            assertFalse(prefs.getBoolean("show_safe_mode", true));
            CrashFrequencyGuard.recordCrashTime();
            // The third time within the window stores true; the default of false again means it
            // must have been written.
            assertTrue(prefs.getBoolean("show_safe_mode", false));
        } finally {
            CrashTimePrefs.CrashPrefsHolder.instance = appPrefs;
        }
    }

    @Test
    public void unsatisfiedLinkErrorListsTheFolderStartsAFullLogAfreshAndIsHandedOn() throws Exception {
        // Creates an empty libcrash.so in a folder handed to the handler, which is expected to log
        // it as "find so:libcrash.so".
        File soDir = new File(app.getFilesDir(), "lib");
        soDir.mkdirs();
        new File(soDir, "libcrash.so").createNewFile();
        File uncaughtFile = new File(LogUtil.getLogDirPath(), "uncaught_exception.txt");
        uncaughtFile.getParentFile().mkdirs();
        // 2097153 bytes is 2 MiB plus one. After the crash the file starts with the new entry, so
        // an oversized file is rewritten rather than appended to.
        Files.write(uncaughtFile.toPath(), new byte[2097153]);
        List<Throwable> handedOn = new ArrayList<>();

        UnsatisfiedLinkError error = new UnsatisfiedLinkError("libcrash.so");
        // The lambda stands in for the handler that was there before, so this checks that the
        // error is passed on.
        new UncaughtCrashHandler((thread, ex) -> handedOn.add(ex), soDir).uncaughtException(Thread.currentThread(), error);

        assertEquals(List.of(error), handedOn);
        // LogUtil sends every line to android.util.Log, which ShadowLog records by tag.
        assertTrue(ShadowLog.getLogsForTag("CrashHandler").stream().anyMatch(line -> line.msg.equals("find so:libcrash.so")));
        String uncaught = CrashSdkTest.read(uncaughtFile);
        assertTrue(uncaught, uncaught.startsWith("\n\n") && uncaught.contains("java.lang.UnsatisfiedLinkError: libcrash.so"));
    }

    @Test
    public void bridgeDropsVerboseAndDebugInAReleaseApp() throws Exception {
        // With FLAG_DEBUGGABLE cleared, AppConfig.isDebuggable is false and the app reads as a
        // release build.
        app.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        String[] logFile = new String[1];
        // A one-element array holds the path, because the lambda cannot assign a local variable.
        LogManager.getInstance().addLogPathListener(path -> logFile[0] = path);
        CrashLogBridge bridge = new CrashLogBridge();

        bridge.verbose("CrashReport", "verbose line");
        bridge.debugWithThrowable("CrashReport", "debug line", new RuntimeException());
        bridge.errorWithThrowable("CrashReport", "error line", new RuntimeException("upload"));
        // LogUtil buffers file writes, so the file must be flushed before it is read.
        LogUtil.flush();

        String log = CrashSdkTest.read(new File(logFile[0]));
        // A throwable's stack trace follows the message on the next line.
        assertTrue(log, log.contains("E/CrashReport: error line\njava.lang.RuntimeException: upload"));
        assertFalse(log.contains("verbose line") || log.contains("debug line"));
    }
}
