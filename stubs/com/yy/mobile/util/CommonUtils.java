package com.yy.mobile.util;

import android.app.Application;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Stand-in for the YY app's CommonUtils: the process name and date formats.
 */
public final class CommonUtils {
    public static String getProcessName(Context context) {
        return Application.getProcessName();
    }

    public static SimpleDateFormat getDateFormat(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }
}
