/* Stand-in for the StartApp SDK's Banner (not served by any registry): an empty view, as a banner with no fill. */
package com.startapp.android.publish.banner;

import android.content.Context;
import android.widget.FrameLayout;

public class Banner extends FrameLayout {

    public Banner(Context context) {
        super(context);
    }
}
