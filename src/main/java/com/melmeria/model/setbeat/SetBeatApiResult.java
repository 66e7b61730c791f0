package com.melmeria.model.setbeat;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SetBeatApiResult
{
	/*
		RESPONSE: {"results":[{"id":9402,"type":"single","set":null,"attache":false,"name":"Believe","pretty_name":"Believe","image":"http://ti1.sb/media/c/9/3/3/a254f820966ddc07f688ffd89f3da0d93399e8","release":3525,"duration":259,"artists":["Astral production"],"play_count":180647,"like_count":3218,"download_count":0,"image_info":{"color":"#e2bc82","invert":true,"accent":"#fdc975"},"permissions":{"play":true,"download":true,"shuffle":true,"advanced_download":false},"key":"cote base","license":"cc-by-nc","is_explicit":false,"token_download":"b96450349095b56a3dd7e48043168cd0b96450349095b5","token_stream":"b96450349095b56a3dd7e48043168cd0b96450349095b6","torrent_file":"https://torrentstor.setbeat.net")
	 
	}
	*/
	@SerializedName("results")
	public List<SetBeatSong> songs;
}
