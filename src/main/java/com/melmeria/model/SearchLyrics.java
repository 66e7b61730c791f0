/*
 * Gson model that parses a "tracks" array into LyricTrack items, empty by default.
 */
package com.melmeria.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SearchLyrics {
    @SerializedName("tracks")
    public List<LyricTrack> tracks = new ArrayList<>();

}
