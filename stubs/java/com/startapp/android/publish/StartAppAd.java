/* Stand-in for the StartApp SDK's StartAppAd (not served by any registry): it has no ad to show, on exit or elsewhere. */
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd {

    public StartAppAd(Context context) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onBackPressed() {
    }
}
