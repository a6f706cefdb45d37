/*
 * Keeps one shared instance over the "hdcamera_prefs" file and rebuilds it whenever the caller's
 * application context is not the one it holds. Keys that were never set read back as an empty
 * string.
 */
package com.norreren.hdcamera.SplashExit.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String preferences of the start and exit screens, kept in one SharedPreferences file.
 */
public class PreferencesUtils {

    private static PreferencesUtils instance;
    private final Context context;
    private final SharedPreferences preferences;

    private PreferencesUtils(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("hdcamera_prefs", Context.MODE_PRIVATE);
    }

    public static PreferencesUtils getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PreferencesUtils(context.getApplicationContext());
        }
        return instance;
    }

    public String getPrefString(String key) {
        return preferences.getString(key, "");
    }

    public void setPrefString(String key, String value) {
        // apply makes the value visible to reads at once and writes it to disk in the background.
        preferences.edit().putString(key, value).apply();
    }
}
