package com.melmeria.model.goear;

import com.google.gson.annotations.SerializedName;

public class GoearApiResult
{
	@SerializedName("id")
	public String id; 
	
	@SerializedName("title")
	public String title; 
	
	@SerializedName("artist")
	public String artist;
	
	@SerializedName("mp3path")
	public String mp3path;
	
	@SerializedName("imgpath")
	public String imgpath;
	
	@SerializedName("songtime")
	public String songtime;
}
