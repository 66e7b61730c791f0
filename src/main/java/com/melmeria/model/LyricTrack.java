package com.melmeria.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a lyric entry; both fields default to empty strings.
 */
public class LyricTrack {
    @SerializedName("amg")
    public String amg = "";
    @SerializedName("lyrics")
    public String lyrics = "";
}
