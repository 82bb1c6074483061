package com.yy.mobile.util.log;

import android.util.Log;

import com.yy.mobile.config.AppConfig;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Stand-in for the YY app's LogUtil: each line goes to android.util.Log and, buffered, to logs/yymobile.txt under
 * the app's files folder. Verbose and debug are on only in a debuggable app.
 */
public final class LogUtil {
    private static BufferedWriter writer;
    private static String writerPath;

    public static void verbose(String tag, String format, Object... args) {
        log(Log.VERBOSE, tag, format, args, null);
    }

    public static void debug(String tag, String format, Object... args) {
        log(Log.DEBUG, tag, format, args, null);
    }

    public static void info(String tag, String format, Object... args) {
        log(Log.INFO, tag, format, args, null);
    }

    public static void warn(String tag, String format, Object... args) {
        log(Log.WARN, tag, format, args, null);
    }

    public static void error(String tag, String format, Object... args) {
        log(Log.ERROR, tag, format, args, null);
    }

    public static void errorWithThrowable(String tag, String format, Throwable throwable, Object... args) {
        log(Log.ERROR, tag, format, args, throwable);
    }

    public static void printThrowable(String tag, Throwable throwable) {
        log(Log.ERROR, tag, "", null, throwable);
    }

    public static boolean isVerboseDisabled() {
        return !AppConfig.getInstance().isDebuggable();
    }

    public static boolean isDebugEnabled() {
        return AppConfig.getInstance().isDebuggable();
    }

    public static String getLogDirPath() {
        return new File(AppConfig.getInstance().getAppContext().getFilesDir(), "logs").getPath();
    }

    static String getLogFilePath() {
        return getLogDirPath() + File.separator + "yymobile.txt";
    }

    public static synchronized void flush() {
        try {
            if (writer != null) {
                writer.flush();
            }
        } catch (IOException e) {
            Log.e("LogUtil", "flush", e);
        }
    }

    private static synchronized void log(int level, String tag, String format, Object[] args, Throwable throwable) {
        String text = args == null || args.length == 0 ? format : String.format(format, args);
        if (throwable != null) {
            text += "\n" + Log.getStackTraceString(throwable);
        }
        Log.println(level, tag, text);
        try {
            String path = getLogFilePath();
            if (!path.equals(writerPath)) {
                if (writer != null) {
                    writer.close();
                }
                new File(path).getParentFile().mkdirs();
                writer = new BufferedWriter(new FileWriter(path, true));
                writerPath = path;
            }
            writer.write("VDIWE".charAt(level - Log.VERBOSE) + "/" + tag + ": " + text + "\n");
        } catch (IOException e) {
            Log.e("LogUtil", "write " + tag, e);
        }
    }
}
