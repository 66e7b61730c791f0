package com.melmeria.model.soundcloud;

import com.google.gson.annotations.SerializedName;

public class SoundCloudApiResult
{
	@SerializedName("title")
	public String title;
	
	@SerializedName("duration")
	public long duration;
	
	@SerializedName("artwork_url")
	public String artwork_url;
	
	@SerializedName("stream_url")
	public String stream_url;
	
	@SerializedName("original_content_size")
	public long original_content_size;
}
