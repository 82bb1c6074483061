/*
 * Sets up crash reporting for the app. init reports the app version, installs UncaughtCrashHandler
 * ahead of CrashReport, configures and starts CrashReport, and points it at extra log files once
 * the log path is known. It then registers a callback that counts each crash, writes native
 * crashes to uncaught_exception.txt and feeds CrashFrequencyGuard. Any throwable thrown during
 * setup is logged and not rethrown, and the callback is registered even when setup fails. The
 * version string comes from whichever CrashUploadVersion implementation the generated factory
 * chooses for the current flavor.
 */
package com.yy.mobile.crash;

import android.content.Context;

import com.unionyy.mobile.spdt.annotation.SpdtActual;
import com.unionyy.mobile.spdt.annotation.SpdtExpect;
import com.unionyy.mobile.spdt.annotation.VariantFlavor;
import com.unionyy.mobile.spdt.annotation.FixedFlavor;
import com.unionyy.mobile.spdt.SpdtRuntime;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.uniondif.AppIdConfig;
import com.yy.mobile.util.log.LogPathListener;
import com.yy.mobile.util.log.LogManager;
import com.yy.mobile.util.log.LogUtil;
import com.yy.mobile.util.ChannelUtils;
import com.yy.mobile.util.CommonUtils;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.VersionUtils;
import com.yy.sdk.crashreport.CrashReport;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;

public class CrashSdk {
    public static final String TAG = "CrashSdk";

    public static void init(Context context) {
        // SpdtRuntime resolves the interface through the generated factory, so the flavor decides
        // the version format.
        String version = SpdtRuntime.getImpl(CrashUploadVersion.class).getVersion(context);
        CrashReport.setAppVersion(version);

        HashMap<String, String> properties = new HashMap<>();

        try {
            // The constructor registers itself as the default handler and keeps the previous
            // default as its delegate. It is built before CrashReport.init runs, so the delegate
            // is whatever handler was installed at this point.
            new UncaughtCrashHandler(Thread.getDefaultUncaughtExceptionHandler(),
                    context.getFilesDir());
            CrashReport.init(new CrashReport.Builder()
                            .setContext(context)
                            .setAppId(AppIdConfig.getInstance().getAppId())
                            .setChannel(ChannelUtils.getChannel(context))
                            .setLogger(new CrashLogBridge())
                            .setProcessName(CommonUtils.getProcessName(context)));
            CrashReport.startMonitor(context);
            // The map is still empty here, so no extra key-value pairs are attached.
            CrashReport.setExtraInfo(properties);
            try {
                LogManager.getInstance().addLogPathListener(new LogPathListener() {
                    @Override
                    public final void onLogPathReady(String logFilePath) {
                        LogUtil.info("CrashSdkHelper", "log path:" + logFilePath);
                        String mediaCrashLogDir = AppConfig.getInstance().getCrashDirPath();
                        String mediaSdkTransLogPath = AppConfig.getInstance().getMediaLogDirPath() + File.separator + "mediaSdk-trans.txt";
                        // Attaches three files to each report: the current log file,
                        // uncaught_exception.txt in the crash directory, and mediaSdk-trans.txt in
                        // the media log directory.
                        CrashReport.setExtraLogFiles(
                                new String[]{logFilePath, mediaCrashLogDir + File.separator + "uncaught_exception.txt",
                                        mediaSdkTransLogPath});
                    }
                });
            } catch (Throwable e) {
                LogUtil.printThrowable("CrashSdkHelper", e);
            }
        } catch (Throwable e) {
            LogUtil.printThrowable("CrashSdkHelper", e);
        }

        CrashReport.setCrashCallback(new CrashReport.CrashCallback() {
            @Override
            public void onCrashGenerated(String crashId, boolean isNativeCrash, String dumpFile, String extra1, String extra2) {
                LogUtil.error(TAG, "crashCallback crashId:" + crashId + " isNativeCrash:" + isNativeCrash + " dumpFile:" + dumpFile);
                // Native crashes are counted with code 3 and Java crashes with code 2. Only native
                // crashes are also appended to uncaught_exception.txt, because Java ones are
                // written there by UncaughtCrashHandler.
                if (isNativeCrash) {
                    // Native 崩溃
                    CrashStats.onCrash(3, null);
                    writeNativeCrashToLog(crashId, dumpFile);
                } else {
                    CrashStats.onCrash(2, null);
                }
                // 记录崩溃时间，判断是否需要进入安全模式
                CrashFrequencyGuard.recordCrashTime();
            }

            @Override
            public void onUploadStateChanged(String stage, boolean isSuccess, String crashId, String stateLog, String status) {

            }

            @Override
            public void onUploadResult(boolean result, String stage, String status, String msg) {

            }
        });
    }

    /**
     * Appends a timestamped record naming the crash id and dump file to uncaught_exception.txt in
     * the log directory. If the timestamp cannot be formatted, the record is still written without
     * a time.
     */
    private static void writeNativeCrashToLog(String crashId, String dumpFile) {
        String xTime = "";
        try {
            Calendar current = Calendar.getInstance();
            current.setTimeInMillis(System.currentTimeMillis());
            // In the pattern, kk is the hour of day from 1 to 24.
            xTime = CommonUtils.getDateFormat("yyyy-MM-dd kk:mm:ss.SSS").format(current.getTime());
        } catch (Throwable th) {
            LogUtil.error(TAG, "writeNativeCrashToLog");
        }
        if (xTime == null) {
            xTime = "";
        }
        try {
            String nativeCrashInfo = new StringBuilder().append(" Exception occurs at java.lang.Throwable: NativeCrashException : ").append("\ncrashId:").append(crashId)
                    .append("\ndumpFile:").append(dumpFile).toString();
            File crashFile = new File(LogUtil.getLogDirPath(), "uncaught_exception.txt");
            // A file larger than 2097152 bytes (2 MiB) is deleted first, so the log starts over
            // instead of growing without bound.
            if (crashFile.exists() && crashFile.length() > 2097152) {
                try {
                    crashFile.delete();
                    crashFile = new File(LogUtil.getLogDirPath(), "uncaught_exception.txt");
                } catch (Exception e) {
                    LogUtil.error("CrashHandler", " delete" + e.toString());
                }
            }
            // The leading blank line keeps each record apart from the previous one in the shared
            // file.
            FileUtils.writeToFile(crashFile, ("\n\n" + xTime + " " + nativeCrashInfo).getBytes(), true, true);
        } catch (Exception e) {
            LogUtil.printThrowable(TAG, e);
        }
    }

    @SpdtExpect
    public interface CrashUploadVersion {
        String getVersion(Context context);
    }

    @SpdtActual(flavor = VariantFlavor.class)
    public static class VariantCrashUploadVersion implements CrashUploadVersion {

        @Override
        public String getVersion(Context context) {
            // Joins the app's version name with this module's VERSION_NAME. For example, an app
            // versionName of "7.1.0" gives "7.1.0-5.0.1-SNAPSHOT".
            return VersionUtils.getVersionName(context) + "-" + BuildConfig.VERSION_NAME;
        }
    }

    @SpdtActual(flavor = FixedFlavor.class)
    public static class FixedCrashUploadVersion implements CrashUploadVersion {

        @Override
        public String getVersion(Context context) {
            // Returns a constant whatever the context.
            return "1.0.16-2164-PUBLICMAVEN ";
        }
    }

    @SpdtActual
    public static class DefaultCrashUploadVersion implements CrashUploadVersion {

        @Override
        public String getVersion(Context context) {
            return VersionUtils.getVersionName(context) + "-" + BuildConfig.VERSION_NAME;
        }
    }
}
