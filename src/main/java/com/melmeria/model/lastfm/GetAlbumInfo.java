package com.melmeria.model.lastfm;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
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
			
			SimpleDateFormat df = new SimpleDateFormat("mm:ss");
			return df.format(new Date(TimeUnit.SECONDS.toMillis(duration)));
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
