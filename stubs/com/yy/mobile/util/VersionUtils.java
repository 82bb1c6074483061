package com.yy.mobile.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for the YY app's VersionUtils: the app's versionName from the PackageManager.
 */
public final class VersionUtils {
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
