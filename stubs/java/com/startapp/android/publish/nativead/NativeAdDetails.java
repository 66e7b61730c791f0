/* Stand-in for the StartApp SDK's NativeAdDetails (not served by any registry): the members the app reads. */
package com.startapp.android.publish.nativead;

import android.content.Context;

public interface NativeAdDetails {

    String getTitle();

    String getDescription();

    String getImageUrl();

    void sendImpression(Context context);

    void sendClick(Context context);
}
