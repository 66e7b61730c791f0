/*
 * Gson model for a song search response, whose "items" array becomes SongSearchResultItem objects.
 * Each item carries a Snippet holding a title and a Thumbnails wrapper around one Thumbnail URL.
 * getFromData builds an item from plain values rather than JSON. The Thumbnails getters replace
 * missing parts with empty values and rewrite cover-endpoint URLs.
 */
package com.melmeria.model;

import com.google.gson.annotations.SerializedName;
import com.melmeria.data.Providers;

import java.util.ArrayList;
import java.util.List;

public class SongSearchResults {
    @SerializedName("items")
    public List<SongSearchResultItem> songSearchResultItems = new ArrayList<>();

    /**
     * Replaces the snippet made by the constructor. id, album_name, bitrate, duration, the numeric
     * fields and provider keep their defaults.
     */
    public static SongSearchResultItem getFromData(String title, String artist, String albumArt, String songUrl) {
        SongSearchResultItem songSearchResultItem = new SongSearchResultItem();
        songSearchResultItem.snippet = new Snippet();
        songSearchResultItem.artist = artist;
        songSearchResultItem.snippet.title = title;
        songSearchResultItem.downloadUrl = songUrl;

        songSearchResultItem.snippet.thumbnails = new Thumbnails();
        // Because of the "" prefix, a null albumArt is stored as the string "null", not as null.
        songSearchResultItem.snippet.thumbnails.setHighThumbnail(albumArt);

        return songSearchResultItem;
    }


    public static class SongSearchResultItem {
        @SerializedName("id")
        public Id id;
        @SerializedName("snippet")
        public Snippet snippet = new Snippet();
        @SerializedName("artist")
        public String artist;
        @SerializedName("album_name")
        public String album_name;
        @SerializedName("bitrate")
        public String bitrate;
        @SerializedName("downloadUrl")
        public String downloadUrl;
        @SerializedName("duration")
        public String duration;
        @SerializedName("bitrate_long")
        public long bitrate_long;
        /**
         * Filled from the JSON key "fileWeight".
         */
        @SerializedName("fileWeight")
        public long weight;
        @SerializedName("filePath")
        public String filePath;
        @SerializedName("duration_long")
        public long duration_long;

        /**
         * Has no SerializedName, so Gson matches it to a JSON key named "provider", if present.
         */
        public Providers provider;

        /**
         * Creates the snippet, its thumbnails and its high Thumbnail in advance. Gson keeps these
         * defaults only where the JSON leaves out the matching key.
         */
        public SongSearchResultItem() {
            snippet.thumbnails = new Thumbnails();
            snippet.thumbnails.high = new Thumbnail();
        }
    }

    public static class Snippet {
        @SerializedName("title")
        public String title;

        @SerializedName("thumbnails")
        public Thumbnails thumbnails;


    }

    public static class Thumbnails {
        @SerializedName("high")
        private Thumbnail high;

        public void setHighThumbnail(String highThumb) {
            high = new Thumbnail();
            high.url = "" + highThumb;
        }

        /**
         * Never returns null. It may replace a missing Thumbnail or URL with an empty one. Cover
         * URLs have the size parameter inserted, so "method=get_cover&id=5" becomes
         * "method=get_cover&size=high&id=5".
         */
        public String getHighThumbnail() {
            if (high == null) {
                high = new Thumbnail();
            }
            if (high.url == null) {
                high.url = "";
            }
            return high.url.contains("music-api.example/api/api.php?method=get_cover")
                    ? high.url.replace("method=get_cover", "method=get_cover&size=high") : high.url;

        }

        /**
         * Returns exactly what getHighThumbnail returns, including the added size=high parameter.
         */
        public String getLowThumbnail() {
            if (high == null) {
                high = new Thumbnail();
            }
            if (high.url == null) {
                high.url = "";
            }
            return high.url.contains("music-api.example/api/api.php?method=get_cover")
                    ? high.url.replace("method=get_cover", "method=get_cover&size=high") : high.url;

        }
    }

    public static class Thumbnail {
        @SerializedName("url")
        public String url;
    }

    public static class Id {
        @SerializedName("kind")
        public String kind;
        @SerializedName("videoId")
        public String videoId;
    }

}
