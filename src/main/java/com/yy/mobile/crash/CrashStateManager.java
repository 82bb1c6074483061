/*
 * Lazily creates one shared instance behind a synchronized getter. It holds no state of its own.
 */
package com.yy.mobile.crash;

final class CrashStateManager {
    private static CrashStateManager instance;

    public static synchronized CrashStateManager getInstance() {
        if (instance == null) {
            instance = new CrashStateManager();
        }
        return instance;
    }

    private CrashStateManager() {
    }
}
