package com.melmeria.model;

import com.google.gson.annotations.SerializedName;
import com.startapp.android.publish.nativead.NativeAdDetails;

/**
 * Another app in the list of other apps: from the app's own API, or a native ad, which carries
 * nativeAdDetails.
 */
public class RelatedApp {
    @SerializedName("name")
    public String name;

    @SerializedName("description")
    public String description;

    @SerializedName("icon")
    public String icon;

    @SerializedName("download_link")
    public String download_link;

    public transient NativeAdDetails nativeAdDetails;
}
