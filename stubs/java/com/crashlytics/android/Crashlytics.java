/* Stand-in for the Crashlytics SDK (not served by any registry): only the members the app calls. It reports nothing. */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    /** Logs the exception locally instead of reporting it. */
    public static void logException(Throwable throwable) {
        Log.w("Crashlytics", "logException", throwable);
    }
}
