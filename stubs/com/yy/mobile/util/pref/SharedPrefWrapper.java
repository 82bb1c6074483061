package com.yy.mobile.util.pref;

import android.content.SharedPreferences;

/**
 * Stand-in for the YY app's SharedPrefWrapper. Writes commit at once: they are made while a crashing process dies.
 */
public class SharedPrefWrapper {
    private final SharedPreferences preferences;

    public SharedPrefWrapper(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }
}
