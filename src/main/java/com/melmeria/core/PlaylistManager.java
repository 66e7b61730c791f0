/*
 * Keeps a copied queue of SongHelper items with a current index and drives one lazily created
 * AudioPlayer whose prepared, completion and error callbacks come back to this object. play resets
 * the player, sets the data source and prepares asynchronously; onPrepared then applies the seek
 * and pause chosen at play time. Every state change goes through setPlaybackState, which notifies
 * playlist listeners, starts the once-per-second progress loop on the main looper when playing,
 * and stops the PlaybackService on STOPPED or ERROR. Listeners live in copy-on-write sets, so they
 * can register or unregister while being notified.
 */
package com.melmeria.core;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import com.devbrackets.android.playlistcore.api.AudioPlayerApi;
import com.devbrackets.android.playlistcore.event.MediaProgress;
import com.devbrackets.android.playlistcore.listener.PlaylistListener;
import com.devbrackets.android.playlistcore.listener.ProgressListener;
import com.devbrackets.android.playlistcore.service.PlaylistServiceCore.PlaybackState;
import com.melmeria.services.PlaybackService;
import com.welrevan.acemusic.player.Helpers.EqualizerHelper;
import com.welrevan.acemusic.player.Helpers.SongHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The play queue and its player. Local items play their file, online items their URL; the
 * PlaybackService shows the playing item's notification while the queue plays.
 */
public class PlaylistManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {
    /**
     * Milliseconds between progress reports while PLAYING.
     */
    private static final long PROGRESS_INTERVAL = 1000;

    private final Context context = MusicApplication.getApplication();
    /**
     * Bound to the main looper, so the progress loop and its listener calls run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Sets: NowPlayingActivity registers on every resume. */
    private final Set<PlaylistListener<SongHelper>> playlistListeners = new CopyOnWriteArraySet<>();
    private final Set<ProgressListener> progressListeners = new CopyOnWriteArraySet<>();
    /**
     * Replaced by a copy in setParameters, so later changes to the caller's list leave the queue
     * as it was.
     */
    private List<SongHelper> items = new ArrayList<>();
    /**
     * Not range-checked when set; an out-of-range value makes getCurrentItem return null and play
     * do nothing.
     */
    private int currentPosition;
    private long id;
    private PlaybackState playbackState = PlaybackState.STOPPED;
    private AudioPlayer audioPlayer;
    private EqualizerHelper equalizerHelper;
    /**
     * pendingSeek and pendingPaused hold play's arguments until onPrepared; seeking suppresses
     * progress reports while the user drags.
     */
    private long pendingSeek;
    private boolean pendingPaused;
    private boolean seeking;

