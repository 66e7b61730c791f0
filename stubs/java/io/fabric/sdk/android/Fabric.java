/* Stand-in for Fabric (not served by any registry): only the member the app calls. It starts nothing. */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
