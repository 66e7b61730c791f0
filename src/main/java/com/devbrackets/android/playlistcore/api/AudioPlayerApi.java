package com.devbrackets.android.playlistcore.api;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.HashMap;

/**
 * Contains the methods that only an audio player should have
 */
public interface AudioPlayerApi extends MediaPlayerApi {
    /**
     * Sets the data source.
     *
     * @param context        the Context to use when resolving the uri
     * @param uri           the uri of the data you want to play
     * @param headers       the headers to be sent along with the request
     */
    void setDataSource(@NonNull Context context, @NonNull String uri, HashMap<String, String> headers);

    /**
     * Sets the type of audio stream we are playing
     * back.
     *
     * @param streamType    the android.media.AudioManager stream type
     */
    void setStreamType(int streamType);

    /**
     * Causes the player to prepare itself asynchronously
     */
    void prepareAsync();

    /**
     * Matches the argument shape of MediaPlayer.setWakeMode, where the int is a PowerManager
     * wake-lock flag that lets playback continue with the screen off.
     */
    void setWakeMode(Context instance, int wakeLock);
}
