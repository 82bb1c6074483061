/*
 * Tracks how often the app crashes and raises a safe-mode flag when crashes cluster in time.
 * recordCrashTime loads the comma-separated crash timestamps that CrashTimePrefs stores under
 * crash_time_info, drops those outside the window, appends the current time, writes the list back
 * and sets show_safe_mode. CrashSdk's crash callback calls it once per reported crash.
 */
package com.yy.mobile.crash;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

final class CrashFrequencyGuard {

    public static void recordCrashTime() {
        // [0]: time window in seconds, [1]: crash count that turns on safe mode
        int[] config = new int[2];
        config[0] = 300;
        config[1] = 3;

        String crashInfo = CrashTimePrefs.getPrefs().getString("crash_time_info", "");
        List<Long> crashTimes = null;
        // An empty or absent entry means no crash history. A token that is not a number makes
        // Long.valueOf throw, and nothing here catches it.
        if (!TextUtils.isEmpty(crashInfo)) {
            String[] tokens = crashInfo.split(",");
            crashTimes = new ArrayList<>(tokens.length);
            for (String token : tokens) {
                crashTimes.add(Long.valueOf(token));
            }
        }
        if (crashTimes == null) {
            crashTimes = new ArrayList<>();
        }

        final long currentTime = System.currentTimeMillis();
        List<Long> invalidCrashTimes = new ArrayList<>();
        for (Long crashTime : crashTimes) {
            // Entries older than 300000 ms are dropped. For example, stored "1000,200000" at
            // now=400000 keeps only 200000, so the list becomes [200000, 400000] and
            // show_safe_mode is false because 2 < 3.
            if (currentTime - crashTime > config[0] * 1000) {
                invalidCrashTimes.add(crashTime);
            }
        }
        crashTimes.removeAll(invalidCrashTimes);
        crashTimes.add(currentTime);

        CrashTimePrefs.getPrefs().saveCrashTimes(crashTimes);
        CrashTimePrefs.getPrefs().putBoolean("show_safe_mode", crashTimes.size() >= config[1]);
    }

    static final class SafeModeGuardHolder {
        static CrashFrequencyGuard instance = new CrashFrequencyGuard();
    }
}
