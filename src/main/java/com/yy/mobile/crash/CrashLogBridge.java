/*
 * Adapts the crash SDK's CrashLogger interface onto LogUtil so crash-report messages go to the
 * app's own log. Verbose and debug calls are forwarded only when LogUtil has those levels on;
 * info, warn and error are always forwarded. Most throwable variants flatten the throwable into
 * the message text.
 */
package com.yy.mobile.crash;

import com.yy.mobile.util.log.LogUtil;
import com.yy.sdk.crashreport.CrashLogger;

final class CrashLogBridge implements CrashLogger {

    @Override
    public void verbose(String tag, String msg) {
        // The check comes first, so in the throwable variant the message string is not even built
        // when verbose is off.
        if (!LogUtil.isVerboseDisabled()) {
            LogUtil.verbose(tag, msg);
        }
    }

    @Override
    public void verboseWithThrowable(String tag, String msg, Throwable throwable) {
        if (!LogUtil.isVerboseDisabled()) {
            // Concatenation uses only the throwable's toString, not its stack trace, and a null
            // throwable prints as "throwable:null".
            LogUtil.verbose(tag, msg + " throwable:" + throwable);
        }
    }

    @Override
    public void debug(String tag, String msg) {
        if (LogUtil.isDebugEnabled()) {
            LogUtil.debug(tag, msg);
        }
    }

    @Override
    public void debugWithThrowable(String tag, String msg, Throwable throwable) {
        if (LogUtil.isDebugEnabled()) {
            LogUtil.debug(tag, msg + " throwable:" + throwable);
        }
    }

    @Override
    public void info(String tag, String msg) {
        LogUtil.info(tag, msg);
    }

    @Override
    public void infoWithThrowable(String tag, String msg, Throwable throwable) {
        LogUtil.info(tag, msg + " throwable:" + throwable);
    }

    @Override
    public void warn(String tag, String msg) {
        LogUtil.warn(tag, msg);
    }

    @Override
    public void warnWithThrowable(String tag, String msg, Throwable throwable) {
        LogUtil.warn(tag, msg + " throwable:" + throwable);
    }

    @Override
    public void warnThrowable(String tag, Throwable throwable) {
        LogUtil.warn(tag, "throwable:" + throwable);
    }

    @Override
    public void error(String tag, String msg) {
        LogUtil.error(tag, msg);
    }

    @Override
    public void errorWithThrowable(String tag, String msg, Throwable throwable) {
        // Unlike the other levels, the error variant passes the throwable to LogUtil separately
        // rather than appending it to the message.
        LogUtil.errorWithThrowable(tag, msg, throwable);
    }
}
