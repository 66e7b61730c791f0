/*
 * Converts a dp count to pixels using the context's display metrics; at density 2.0, 16 dp gives
 * 32.0 px.
 */
package com.melmeria.utilities;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

public class Dimens {
    public static float getPixelsFromDp(Context context, int dps) {
        Resources r = context.getResources();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, r.getDisplayMetrics());
    }
}
