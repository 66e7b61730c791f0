package com.melmeria.model.youtube;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.talleza.utilities.Logs;
import com.melmeria.core.MusicApplication;
import com.melmeria.helpers.DataHelper;
import com.melmeria.helpers.MusicDataHelper;
import com.melmeria.model.SongSearchResults;
import com.melmeria.model.lastfm.GetAlbumInfo;
import com.melmeria.model.saveitoffline.SaveItOfflineItem;
import com.melmeria.model.youtubemp3org.YoutubeMp3Model;
import com.melmeria.model.youtubemp3org.YoutubeMp3Org;
import com.melmeria.services.Downloader;
import com.melmeria.ui.Dialogs;
import com.melmeria.utilities.Protocol;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class YoutubeDownloader
{
	public static class YtJsonInfo
	{
		@SerializedName("error")
		public String error;
		
		@SerializedName("link")
		public String link; 
	}

	public static String getMp3DownloadLink(String videoId)
	{
		Gson gson = new Gson();
		//First, we try with youtube mp3
		String videoMp3Url = "";
		int retries = 0;
		Boolean error = false;
		YtJsonInfo ytJsonInfo = null;
		try
		{
			String url = "http://www.youtubeinmp3.com/fetch/?video=http://www.youtube.com/watch?v=" + videoId + "&format=json";
			do
			{
				// Each try asks again: a retry of the same answer would fail the same way.
				InputStream result = Protocol.Get(url);
				
				String json = Protocol.readInputStream(result);
				ytJsonInfo = gson.fromJson(json, YtJsonInfo.class);
				if(ytJsonInfo.error == null && !TextUtils.isEmpty(ytJsonInfo.link))
				{
					videoMp3Url = Protocol.GetRedirectUrl(ytJsonInfo.link);
					if(!videoMp3Url.contains("&autostart=1"))
					{
						if(videoMp3Url.startsWith("//"))
						{
							videoMp3Url = "http:" + videoMp3Url;
						}
						break;
					}
					else
					{
						videoMp3Url = "";
					}
				}
	    	
				retries++;
			}
			while(retries < 5);
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
			error = true;
			videoMp3Url = getWithYoutubeMp3Org(videoId);
		}
		if((TextUtils.isEmpty(videoMp3Url) && error == false))
		{
			videoMp3Url = getWithYoutubeMp3Org(videoId);
		}
		if((TextUtils.isEmpty(videoMp3Url)))
		{
			videoMp3Url = getWithSaveItOffline(videoId);
		}
		
		Logs.verbose("YM2", "videoMp3Url " + videoMp3Url);
		
		return videoMp3Url;
	}
	
	private static String getWithYoutubeMp3Org(String videoId)
	{
		try
		{
			String urlApi = "http://www.youtube-mp3.org/a/pushItem/?item=http://www.youtube.com/watch?v=" + videoId + "&el=na&bf=false&r=" + System.currentTimeMillis();
			String signApi = YoutubeMp3Org.sign(urlApi);
			InputStream resultApi = Protocol.Get(urlApi + "&s=" + signApi);
			resultApi.close();
			
			Thread.sleep(200);
			
			String urlItem = "http://www.youtube-mp3.org/a/itemInfo/?video_id=" + videoId + "&ac=www&t=grp&r=" + System.currentTimeMillis();
			String signItemInfo = YoutubeMp3Org.sign(urlItem);
			InputStream resultItemInfo = Protocol.Get(urlItem + "&s=" + signItemInfo);
			
			String json = Protocol.readInputStream(resultItemInfo);
			json = json.replace("info =", "");
			json = json.replace("};", "}");
			json = json.trim();
			
			Gson gson = new Gson();
			YoutubeMp3Model model = gson.fromJson(json, YoutubeMp3Model.class);
			String urlGet = "http://www.youtube-mp3.org/get?video_id=" + videoId + "&ts_create=" + model.ts_create + "&r=" + model.r + "&h2=" + model.h2;
			String signGet = YoutubeMp3Org.sign(urlGet);
			
			return Protocol.GetRedirectUrl(urlGet + "&s=" + signGet);
		}
		catch(Exception e)
		{
			return "";
		}
	}
	
	private static String getWithSaveItOffline(String videoId)
	{
		String mp3DownloadUrl = "";

		try
		{
			String rawResult = Protocol.readInputStream(Protocol.Get("http://www.saveitoffline.com/"));
			
			String[] tmp = rawResult.split("<input type=\"hidden\" id=\"bolt\" value=\"");
			String sessionKey = tmp[1].split("\">")[0];
			
			int retries = 0;
			String input = "http://www.youtube.com/watch?v=" + videoId;
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("input", input));
			params.add(new BasicNameValuePair("sessionKey", sessionKey));
			do
			{
				InputStream response = Protocol.Post("http://www.saveitoffline.com/request.php", params, "http://www.saveitoffline.com/", false);
				JsonReader jsonReader = new JsonReader(new InputStreamReader(response));
				
				try
				{
					Gson gson = new Gson();
					ArrayList<SaveItOfflineItem> items = gson.fromJson(jsonReader, new TypeToken<List<SaveItOfflineItem>>(){}.getType());
					for (SaveItOfflineItem item : items)
					{
						if (item.label.contains("(Audio Only) - m4a") || item.label.contains("(audio - no video) m4a"))
						{
							mp3DownloadUrl = "http://www.saveitoffline.com/" + item.id;
							break;
						}
					}
					
					Thread.sleep(500);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				jsonReader.close();
				
				retries++;
			}
			while(retries < 5 && TextUtils.isEmpty(mp3DownloadUrl));
			
			Logs.error("SIO", "Alternate Retries: " + retries);
			Logs.error("SIO", "Alternate YT mp3 url: " + mp3DownloadUrl);
		}
		catch(Exception e)
		{
			return mp3DownloadUrl;
		}
		
		return mp3DownloadUrl;
	}

	public static void startPlayer(final Context context, final SongSearchResults.SongSearchResultItem songSearchResultItem)
	{
		final ProgressDialog progressDialog = Dialogs.getObtainLinkDialog(context);
		progressDialog.show();
		
		final Handler mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				progressDialog.cancel();
				
				final String downloadUrl = msg.obj.toString();
				
				if (!TextUtils.isEmpty(downloadUrl))
				{
					MusicApplication.getPlaybackKickstarter().initPlaybackForOnlineSong(songSearchResultItem.snippet.title,
							songSearchResultItem.snippet.thumbnails.getHighThumbnail(),
							downloadUrl,
							songSearchResultItem.duration_long,
							songSearchResultItem.artist);
				}
				else
				{
					Toast.makeText(context, "Ha ocurrido un error obteniendo el enlace", Toast.LENGTH_LONG).show();
				}
			}
		};
		
		Thread t = new Thread()
		{
			@Override
			public void run()
			{
				String downloadUrl = YoutubeDownloader.getMp3DownloadLink(songSearchResultItem.id.videoId);

				Message msg = mHandler.obtainMessage();
				msg.obj = downloadUrl;
				mHandler.sendMessage(msg);
			}

		};
		t.start();
	}
	
	public static void startDownload(final Context context, final SongSearchResults.SongSearchResultItem songSearchResultItem)
	{
		final ProgressDialog progressDialog = Dialogs.getObtainLinkDialog(context);
		progressDialog.show();
		
		final Handler mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				progressDialog.cancel();
				
				final String downloadUrl = msg.obj.toString();
				
				if (!TextUtils.isEmpty(downloadUrl))
				{
					Downloader.enqueueDownload(context, songSearchResultItem, downloadUrl);
				}
				else
				{
					Toast.makeText(context, "Ha ocurrido un error obteniendo el enlace", Toast.LENGTH_LONG).show();
				}
			}
		};
		
		Thread t = new Thread()
		{
			@Override
			public void run()
			{
				String downloadUrl = YoutubeDownloader.getMp3DownloadLink(songSearchResultItem.id.videoId);

				Message msg = mHandler.obtainMessage();
				msg.obj = downloadUrl;
				mHandler.sendMessage(msg);
			}

		};
		t.start();
	}
	
	public static void startDownloadEntireAlbum(final Context context, final String artistName, final String albumName)
	{
		final ProgressDialog progressDialog = Dialogs.getObtainAlbumLinksDialog(context);
		progressDialog.show();
		
		final Handler mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				progressDialog.cancel();
				
				final SongSearchResults.SongSearchResultItem song = (SongSearchResults.SongSearchResultItem) msg.obj;
				
				if (!TextUtils.isEmpty(song.downloadUrl))
				{
					Downloader.enqueueDownload(context, song, song.downloadUrl);
				}
				else
				{
					Toast.makeText(context, "Ha ocurrido un error obteniendo el enlace", Toast.LENGTH_LONG).show();
				}
			}
		};
		
		Thread t = new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					GetAlbumInfo albumInfo = DataHelper.getAlbumInfo(context, albumName, artistName);
					// An album with no tracks fails as a failed lookup does.
					if (albumInfo.album.tracks.track.isEmpty())
						throw new IllegalStateException("No tracks");

					for (GetAlbumInfo.Track track : albumInfo.album.tracks.track)
					{
						try
						{
							SongSearchResults result = MusicDataHelper.searchYoutube(context.getApplicationContext(), track.name, artistName, 2);

							String downloadUrl = getMp3DownloadLink(result.songSearchResultItems.get(0).id.videoId);

							Message msg = mHandler.obtainMessage();
							SongSearchResults.SongSearchResultItem item = new SongSearchResults.SongSearchResultItem();
							item.downloadUrl = downloadUrl;
							item.artist = artistName;
							item.snippet.title = track.name;

							msg.obj = item;
							mHandler.sendMessage(msg);
						}
						catch (Exception e)
						{
							// The other songs go on; this one closes the dialog and tells of the error.
							mHandler.sendMessage(mHandler.obtainMessage(0, new SongSearchResults.SongSearchResultItem()));
						}
					}
				}
				catch (Exception e)
				{
					// An item with no link closes the dialog and tells of the error.
					mHandler.sendMessage(mHandler.obtainMessage(0, new SongSearchResults.SongSearchResultItem()));
				}
			}
		};
		t.start();
	}
}
