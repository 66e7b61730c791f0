package com.melmeria.model.dongting;

import com.google.gson.annotations.SerializedName;

public class DongtinSongItem
{
	@SerializedName("bitRate")
	public String bitRate;
	
	@SerializedName("duration")
	public long duration;
	
	@SerializedName("size")
	public long size;
	
	@SerializedName("suffix")
	public String suffix;
	
	@SerializedName("url")
	public String url;
}
