package com.yy.mobile.crash;

import com.yy.mobile.util.log.LogUtil;

/**
 * Records each crash in the app log: type 2 for a Java crash, 3 for a native one.
 */
final class CrashStats {
    private static final String TAG = "CrashStats";

    /**
     * A null ex logs only the type, with no throwable part.
     */
    public static void onCrash(int type, Throwable ex) {
        LogUtil.error(TAG, "onCrash type:" + type + (ex == null ? "" : " throwable:" + ex));
    }
}
