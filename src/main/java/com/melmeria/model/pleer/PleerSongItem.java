package com.melmeria.model.pleer;

import com.google.gson.annotations.SerializedName;

public class PleerSongItem
{
	@SerializedName("artist")
	public String artist;
	
	@SerializedName("track")
	public String track;
	
	@SerializedName("length")
	public int length;
	
	@SerializedName("bitrate")
	public String bitrate;
	
	@SerializedName("size")
	public long size;
	
	@SerializedName("id")
	public String id;
	
	@SerializedName("file")
	public String file;
}
