/* Replacement for PlaylistCore's PlaylistServiceCore (the PlaylistCore library is not served): the service that plays a playlist, and its states. */
package com.devbrackets.android.playlistcore.service;

import android.app.Service;

public abstract class PlaylistServiceCore extends Service {

    public enum PlaybackState {
        RETRIEVING, PREPARING, PLAYING, PAUSED, SEEKING, STOPPED, ERROR
    }
}
