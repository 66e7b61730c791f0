package com.melmeria.utilities;

import android.content.Context;

import java.util.Locale;

public class Utils {

    /**
     * @return the status bar height in pixels, or 0 where the system has no such dimension
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static float convertDpToPixels(int dps, Context context) {
        return Dimens.getPixelsFromDp(context, dps);
    }

    /**
     * 61000 ms gives "1:01"; an hour or more gives "1:00:01".
     */
    public static String convertMillisToMinsSecs(long millis) {
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        if (hours > 0)
            return String.format(Locale.US, "%d:%02d:%02d", hours, (seconds / 60) % 60, seconds % 60);
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
