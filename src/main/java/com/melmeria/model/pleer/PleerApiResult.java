package com.melmeria.model.pleer;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PleerApiResult
{
	@SerializedName("found")
	public int found;
	
	@SerializedName("tracks")
	public List<PleerSongItem> tracks;
}
