/*
 * Lets the user pick from 1 to 180 minutes, 30 by default, then posts a delayed pause to a static
 * main-thread handler and closes. Because the handler and runnable are static, the pending pause
 * outlives this activity.
 */
package com.melmeria.musicstop;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.Toast;

import com.devbrackets.android.playlistcore.service.PlaylistServiceCore;
import com.melmeria.R;
import com.melmeria.activities.SuperActivity;
import com.melmeria.core.MusicApplication;
import com.melmeria.core.PlaylistManager;

import java.util.concurrent.TimeUnit;

/**
 * Sleep timer: the user picks the minutes and starts it; when they have passed, the playing song
 * is paused. The timer outlives this screen; starting it again replaces the one pending.
 */
public class MusicStopActivity extends SuperActivity {

    /**
     * Static and bound to the main looper, so the delay keeps running after finish() and the pause
     * runs on the UI thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private static final Runnable stopMusic = new Runnable() {
        @Override
        public void run() {
            PlaylistManager manager = MusicApplication.getPlaylistManager();
            // The PLAYING check makes the timer do nothing when the manager is missing or nothing
            // is playing.
            if (manager != null && manager.getCurrentPlaybackState() == PlaylistServiceCore.PlaybackState.PLAYING)
                manager.invokePausePlay();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_stop);
        final NumberPicker minutes = (NumberPicker) findViewById(R.id.minutes);
        minutes.setMinValue(1);
        minutes.setMaxValue(180);
        minutes.setValue(30);
        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing first leaves a single pending pause, so a second start reschedules
                // instead of stacking.
                handler.removeCallbacks(stopMusic);
                // For example, 30 minutes posts the pause 1,800,000 ms later.
                handler.postDelayed(stopMusic, TimeUnit.MINUTES.toMillis(minutes.getValue()));
                Toast.makeText(getApplicationContext(), getString(R.string.music_stop_started, minutes.getValue()), Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
