package com.melmeria.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.melmeria.R;
import com.melmeria.core.MusicApplication;
import com.melmeria.model.LyricResult;
import com.melmeria.model.SearchLyrics;
import com.melmeria.utilities.Protocol;
import com.welrevan.acemusic.player.Helpers.EqualizerHelper;
import com.welrevan.acemusic.player.Helpers.SongHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The now-playing page of one queue item: its art, title and artist, and what the player's
 * buttons open for it: the equalizer, its lyrics and its video.
 */
public class PlaylistPagerFragment extends Fragment {

    private static final String POSITION = "POSITION";
    private static final String YOUTUBE_SEARCH_URL = "https://www.youtube.com/results?search_query=";

    private SongHelper mSongHelper;
    private ImageView mCoverArt;
    private TextView mTitleText;
    private TextView mArtistText;

    public static PlaylistPagerFragment getInstance(SongHelper songHelper, int position) {
        PlaylistPagerFragment fragment = new PlaylistPagerFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(POSITION, position);
        fragment.setArguments(arguments);
        fragment.mSongHelper = songHelper;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A page the pager restores from its saved state has only its position.
        if (mSongHelper == null)
            mSongHelper = MusicApplication.getPlaylistManager().getItem(getArguments().getInt(POSITION));
        View rootView = inflater.inflate(R.layout.fragment_playlist_pager, container, false);
        mCoverArt = (ImageView) rootView.findViewById(R.id.playlistPagerCoverArt);
        mTitleText = (TextView) rootView.findViewById(R.id.playlistPagerSongTitle);
        mArtistText = (TextView) rootView.findViewById(R.id.playlistPagerSongArtist);
        paint();
        return rootView;
    }

    private void paint() {
        mTitleText.setText(mSongHelper.getTitle());
        mArtistText.setText(mSongHelper.getArtist());
        Glide.with(this)
                .load(mSongHelper.getArtworkUrl())
                .error(R.drawable.placeholder_song)
                .into(mCoverArt);
    }

    /**
     * Shows what magic recognition found for the song, which becomes the queue item's data too.
     */
    public void paintAgain(String title, String artist, String album, String albumArtPath) {
        mSongHelper.setTitle(title);
        mSongHelper.setArtist(artist);
        mSongHelper.setAlbum(album);
        mSongHelper.setAlbumArtPath(albumArtPath);
        paint();
    }

    /**
     * Lists the equalizer presets of the database; the one chosen is applied to the player.
     */
    public void startEqualizer() {
        final List<Long> presetIds = new ArrayList<>();
        List<String> presetNames = new ArrayList<>();
        Cursor presets = MusicApplication.getApplication().getDBAccessHelper().getAllEQPresets();
        while (presets.moveToNext()) {
            presetIds.add(presets.getLong(presets.getColumnIndex("_id")));
            presetNames.add(presets.getString(presets.getColumnIndex("preset_name")));
        }
        presets.close();
        new MaterialDialog.Builder(getActivity())
                .title(R.string.equalizer)
                .items(presetNames)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        EqualizerHelper.setCurrentPreset(dialog.getContext(), presetIds.get(which));
                        MusicApplication.getPlaylistManager().applyMediaPlayerEQ();
                    }
                })
                .show();
    }

    /**
     * Opens a search for the song's video.
     */
    public void viewInYoutube() {
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(YOUTUBE_SEARCH_URL + Uri.encode(mSongHelper.getTitle() + " " + mSongHelper.getArtist()))));
    }

    /**
     * Looks the lyrics up on the app's API and shows them: the tracks found for the query, then
     * the lyrics of the first one.
     *
     * @param query what to search for, or null for the song's title and artist
     */
    public void getLyrics(String query) {
        final String term = query != null ? query : mSongHelper.getTitle() + " " + mSongHelper.getArtist();
        final String api = getString(R.string.domain_app) + "/api/api.php?method=";
        final Context context = getActivity();
        new AsyncTask<Void, Void, String>() {

            /**
             * @return the lyrics, "" when none were found, or null when the API could not be read
             */
            @Override
            protected String doInBackground(Void... params) {
                try {
                    Gson gson = new Gson();
                    SearchLyrics search = gson.fromJson(Protocol.readInputStream(
                            Protocol.Get(api + "search_lyrics&term=" + Uri.encode(term))), SearchLyrics.class);
                    if (search.tracks.isEmpty())
                        return "";
                    LyricResult result = gson.fromJson(Protocol.readInputStream(
                            Protocol.Get(api + "get_lyrics&amg=" + Uri.encode(search.tracks.get(0).amg))), LyricResult.class);
                    return result.track.lyrics;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String lyrics) {
                if (lyrics == null) {
                    Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(lyrics)) {
                    Toast.makeText(context, R.string.lyrics_not_found, Toast.LENGTH_SHORT).show();
                } else {
                    new MaterialDialog.Builder(context)
                            .title(term)
                            .content(lyrics)
                            .positiveText(android.R.string.ok)
                            .show();
                }
            }
        }.execute();
    }
}
