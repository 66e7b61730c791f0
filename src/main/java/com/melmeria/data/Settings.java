/*
 * Always returns a quality of 320 and ignores the context.
 */
package com.melmeria.data;

import android.content.Context;

public class Settings {
    public static int getDefaultQuality(Context context) {
        return 320;
    }

}
