package com.melmeria.model.dongting;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DongtingApiResult
{
	@SerializedName("data")
	public List<DongtinItemResult> data;
}
