package com.melmeria.model.dongting;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DongtinItemResult
{
	@SerializedName("name")
	public String songName;
	
	@SerializedName("singerName")
	public String singerName;
	
	@SerializedName("picUrl")
	public String picUrl;
	
	@SerializedName("albumName")
	public String albumName;
	
	@SerializedName("urlList")
	public List<DongtinSongItem> urlList;
}
