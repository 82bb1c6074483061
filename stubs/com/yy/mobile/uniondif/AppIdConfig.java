package com.yy.mobile.uniondif;

/**
 * Stand-in for the YY app's AppIdConfig: the app id that the app sets at start.
 */
public final class AppIdConfig {
    private static final AppIdConfig INSTANCE = new AppIdConfig();
    private String appId;

    public static AppIdConfig getInstance() {
        return INSTANCE;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
