/*
 * Runs playback as a foreground service. Each start command builds an ongoing notification that
 * shows the playlist manager's current item and opens NowPlayingActivity on tap. It posts the
 * notification under one fixed id, so repeated starts replace the same notification.
 */
package com.melmeria.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.IBinder;
import android.support.v7.app.NotificationCompat;

import com.devbrackets.android.playlistcore.service.PlaylistServiceCore;
import com.melmeria.R;
import com.melmeria.activities.NowPlayingActivity;
import com.melmeria.core.MusicApplication;
import com.welrevan.acemusic.player.Helpers.SongHelper;

/**
 * Keeps playback in the foreground with a notification of the playing item; PlaylistManager
 * starts it for every item and stops it when playback stops.
 */
public class PlaybackService extends PlaylistServiceCore {
    /**
     * A fixed id, so each startForeground call updates one notification and stopForeground removes
     * it.
     */
    public static final int NOTIFICATION_ID = 1337;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SongHelper item = MusicApplication.getPlaylistManager().getCurrentItem();
        // When there is no current item, no notification is posted and the service is not put in
        // the foreground.
        if (item != null) {
            Intent nowPlaying = new Intent(this, NowPlayingActivity.class);
            Notification notification = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.notif_icon)
                    .setContentTitle(item.getTitle())
                    .setContentText(item.getArtist())
                    .setOngoing(true)
                    .setContentIntent(PendingIntent.getActivity(this, 0, nowPlaying, PendingIntent.FLAG_IMMUTABLE))
                    .build();
            startForeground(NOTIFICATION_ID, notification);
        }
        // Not sticky: if the system kills the service, it is not restarted without a new start
        // intent.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // true also removes the notification, so it goes away when the service ends.
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused; the service is used only through start commands.
        return null;
    }
}
