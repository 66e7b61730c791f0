package com.melmeria.model.lastfm;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetTopTracks
{
    public static class Image 
    {
    	@SerializedName("size")
        public String size;
    	
        @SerializedName("#text")
        public String text;
    }
    
    public static class Artist 
    {
    	@SerializedName("name")
        public String name;
    	
        @SerializedName("mbid")
        public String mbid;
        
        @SerializedName("url")
        public String url;
    }

    public static class Track 
    {
    	@SerializedName("name")
        public String name;
    	
        @SerializedName("url")
        public String url;
        
        @SerializedName("artist")
        public Artist artist;
        
        @SerializedName("image")
        public List<Image> images;

    }

    public static class Tracks 
    {
    	@SerializedName("track")
        public List<Track> tracks;
    }
    
    @SerializedName("tracks")
    public Tracks tracks;
}
