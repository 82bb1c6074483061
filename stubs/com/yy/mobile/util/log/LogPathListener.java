package com.yy.mobile.util.log;

/**
 * Stand-in for the YY app's LogPathListener: told the path of the app's log file.
 */
public interface LogPathListener {
    void onLogPathReady(String logFilePath);
}
