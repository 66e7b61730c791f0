package com.melmeria.model.saveitoffline;

import com.google.gson.annotations.SerializedName;

public class SaveItOfflineItem
{
	@SerializedName("label")
	public String label;
	
	@SerializedName("size")
	public String size;
	
	@SerializedName("id")
	public String id;
}
