package com.melmeria.model.youtubemp3org;

import com.google.gson.annotations.SerializedName;

/**
 * The item info of a video on the converter site, as its itemInfo answer gives it.
 */
public class YoutubeMp3Model {
    @SerializedName("ts_create")
    public long ts_create;

    @SerializedName("r")
    public String r;

    @SerializedName("h2")
    public String h2;
}