    /**
     * Reposts itself every PROGRESS_INTERVAL and ends on its own once the state is no longer
     * PLAYING, so pausing stops the loop without removing it.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (playbackState != PlaybackState.PLAYING)
                return;
            // While seeking no position is reported, so the bar doesn't jump under the user's
            // finger, but the loop keeps running.
            if (!seeking) {
                MediaProgress progress = new MediaProgress(audioPlayer.getCurrentPosition(), audioPlayer.getDuration());
                for (ProgressListener listener : progressListeners)
                    listener.onProgressUpdated(progress);
            }
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    /**
     * startIndex is not checked against the list size here.
     */
    public void setParameters(List<SongHelper> items, int startIndex) {
        this.items = new ArrayList<>(items);
        currentPosition = startIndex;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Returns null for any index outside 0 to size-1, e.g. -1 or size, instead of throwing.
     */
    public SongHelper getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public int getItemCount() {
        return items.size();
    }

    public SongHelper getCurrentItem() {
        return getItem(currentPosition);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
    }

    public PlaybackState getCurrentPlaybackState() {
        return playbackState;
    }

    /**
     * Creates the player on first use with this object as all three listeners; play calls this
     * first, so the field is set for the lines after it.
     */
    public AudioPlayerApi getAudioPlayer() {
        if (audioPlayer == null)
            audioPlayer = new AudioPlayer(this, this, this);
        return audioPlayer;
    }

    /**
     * Plays the current item from the start.
     *
     * @param seekPosition where to start, in milliseconds
     * @param startPaused  prepare the item without starting it
     */
    public void play(long seekPosition, boolean startPaused) {
        SongHelper item = getCurrentItem();
        if (item == null)
            return;
        // Saved because prepareAsync returns before the player can seek or start.
        pendingSeek = seekPosition;
        pendingPaused = startPaused;
        // Stops the previous item's progress loop before reset, so no position is read from a
        // reset player.
        handler.removeCallbacks(progressUpdater);
        getAudioPlayer().reset();
        audioPlayer.setStreamType(AudioManager.STREAM_MUSIC);
        audioPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
        // Online items show RETRIEVING while the stream is fetched, local files PREPARING.
        setPlaybackState(item.isOnlineSong() ? PlaybackState.RETRIEVING : PlaybackState.PREPARING);
        for (PlaylistListener<SongHelper> listener : playlistListeners)
            listener.onPlaylistItemChanged(item, currentPosition < items.size() - 1, currentPosition > 0);
        try {
            audioPlayer.setDataSource(context, item.getFilePath(), null);
            audioPlayer.prepareAsync();
        } catch (RuntimeException e) {
            setPlaybackState(PlaybackState.ERROR);
            return;
        }
        // The state is now RETRIEVING or PREPARING, so this starts the PlaybackService.
        updateNotification();
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // A seek of 0 is skipped because prepared playback starts at the beginning anyway.
        if (pendingSeek > 0)
            audioPlayer.seekTo(pendingSeek);
        if (pendingPaused) {
            setPlaybackState(PlaybackState.PAUSED);
        } else {
            audioPlayer.play();
            setPlaybackState(PlaybackState.PLAYING);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Moves on through invokeNext, which plays the next item from 0; after the last item the
        // state becomes STOPPED and the service is stopped.
        if (currentPosition < items.size() - 1) {
            invokeNext();
        } else {
            setPlaybackState(PlaybackState.STOPPED);
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        setPlaybackState(PlaybackState.ERROR);
        // Returning true tells MediaPlayer the error was handled, so it does not also call
        // onCompletion and advance the queue.
        return true;
    }

    /**
     * Pauses a playing item or resumes a paused one; in any other state nothing changes (the
     * volume receiver calls it whenever the volume rises above 0).
     */
    public void invokePausePlay() {
        // The state only becomes PLAYING or PAUSED after play created the player, so audioPlayer
        // is set in both branches.
        if (playbackState == PlaybackState.PLAYING) {
            audioPlayer.pause();
            setPlaybackState(PlaybackState.PAUSED);
        } else if (playbackState == PlaybackState.PAUSED) {
            audioPlayer.play();
            setPlaybackState(PlaybackState.PLAYING);
        }
    }

    /**
     * Plays the next item; at the end of the queue nothing changes.
     */
    public void invokeNext() {
        if (currentPosition < items.size() - 1) {
            currentPosition++;
            play(0, false);
        }
    }

    /**
     * Plays the previous item; at the start of the queue the first item starts again.
     */
    public void invokePrevious() {
        if (currentPosition > 0)
            currentPosition--;
        play(0, false);
    }

    public void invokeSeekStarted() {
        seeking = true;
    }

    /**
     * A negative position only ends the seeking state; with no player yet nothing has played, so
     * there is nothing to move.
     */
    public void invokeSeekEnded(long seekPosition) {
        seeking = false;
        if (audioPlayer != null && seekPosition >= 0)
            audioPlayer.seekTo(seekPosition);
    }

    public void registerPlaylistListener(PlaylistListener<SongHelper> listener) {
        playlistListeners.add(listener);
    }

    public void unRegisterPlaylistListener(PlaylistListener<SongHelper> listener) {
        playlistListeners.remove(listener);
    }

    public void registerProgressListener(ProgressListener listener) {
        progressListeners.add(listener);
    }

    public void unRegisterProgressListener(ProgressListener listener) {
        progressListeners.remove(listener);
    }

    public void setEqualizerHelper(EqualizerHelper equalizerHelper) {
        this.equalizerHelper = equalizerHelper;
    }

    /**
     * Applies the chosen equalizer preset to the player's audio session.
     */
    public void applyMediaPlayerEQ() {
        // Does nothing until setEqualizerHelper has been called.
        if (equalizerHelper != null)
            equalizerHelper.applyCurrentPreset();
    }

    /**
     * Shows the current item in the playback notification, or removes it once playback stopped.
     */
    public void updateNotification() {
        Intent intent = new Intent(context, PlaybackService.class);
        // PAUSED keeps the service and its notification; only STOPPED and ERROR stop it, and
        // calling startService again while it runs delivers another start command.
        if (playbackState == PlaybackState.STOPPED || playbackState == PlaybackState.ERROR) {
            context.stopService(intent);
        } else {
            context.startService(intent);
        }
    }

    private void setPlaybackState(PlaybackState state) {
        playbackState = state;
        for (PlaylistListener<SongHelper> listener : playlistListeners)
            listener.onPlaybackStateChanged(state);
        // Removed before posting so a repeated PLAYING state, such as resume after pause, never
        // runs two loops at once.
        if (state == PlaybackState.PLAYING) {
            handler.removeCallbacks(progressUpdater);
            handler.post(progressUpdater);
        }
        // Other states leave the service as it is; play starts it itself.
        if (state == PlaybackState.STOPPED || state == PlaybackState.ERROR)
            updateNotification();
    }
}
