/*
 * Handles download-completion broadcasts. When the finished download id is one that Downloader
 * tracks, it writes the song's high thumbnail URL into the audio file as linked ID3v2.3 artwork,
 * drops the id, and two seconds later starts a library scan with notification. The map from id to
 * search result item is shared with Downloader, and this receiver removes each entry it handles. A
 * helper also checks whether the top running task belongs to this app.
 */
package com.melmeria.services;

import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.talleza.utilities.Logs;
import com.melmeria.model.SongSearchResults;

import java.io.File;
import java.util.List;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.id3.ID3v23Tag;
import org.jaudiotagger.tag.images.Artwork;
import org.jaudiotagger.tag.images.ArtworkFactory;

public class UpdatesDownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        try {
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            Logs.verbose("Downloader", "ID: " + downloadId);
            if (Downloader.getInstance().getDownloadingIds().containsKey(downloadId)) {
                try {

                    SongSearchResults.SongSearchResultItem song = Downloader.getInstance().getDownloadingIds().get(downloadId);
                    if (!TextUtils.isEmpty(song.snippet.thumbnails.getHighThumbnail())) {

                        File mp3File = new File(song.filePath);
                        Logs.verbose("enqueueDownload", "MP3: " + mp3File.getAbsolutePath());
                        AudioFile audioFile = AudioFileIO.read(mp3File);
                        // Setting a fresh ID3v23Tag replaces whatever tag the file had, so the
                        // committed file carries only the linked artwork.
                        audioFile.setTag(new ID3v23Tag());
                        Tag tag = audioFile.getTag();
                        // Linked artwork stores the URL instead of image bytes; RecoverId3Service
                        // later reads it back with getImageUrl into album_art_path.
                        Artwork artwork = ArtworkFactory.createLinkedArtworkFromURL(song.snippet.thumbnails.getHighThumbnail());
                        tag.setField(artwork);
                        audioFile.setTag(tag);
                        audioFile.commit();
                        Logs.verbose("enqueueDownload", "Cover commit with url " + song.snippet.thumbnails.getHighThumbnail());
                    }
                } catch (Exception ex) {
                    Logs.verbose("Downloader", "exception " + ex.getMessage());
                    ex.printStackTrace();
                }

                // The entry is removed whether or not tagging succeeded, because the inner catch
                // keeps a tagging failure from skipping this step.
                Downloader.getInstance().getDownloadingIds().remove(downloadId);
                Logs.verbose("Downloader", "Podemos lanzar el servicio");
                // The Handler is bound to the looper of the thread running onReceive, and the scan
                // starts 2000 ms after it is posted.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ServiceUtils.startMusicScan(context, true);
                    }
                }, 2000);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns false only when the top task's package differs from this app's; an empty task list
     * counts as visible.
     */
    public boolean isAppVisibleToUser(Context mContext) {
        ActivityManager am = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        if (!taskInfo.isEmpty()) {
            ComponentName topActivity = taskInfo.get(0).topActivity;
            if (!topActivity.getPackageName().equals(mContext.getPackageName())) {
                return false;
            }
        }
        return true;
    }

}
