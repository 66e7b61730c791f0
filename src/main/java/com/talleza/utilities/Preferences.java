/*
 * Wraps the application's default shared preferences with overloaded reads and writes for boolean,
 * String and long, chosen by the type of the default or the value.
 */
package com.talleza.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Typed reads and writes on the app's default shared preferences. Whole numbers are stored as
 * long, so an int written can be read back as a long.
 */
public class Preferences {

    public static SharedPreferences getSharedPreferenceManager(Context context) {
        // Going through the application context gives the same default preferences whatever
        // context is passed.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static boolean readSharedPreference(Context context, String key, boolean defaultValue) {
        // Returns defaultValue when the key is missing; a key stored with another type throws
        // ClassCastException.
        return getSharedPreferenceManager(context).getBoolean(key, defaultValue);
    }

    public static String readSharedPreference(Context context, String key, String defaultValue) {
        return getSharedPreferenceManager(context).getString(key, defaultValue);
    }

    public static long readSharedPreference(Context context, String key, long defaultValue) {
        return getSharedPreferenceManager(context).getLong(key, defaultValue);
    }

    public static void writeSharedPreference(Context context, String key, boolean value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // already sees the new value.
        getSharedPreferenceManager(context).edit().putBoolean(key, value).apply();
    }

    public static void writeSharedPreference(Context context, String key, String value) {
        getSharedPreferenceManager(context).edit().putString(key, value).apply();
    }

    public static void writeSharedPreference(Context context, String key, long value) {
        getSharedPreferenceManager(context).edit().putLong(key, value).apply();
    }

    public static void deleteSharedPreference(Context context, String key) {
        // After removal, every read of the key returns its default again.
        getSharedPreferenceManager(context).edit().remove(key).apply();
    }
}
