package com.yy.mobile.util.log;

/**
 * Stand-in for the YY app's LogManager: hands the log file's path to its listeners.
 */
public final class LogManager {
    private static final LogManager INSTANCE = new LogManager();

    public static LogManager getInstance() {
        return INSTANCE;
    }

    public void addLogPathListener(LogPathListener listener) {
        listener.onLogPathReady(LogUtil.getLogFilePath());
    }
}
