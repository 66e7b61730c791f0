package com.melmeria.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melmeria.R;
import com.melmeria.fragments.SongsInplaylistFragment;

/**
 * Shows one playlist: its title, and its songs in SongsInplaylistFragment. Started by
 * Router.startPlaylistSongsActivity with the extras "playlist_id" and "playlist_title".
 */
public class SongsInPlaylistActivity extends SuperActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The container is a RelativeLayout, as SongsInplaylistFragment casts its layout params.
        setContentView(R.layout.activity_songs_in_playlist);
        setTitle(getIntent().getStringExtra("playlist_title"));

        Bundle args = new Bundle();
        args.putString("playlist_id", getIntent().getStringExtra("playlist_id"));
        Fragment fragment = new SongsInplaylistFragment();
        fragment.setArguments(args);
        // Fragments are not restored (SuperActivity drops their saved state), so it is added on
        // every creation.
        getSupportFragmentManager().beginTransaction().replace(R.id.songsInPlaylistContainer, fragment).commit();
    }
}
