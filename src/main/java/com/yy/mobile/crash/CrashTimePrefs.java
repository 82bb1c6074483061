/*
 * Persists crash timestamps for CrashFrequencyGuard in a private preferences file named
 * crash_frequence_check_pref. The single instance is created through the holder class the first
 * time getPrefs is called.
 */
package com.yy.mobile.crash;

import android.content.Context;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.pref2.SharedPreferencesFactory;
import com.yy.mobile.util.pref.SharedPrefWrapper;

import java.util.List;

final class CrashTimePrefs extends SharedPrefWrapper {
    private CrashTimePrefs() {
        super(SharedPreferencesFactory.getSharedPreferences(AppConfig.getInstance().getAppContext(), "crash_frequence_check_pref", Context.MODE_PRIVATE));
    }

    public static synchronized CrashTimePrefs getPrefs() {
        return CrashPrefsHolder.instance;
    }

    public final void saveCrashTimes(List<Long> crashTimes) {
        // Joins the times with commas and no trailing separator, so [1000, 2000] is stored as
        // "1000,2000". An empty list is stored as "", which the reader treats as no history.
        StringBuilder crashTimesStr = new StringBuilder();
        for (Long crashTime : crashTimes) {
            if (crashTimesStr.length() != 0) {
                crashTimesStr.append(",");
            }
            crashTimesStr.append(crashTime);
        }
        putString("crash_time_info", crashTimesStr.toString());
    }

    static final class CrashPrefsHolder {
        /**
         * Building the instance needs AppConfig's application context, so the context must be set
         * before the first getPrefs call.
         */
        static CrashTimePrefs instance = new CrashTimePrefs();
    }
}
