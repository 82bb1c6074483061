package com.yy.mobile.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.yy.mobile.util.log.LogUtil;

import java.io.File;

/**
 * Stand-in for the YY app's AppConfig: the app context set at start and the folders derived from it.
 */
public final class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();
    private Context appContext;

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public void setAppContext(Context context) {
        appContext = context;
    }

    public Context getAppContext() {
        return appContext;
    }

    public boolean isDebuggable() {
        return (appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public String getCrashDirPath() {
        return LogUtil.getLogDirPath();
    }

    public String getMediaLogDirPath() {
        return new File(appContext.getFilesDir(), "medialogs").getPath();
    }
}
