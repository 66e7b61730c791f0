package com.welrevan.acemusic.player.BroadcastReceivers;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.devbrackets.android.playlistcore.service.PlaylistServiceCore;
import com.talleza.utilities.Preferences;
import com.melmeria.R;
import com.melmeria.core.MusicApplication;
import com.melmeria.core.PlaylistManager;

import java.util.List;

/**
 * Pauses playback when the music volume drops to zero and resumes it when the volume rises from
 * zero, only while the volume preference is on and the app is in front.
 */
public class VolumeBroadcastReceiver extends BroadcastReceiver{

    private MusicApplication mApp;

    @Override
    public void onReceive(Context context, Intent intent) {

        mApp = (MusicApplication) context.getApplicationContext();

        if (Preferences.readSharedPreference(
                context
                ,context.getString(R.string.preference_volume)
                , context.getResources().getBoolean(R.bool.preference_volume_default)
        )) {

            // Exceptions are logged instead of thrown, because an uncaught exception in onReceive
            // would crash the process.
            try {

                AudioManager am =  (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

                int nMediaStreamVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);

                PlaylistManager manager = MusicApplication.getPlaylistManager();

                if (isAppForground(context)) {

                    // invokePausePlay is used both to pause and to resume, so the playback state
                    // checks decide which one happens. Only a rise of the music volume from zero
                    // resumes, so a pause the user chose stays.
                    if (nMediaStreamVolume > 0 && manager != null && manager.getCurrentPlaybackState() != PlaylistServiceCore.PlaybackState.PLAYING
                            && intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1) == AudioManager.STREAM_MUSIC
                            && intent.getIntExtra("android.media.EXTRA_PREV_VOLUME_STREAM_VALUE", -1) == 0) {

                        manager.invokePausePlay();

                    } else if (nMediaStreamVolume == 0 && manager != null && manager.getCurrentPlaybackState() == PlaylistServiceCore.PlaybackState.PLAYING) {

                        manager.invokePausePlay();
                        Toast.makeText(context, "Has bajado totalmente el volumen. Pausando la reproducción", Toast.LENGTH_SHORT).show();

                    }

                }

            } catch (Exception e) {

                Crashlytics.logException(e);

            }

        }

    }

    /**
     * The app counts as foreground unless the single top task belongs to another package, and an
     * empty task list also counts as foreground.
     */
    public boolean isAppForground(Context mContext) {

        ActivityManager am = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(mContext.getPackageName())) {
                return false;
            }
        }
        return true;

    }

}
