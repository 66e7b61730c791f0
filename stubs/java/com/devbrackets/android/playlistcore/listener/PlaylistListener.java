/* Replacement for PlaylistCore's PlaylistListener (the PlaylistCore library is not served). */
package com.devbrackets.android.playlistcore.listener;

import com.devbrackets.android.playlistcore.service.PlaylistServiceCore;

public interface PlaylistListener<T> {

    /** @return true if the listener handled the change */
    boolean onPlaylistItemChanged(T currentItem, boolean hasNext, boolean hasPrevious);

    /** @return true if the listener handled the change */
    boolean onPlaybackStateChanged(PlaylistServiceCore.PlaybackState playbackState);
}
