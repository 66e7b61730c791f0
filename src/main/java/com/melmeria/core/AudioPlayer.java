/*
 * Adapts one android.media.MediaPlayer to the playlist library's AudioPlayerApi by forwarding each
 * call to it. The three listeners given at construction receive the player's prepared, completion
 * and error events, so the owner advances its own state from those callbacks rather than from the
 * return of these methods. Callers still follow MediaPlayer's order: reset, setDataSource,
 * prepareAsync, and play only after the prepared callback.
 */
package com.melmeria.core;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.devbrackets.android.playlistcore.api.AudioPlayerApi;

import java.io.IOException;
import java.util.HashMap;

/**
 * The AudioPlayerApi over android.media.MediaPlayer.
 */
public class AudioPlayer implements AudioPlayerApi {
    /**
     * Created once with this object and reused for every item through reset; after release it
     * cannot be used again.
     */
    private final MediaPlayer mediaPlayer = new MediaPlayer();

    public AudioPlayer(MediaPlayer.OnPreparedListener onPrepared, MediaPlayer.OnCompletionListener onCompletion,
                       MediaPlayer.OnErrorListener onError) {
        mediaPlayer.setOnPreparedListener(onPrepared);
        mediaPlayer.setOnCompletionListener(onCompletion);
        mediaPlayer.setOnErrorListener(onError);
    }

    @Override
    public void setDataSource(@NonNull Context context, @NonNull String uri, HashMap<String, String> headers) {
        try {
            mediaPlayer.setDataSource(context, Uri.parse(uri), headers);
        } catch (IOException e) {
            // The interface method declares no checked exception, so the IOException is rethrown
            // unchecked; PlaylistManager.play catches it as a RuntimeException.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void setStreamType(int streamType) {
        mediaPlayer.setAudioStreamType(streamType);
    }

    @Override
    public void prepareAsync() {
        mediaPlayer.prepareAsync();
    }

    @Override
    public void setWakeMode(Context instance, int wakeLock) {
        mediaPlayer.setWakeMode(instance, wakeLock);
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public void play() {
        mediaPlayer.start();
    }

    @Override
    public void pause() {
        mediaPlayer.pause();
    }

    @Override
    public void stop() {
        mediaPlayer.stop();
    }

    @Override
    public void reset() {
        mediaPlayer.reset();
    }

    @Override
    public void release() {
        mediaPlayer.release();
    }

    @Override
    public void seekTo(long milliseconds) {
        // MediaPlayer takes an int, so the long is narrowed; values above 2147483647 ms, about
        // 24.8 days, would wrap.
        mediaPlayer.seekTo((int) milliseconds);
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        // MediaPlayer reports an int duration in milliseconds, widened here to the interface's
        // long.
        return mediaPlayer.getDuration();
    }

    @Override
    public int getAudioSessionId() {
        return mediaPlayer.getAudioSessionId();
    }
}
