package com.melmeria.model.lastfm;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class GetAlbumInfo
{
	/*
	{
		"album": 
		{
			 "tracks": 
			 {
			     "track": 
			     [
			         {
			             "duration": "77",
			             "name": "3 dias",
			         },
			     ]
			 }
		}
	}
	*/
	
	public static class Track
	{
		@SerializedName("duration")
		public int duration;
		
		@SerializedName("name")
		public String name;
		
		public String getFormattedTime()
		{
			// Minutes and seconds of the duration itself, in no time zone; an hour or more shows
			// as minutes, such as 75:12.
			return String.format(Locale.US, "%02d:%02d", TimeUnit.SECONDS.toMinutes(duration), duration % 60);
		}
	}
	
	public static class Tracks
	{
		@SerializedName("track")
		public List<Track> track;
	}
	
	public static class Albums
	{
		@SerializedName("tracks")
		public Tracks tracks;
	}
	
	@SerializedName("album")
	public Albums album;
}
