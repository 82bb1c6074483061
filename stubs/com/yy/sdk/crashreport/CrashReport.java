package com.yy.sdk.crashreport;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the YY crash-report SDK. Its upload server is not rebuilt and nothing is uploaded: a Java crash is
 * written to a report file in files/crashreport, and each minidump left in files/crashreport/native is handed to the
 * crash callback once.
 */
public final class CrashReport {
    private static final String TAG = "CrashReport";
    private static String appVersion;
    private static Builder config;
    private static Map<String, String> extraInfo;
    private static String[] extraLogFiles;
    private static CrashCallback crashCallback;

    public static void setAppVersion(String version) {
        appVersion = version;
    }

    public static void init(Builder builder) {
        config = builder;
        builder.logger.info(TAG, "init appId:" + builder.appId + " channel:" + builder.channel
                + " process:" + builder.processName + " version:" + appVersion);
    }

    public static void startMonitor(final Context context) {
        final Thread.UncaughtExceptionHandler wrapped = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                String crashId = UUID.randomUUID().toString();
                File report = new File(new File(context.getFilesDir(), "crashreport"), crashId + ".txt");
                try {
                    report.getParentFile().mkdirs();
                    try (FileWriter writer = new FileWriter(report)) {
                        writer.write("crashId:" + crashId + "\nappVersion:" + appVersion + "\nappId:" + config.appId
                                + "\nchannel:" + config.channel + "\nprocess:" + config.processName
                                + "\nextraInfo:" + extraInfo + "\nextraLogFiles:" + Arrays.toString(extraLogFiles)
                                + "\n" + Log.getStackTraceString(ex));
                    }
                } catch (IOException e) {
                    config.logger.errorWithThrowable(TAG, "write crash report", e);
                }
                if (crashCallback != null) {
                    crashCallback.onCrashGenerated(crashId, false, report.getPath(), null, null);
                }
                if (wrapped != null) {
                    wrapped.uncaughtException(thread, ex);
                }
            }
        });
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                reportNativeDumps(new File(context.getFilesDir(), "crashreport/native"));
            }
        });
    }

    private static void reportNativeDumps(File dumpDir) {
        File[] dumps = dumpDir.listFiles();
        if (dumps == null || crashCallback == null) {
            return;
        }
        for (File dump : dumps) {
            String name = dump.getName();
            if (name.endsWith(".dmp")) {
                crashCallback.onCrashGenerated(name.substring(0, name.length() - 4), true, dump.getPath(), null, null);
                dump.renameTo(new File(dump.getPath() + ".reported"));
            }
        }
    }

    public static void setExtraInfo(Map<String, String> info) {
        extraInfo = info;
    }

    public static void setExtraLogFiles(String[] files) {
        extraLogFiles = files;
    }

    public static void setCrashCallback(CrashCallback callback) {
        crashCallback = callback;
    }

    public interface CrashCallback {
        void onCrashGenerated(String crashId, boolean isNativeCrash, String dumpFile, String extra1, String extra2);

        void onUploadStateChanged(String stage, boolean isSuccess, String crashId, String stateLog, String status);

        void onUploadResult(boolean result, String stage, String status, String msg);
    }

    public static class Builder {
        private Context context;
        private String appId;
        private String channel;
        private CrashLogger logger;
        private String processName;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setLogger(CrashLogger logger) {
            this.logger = logger;
            return this;
        }

        public Builder setProcessName(String processName) {
            this.processName = processName;
            return this;
        }
    }
}
