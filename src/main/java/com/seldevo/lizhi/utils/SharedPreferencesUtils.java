/*
 * Wraps one named private SharedPreferences file; saves go through apply, which updates the
 * in-memory values at once and writes to disk in the background, so a read right after a save sees
 * the new value.
 */
package com.seldevo.lizhi.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写
 */
public class SharedPreferencesUtils {

    private SharedPreferences preferences;

    /**
     * @param name 配置文件名
     */
    public SharedPreferencesUtils(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void saveString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void saveInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }
}
