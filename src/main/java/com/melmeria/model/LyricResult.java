/*
 * Gson model that wraps one lyric track under the "track" key.
 */
package com.melmeria.model;

import com.google.gson.annotations.SerializedName;

public class LyricResult {
    @SerializedName("track")
    public LyricTrack track = new LyricTrack();
}
