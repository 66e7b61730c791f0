package com.talleza.utilities;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log, so the app logs through one place.
 */
public class Logs {

    public static void verbose(String tag, String message) {
        Log.v(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
