package com.melmeria.model.lastfm;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetTopGenres 
{
	/*
	{
		"tags" : {
			"tag" : [{"name" : "TAG_NAME"}]
		}
	}
	*/
	
	public static class Tag
	{
		@SerializedName("name")
		public String name;
		
		public GetTopArtists artists; //Added on obtain data
	}
	
	public static class Tags
	{
		@SerializedName("tag")
		public List<Tag> tag;
	}
	
	@SerializedName("tags")
	public Tags tags;
}
