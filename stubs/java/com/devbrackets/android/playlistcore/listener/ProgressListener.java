/* Replacement for PlaylistCore's ProgressListener (the PlaylistCore library is not served). */
package com.devbrackets.android.playlistcore.listener;

import com.devbrackets.android.playlistcore.event.MediaProgress;

public interface ProgressListener {

    /** @return true if the listener handled the update */
    boolean onProgressUpdated(MediaProgress mediaProgress);
}
