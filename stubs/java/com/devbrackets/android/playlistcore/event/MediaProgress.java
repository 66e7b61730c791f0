/* Replacement for PlaylistCore's MediaProgress (the PlaylistCore library is not served): a playback position. */
package com.devbrackets.android.playlistcore.event;

public class MediaProgress {
    private final long position;
    private final long duration;

    public MediaProgress(long position, long duration) {
        this.position = position;
        this.duration = duration;
    }

    public long getPosition() {
        return position;
    }

    public long getDuration() {
        return duration;
    }
}
