package com.yy.mobile.pref2;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the YY app's SharedPreferencesFactory: the context's preferences of a name and mode.
 */
public final class SharedPreferencesFactory {
    public static SharedPreferences getSharedPreferences(Context context, String name, int mode) {
        return context.getSharedPreferences(name, mode);
    }
}
