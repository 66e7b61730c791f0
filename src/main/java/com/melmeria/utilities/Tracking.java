/*
 * Gets two analytics trackers from the MusicApplication instance and sends each screen view to
 * both.
 */
package com.melmeria.utilities;

import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.melmeria.core.MusicApplication;

/**
 * Screen views go to both analytics trackers that MusicApplication builds.
 */
public class Tracking {

    public static Tracker getTrackerM(Context context) {
        return ((MusicApplication) context.getApplicationContext()).getTrackerM();
    }

    public static Tracker getTrackerR(Context context) {
        return ((MusicApplication) context.getApplicationContext()).getTrackerR();
    }

    public static void trackView(Context context, String screenName) {
        for (Tracker tracker : new Tracker[]{getTrackerM(context), getTrackerR(context)}) {
            // The screen name is set on the tracker before sending because the hit takes the
            // tracker's current screen name; it stays set for later hits.
            tracker.setScreenName(screenName);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }
}
