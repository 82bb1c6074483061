package com.yy.mobile.crash;

import android.app.Application;

import com.unionyy.mobile.spdt.SpdtRuntime;
import com.unionyy.mobile.spdt.annotation.VariantFlavor;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.uniondif.AppIdConfig;

/**
 * The example: an app starts the crash module once, from its Application.
 */
public class ExampleApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Context, app id and flavor come before CrashSdk.init, which uses them for its folders,
        // the report's appId and the version.
        AppConfig.getInstance().setAppContext(this);
        AppIdConfig.getInstance().setAppId("yymobile");
        SpdtRuntime.setFlavor(new VariantFlavor());
        CrashSdk.init(this);
    }
}
