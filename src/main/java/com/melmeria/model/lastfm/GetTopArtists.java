package com.melmeria.model.lastfm;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetTopArtists
{
	/*
	{
	 	"topartists": {
        	"artist": [
             	{
                 "name": "ARTIST_NAME",
                 "image": [
                     {
                         "#text": "https://lastfm-img2.akamaized.net/i/u/34s/20026a300ed4e53f57cf5ddb85d6c00b.png",
                         "size": "small"
                     }
                 ],
             
	*/
	
	public static class Image
	{
		@SerializedName("#text")
		public String text;
		
		@SerializedName("size")
		public String size;
	}
	
	public static class Artist
	{
		@SerializedName("name")
		public String name;
		
		@SerializedName("mbid")
		public String mbid;
		
		@SerializedName("url")
		public String url;
		
		@SerializedName("image")
		public List<Image> images;
	}
	
	public static class TopArtists
	{
		@SerializedName("artist")
		public List<Artist> artists;
	}
	
	@SerializedName("topartists")
	public TopArtists topArtists;
}
