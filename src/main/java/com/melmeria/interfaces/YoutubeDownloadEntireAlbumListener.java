/*
 * Callback that starts downloading a whole album, given album and artist names.
 */
package com.melmeria.interfaces;

public interface YoutubeDownloadEntireAlbumListener {
    public void onStartDownloadEntireAlbum(String album, String artist);
}
