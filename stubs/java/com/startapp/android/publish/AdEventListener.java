/* Stand-in for the StartApp SDK's AdEventListener (not served by any registry). */
package com.startapp.android.publish;

public interface AdEventListener {

    void onReceiveAd(Ad ad);

    void onFailedToReceiveAd(Ad ad);
}
