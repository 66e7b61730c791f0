package com.melmeria.services;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.talleza.utilities.Logs;
import com.talleza.utilities.RandomUserAgent;
import com.melmeria.R;
import com.melmeria.model.SongSearchResults;
import com.melmeria.utilities.FileManager;

import java.io.File;
import java.util.HashMap;

/**
 * Manager de gestión de descargas, en el cuál el ID de descarga
 * tendrá como valor el objeto de la canción a descargar
 *
 */
public class Downloader {

    /**
     * Created on the first getInstance call and shared from then on.
     */
    private static Downloader instance;
    /**
     * Maps a DownloadManager id to the song being downloaded, so a later event for that id can
     * find the song.
     */
    private HashMap<Long, SongSearchResults.SongSearchResultItem> downloadingIds = new HashMap<>();

    public static Downloader getInstance() {
        if (instance == null)
            instance = new Downloader();
        return instance;
    }

    public static void enqueueDownload(Context ctx, SongSearchResults.SongSearchResultItem item, String url) {

        if (url.startsWith("//")) {
            url = "http:" + url;
        }

        DownloadManager dm = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.addRequestHeader("User-Agent", RandomUserAgent.getRandomUserAgent());
        request.setVisibleInDownloadsUi(false);
        request.setMimeType("audio/mpeg");
        request.setTitle(item.snippet.title);

        String path = FileManager.buildDownloadSongDir(ctx) + "/";
        File pathFile = new File(path);

        if (!pathFile.exists()) {
            // The folder must exist before it is given as the download destination.
            pathFile.mkdirs();
        }

        File f = new File(path, FileManager.buildSongName(item.snippet.title));
        Uri uri = Uri.fromFile(f);

        request.setDestinationUri(uri);

        request.allowScanningByMediaScanner();

        try {
            // The item fields and the map entry are set only after enqueue succeeds. On failure
            // the item is left unchanged, nothing is stored and the user is told.
            long id = dm.enqueue(request);
            Logs.verbose("Downloader", "ID: " + id);
            item.downloadUrl = url;
            item.filePath = f.getAbsolutePath();
            Downloader.getInstance().getDownloadingIds().put(id, item);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(ctx, R.string.error, Toast.LENGTH_SHORT).show();
        }

    }

    public HashMap<Long, SongSearchResults.SongSearchResultItem> getDownloadingIds() {
        return downloadingIds;
    }
}
