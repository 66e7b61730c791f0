package com.melmeria.model.setbeat;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SetBeatSong
{
	@SerializedName("name")
	public String name;
	
	@SerializedName("duration")
	public long duration;
	
	@SerializedName("artists")
	public List<SetBeatArtist> artists;
	
	@SerializedName("token_stream")
	public String token_stream;
	
	@SerializedName("id")
	public String id;
}
