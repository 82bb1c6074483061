/*
 * Starts the app through ExampleApp, whose onCreate runs CrashSdk.init over whatever default
 * handler is installed. It then drives a Java crash and native dumps through that chain. A static
 * recorder is installed before the app starts and again after each test, so each app's init wraps
 * the recorder. The tests then check the files written under the log and files folders and what
 * reached the recorder.
 */
package com.yy.mobile.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.yy.mobile.util.VersionUtils;
import com.yy.mobile.util.log.LogUtil;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: ExampleApp runs CrashSdk.init on top of a recording handler, as an app's own would be.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class CrashSdkTest {
    private static final List<Throwable> handedOn = new ArrayList<>();
    private static final Thread.UncaughtExceptionHandler RECORDER = (thread, ex) -> handedOn.add(ex);
    private static Thread.UncaughtExceptionHandler original;

    private final Context app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void installRecorder() {
        original = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(RECORDER);
    }

    @After
    public void reinstallRecorder() {
        // Each test's app wraps the default handler again, so this resets the chain to just the
        // recorder for the next one.
        Thread.setDefaultUncaughtExceptionHandler(RECORDER);
    }

    @AfterClass
    public static void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(original);
    }

    static String read(File file) throws Exception {
        // Decodes with the platform's default charset.
        return new String(Files.readAllBytes(file.toPath()));
    }

    @Test
    public void javaCrashIsWrittenReportedAndHandedOn() throws Exception {
        // The activity is set up so the crash handler has an activity to record in
        // log_activity.txt.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IllegalStateException crash = new IllegalStateException("boom");

        // This is the handler that init put on top of RECORDER, so the call travels the whole
        // chain.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        String logDir = LogUtil.getLogDirPath();
        String uncaught = read(new File(logDir, "uncaught_exception.txt"));
        // (?s) lets .* cross lines. The entry is two newlines, a yyyy-MM-dd HH:mm:ss.SSS
        // timestamp, the exception and then its first stack frame.
        assertTrue(uncaught, uncaught.matches("(?s)\n\n\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} java.lang.IllegalStateException: boom\n\tat .*"));
        assertTrue(read(new File(logDir, "log_activity.txt")).contains(activity.toString()));
        File[] reports = new File(app.getFilesDir(), "crashreport").listFiles();
        // One report file, named by a random crash id, is written for this crash.
        assertEquals(1, reports.length);
        String report = read(reports[0]);
        assertTrue(report.contains("appId:yymobile\n"));
        // The "-5.0.1-SNAPSHOT" suffix comes from the VariantFlavor that ExampleApp sets.
        assertTrue(report.contains("appVersion:" + VersionUtils.getVersionName(app) + "-5.0.1-SNAPSHOT\n"));
        assertTrue(report.contains("extraLogFiles:[" + logDir + "/yymobile.txt, " + logDir + "/uncaught_exception.txt, "
                + app.getFilesDir() + "/medialogs/mediaSdk-trans.txt]"));
        assertEquals(List.of(crash), handedOn);
    }

    @Test
    public void nativeDumpsReachTheCallbackOnce() throws Exception {
        // Two one-byte .dmp files stand for native crashes; the scan hands each one to the
        // callback and renames it with a .reported suffix.
        File dumpDir = new File(app.getFilesDir(), "crashreport/native");
        dumpDir.mkdirs();
        File first = new File(dumpDir, "dump-1.dmp");
        File second = new File(dumpDir, "dump-2.dmp");
        Files.write(first.toPath(), new byte[]{1});
        Files.write(second.toPath(), new byte[]{2});
        // Clears the stored crash times so that the count checked later comes only from these two
        // dumps.
        CrashTimePrefs.getPrefs().putString("crash_time_info", "");

        CrashSdk.init(app);
        // The dump scan is posted to the main looper, so nothing is reported until the looper runs
        // its pending tasks.
        shadowOf(Looper.getMainLooper()).idle();

        File uncaughtFile = new File(LogUtil.getLogDirPath(), "uncaught_exception.txt");
        String uncaught = read(uncaughtFile);
        for (File dump : new File[]{first, second}) {
            // Each crash id is the dump's file name without ".dmp".
            assertTrue(uncaught, uncaught.contains(" Exception occurs at java.lang.Throwable: NativeCrashException : \ncrashId:"
                    + dump.getName().replace(".dmp", "") + "\ndumpFile:" + dump.getPath()));
        }
        // One crash time is recorded for each dump.
        assertEquals(2, CrashTimePrefs.getPrefs().getString("crash_time_info", "").split(",").length);
        // The dumps now end in .reported, so a second init and scan must leave the file unchanged.
        CrashSdk.init(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(uncaught, read(uncaughtFile));
    }
}
