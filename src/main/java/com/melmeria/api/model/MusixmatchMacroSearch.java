/*
 * Gson mapping of a nested JSON reply: message, then body, then macro_result_list, then
 * track_list, where each entry wraps a track holding its share URL. Gson leaves a field null when
 * its key is absent, so readers must null-check every level.
 */
package com.melmeria.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MusixmatchMacroSearch {
    public static class Message {
        @SerializedName("body")
        public Body body;
    }

    public static class Body {
        @SerializedName("macro_result_list")
        public MacroResultList macro_result_list;
    }

    public static class MacroResultList {
        /**
         * Entries keep the order of the JSON array.
         */
        @SerializedName("track_list")
        public List<Track> track_list;
    }

    public static class Track {
        @SerializedName("track")
        public TrackElement track;
    }

    public static class TrackElement {
        @SerializedName("track_share_url")
        public String track_share_url;
    }

    @SerializedName("message")
    public Message message;
}
