/* Stand-in for the StartApp SDK (not served by any registry): initialising it does nothing. */
package com.startapp.android.publish;

import android.app.Activity;

public class StartAppSDK {

    public static void init(Activity activity, String appId, boolean returnAds) {
    }
}
