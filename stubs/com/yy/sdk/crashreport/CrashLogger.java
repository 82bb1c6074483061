package com.yy.sdk.crashreport;

/**
 * Stand-in for the YY crash-report SDK's logger type: where the SDK writes its own log lines.
 */
public interface CrashLogger {
    void verbose(String tag, String msg);

    void verboseWithThrowable(String tag, String msg, Throwable throwable);

    void debug(String tag, String msg);

    void debugWithThrowable(String tag, String msg, Throwable throwable);

    void info(String tag, String msg);

    void infoWithThrowable(String tag, String msg, Throwable throwable);

    void warn(String tag, String msg);

    void warnWithThrowable(String tag, String msg, Throwable throwable);

    void warnThrowable(String tag, Throwable throwable);

    void error(String tag, String msg);

    void errorWithThrowable(String tag, String msg, Throwable throwable);
}
