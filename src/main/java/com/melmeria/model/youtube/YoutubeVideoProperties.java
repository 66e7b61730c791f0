package com.melmeria.model.youtube;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class YoutubeVideoProperties
{
	/*
	 {
	    "items": [{
	        "contentDetails": {
	        	"duration": "PT3M58S",
	        },
	        "id": "VIDEO_ID"
	    }]
	 }
	 */
	
	public static class ContentDetails
	{
		@SerializedName("duration")
		public String duration; //Format: PT3M58S
	}

	public static class Item
	{
		@SerializedName("contentDetails")
		public ContentDetails contentDetails;
		
		@SerializedName("id")
		public String id; //ID Video
	}
	
	@SerializedName("items")
	public List<Item> items;
}
