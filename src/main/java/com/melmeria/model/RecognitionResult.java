/*
 * Gson model for one recognised song. RecognitionHistoryHelper stores lists of these and matches
 * entries by ArtistName and AlbumName only.
 */
package com.melmeria.model;

import com.google.gson.annotations.SerializedName;

public class RecognitionResult {

    @SerializedName("ArtistName")
    public String ArtistName;
    @SerializedName("AlbumName")
    public String AlbumName;
    @SerializedName("TrackName")
    public String TrackName;
    @SerializedName("AlbumImageUrl")
    public String AlbumImageUrl;
}
