package com.melmeria.fragments;

import android.support.v4.app.Fragment;

import com.welrevan.acemusic.player.Helpers.SongHelper;

public class PlaylistPagerFragment extends Fragment {

    public static PlaylistPagerFragment getInstance(SongHelper songHelper, int position) {
        return new PlaylistPagerFragment();
    }

    public void paintAgain(String title, String artist, String album, String albumArtPath) {
    }

    public void startEqualizer() {
    }

    public void viewInYoutube() {
    }

    public void getLyrics(String query) {
    }
}
