/* Replacement for PlaylistCore's MediaPlayerApi (the PlaylistCore library is not served): the player members the app uses. */
package com.devbrackets.android.playlistcore.api;

public interface MediaPlayerApi {

    boolean isPlaying();

    void play();

    void pause();

    void stop();

    void reset();

    void release();

    void seekTo(long milliseconds);

    long getCurrentPosition();

    long getDuration();

    int getAudioSessionId();
}
