/*
 * Gson model for an update check: a version ordinal and a URL string.
 */
package com.melmeria.model;

import com.google.gson.annotations.SerializedName;

public class Updates {
    @SerializedName("app_version_ordinal")
    public int version;
    @SerializedName("app_version_play")
    public String url;
}
