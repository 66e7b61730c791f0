/*
 * Shows library groups as cards in a GridView, the grouping chosen by the "FragmentId" argument.
 * Once the activity exists, an AsyncTask reads one row per group from the database cursor on a
 * background thread and, back on the UI thread, sets the adapter, the click listener and the
 * empty-state text; nothing is loaded until the "is_music_library_builded" preference is true. A
 * tap turns the group into an SQL selection and starts playback through the playback kickstarter,
 * while the overflow menu acts on the group's artist.
 */
package com.melmeria.fragments;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.welrevan.acemusic.player.AsyncTasks.AsyncAddToQueueTask;
import com.welrevan.acemusic.player.Dialogs.AddToPlaylistDialog;
import com.welrevan.acemusic.player.Dialogs.ID3sArtistEditorDialog;
import com.welrevan.acemusic.player.Helpers.SongHelper;
import com.welrevan.acemusic.player.Helpers.UIElementsHelper;
import com.talleza.utilities.Preferences;
import com.melmeria.R;
import com.melmeria.adapters.GridViewCardsAdapter;
import com.melmeria.core.Constants;
import com.melmeria.core.MusicApplication;
import com.melmeria.helpers.DBAccessHelper;
import com.melmeria.helpers.TextHelper;
import com.melmeria.interfaces.ListViewFragmentListener;
import com.melmeria.utilities.Utils;

import java.util.ArrayList;

/**
 * A fragment that shows the library's artists (0), albums (2) or genres (5) in a GridView, chosen
 * by the fragment id passed in its arguments; a tap plays the songs of that group.
 */
public class GridViewFragment extends SuperFragment implements ListViewFragmentListener {

    /**
     * Decides the grouping, the card title and the tap selection; any id other than artists or
     * albums is treated as genres.
     */
    private int mFragmentId;
    private GridView mGridView;
    /**
     * Null until the first query has finished; the tap and overflow handlers index it by position,
     * which matches the adapter built from the same list.
     */
    private ArrayList<SongHelper> adapterElements;

    /**
     * Attached only in onPostExecute, together with adapterElements, so a tap always has data to
     * read.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SongHelper group = adapterElements.get(position);
            // Single quotes are doubled so each value stays inside its quoted SQL literal.
            String selection;
            // Albums match on album and artist, so two albums with the same title by different
            // artists stay apart; an artist named O'Neil gives " AND artist = 'O''Neil'".
            if (mFragmentId == Constants.ARTISTS_FRAGMENT)
                selection = " AND artist = '" + group.getArtist().replace("'", "''") + "'";
            else if (mFragmentId == Constants.ALBUMS_FRAGMENT)
                selection = " AND album = '" + group.getAlbum().replace("'", "''")
                        + "' AND artist = '" + group.getArtist().replace("'", "''") + "'";
            else
                selection = " AND genre = '" + group.getGenre().replace("'", "''") + "'";

            // Each selection begins with " AND ", so it is written to follow another condition;
            // the fragment id is passed along with it.
            MusicApplication.getPlaybackKickstarter()
                    .initPlayback(view.getContext(), selection, mFragmentId, 0, true, true);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View mRootView = inflater.inflate(R.layout.fragment_grid_view, container, false);
        mRootView.setBackgroundColor(UIElementsHelper.getBackgroundColor());

        //Get passed Fragment id.
        mFragmentId = getArguments().getInt("FragmentId");
        mGridView = (GridView) mRootView.findViewById(R.id.generalGridView);
        mGridView.setVerticalScrollBarEnabled(false);

        // Padded like the lists: the status bar height at the top, the navigation bar at the bottom.
        if (Build.VERSION.SDK_INT >= 19) {
            // The navigation bar height comes from the framework's own dimen; when it is missing
            // the id is 0 and the bottom padding is 0.
            int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            // With clipToPadding off, cards scroll into the padded areas instead of being cut off
            // at the padding's edge.
            mGridView.setClipToPadding(false);
            mGridView.setPadding(0, Utils.getStatusBarHeight(container.getContext()), 0,
                    resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0);
        }

        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The query starts once the view exists, because its pre and post steps use getView().
        new AsyncRunQuery().execute();
    }

    /**
     * Opens the artist overflow menu for the clicked group; its actions act on the group's artist,
     * as ListViewFragment's do.
     */
    @Override
    public void onOverflowMenuItemClicked(final View v, final int position) {
        // Anchored to the view that was clicked, so the menu opens beside that card.
        PopupMenu menu = new PopupMenu(v.getContext(), v);
        menu.inflate(R.menu.artist_overflow_menu);
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Looked up when an item is picked, by the position captured when the menu opened.
                SongHelper group = adapterElements.get(position);
                switch (menuItem.getItemId()) {
                    case R.id.play_next:
                        // Queues the artist's songs with type "ARTIST" and the remaining filters
                        // null.
                        new AsyncAddToQueueTask(getActivity(), GridViewFragment.this, "ARTIST", group.getArtist(),
                                null, null, null, null, null, null).execute(true);
                        break;
                    case R.id.add_to_playlist:
                        // The playlist dialog gets the add type plus the group's artist, album and
                        // title through its arguments.
                        Bundle bundleAddToPlaylist = new Bundle();
                        bundleAddToPlaylist.putString("ADD_TYPE", "ARTIST");
                        bundleAddToPlaylist.putString("ARTIST", group.getArtist());
                        bundleAddToPlaylist.putString("ALBUM", group.getAlbum());
                        bundleAddToPlaylist.putString("SONG", group.getTitle());
                        AddToPlaylistDialog dialog = new AddToPlaylistDialog();
                        dialog.setArguments(bundleAddToPlaylist);
                        dialog.show(getFragmentManager().beginTransaction(), "AddToPlaylistDialog");
                        break;
                    case R.id.edit_artist_tags:
                        Bundle bundle = new Bundle();
                        bundle.putString("EDIT_TYPE", "ARTIST");
                        bundle.putString("ARTIST", group.getArtist());
                        // The group's file path goes to the tag editor under the key "SONG".
                        bundle.putString("SONG", group.getFilePath());
                        ID3sArtistEditorDialog id3ArtistEditor = new ID3sArtistEditorDialog();
                        id3ArtistEditor.setArguments(bundle);
                        id3ArtistEditor.show(getFragmentManager().beginTransaction(), "id3ArtistEditorDialog");
                        break;
                }
                // Returns false for every item, handled or not.
                return false;
            }
        });
        menu.show();
    }

    /**
     * Queries the groups off the UI thread; its pre and post steps run on it.
     */
    public class AsyncRunQuery extends AsyncTask<Void, Void, ArrayList<SongHelper>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            //Show the analyzing notice while the music library isn't built yet.
            if (!Preferences.readSharedPreference(getActivity(), "is_music_library_builded", false))
                getView().findViewById(R.id.analizandoMusica).setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<SongHelper> doInBackground(Void... params) {
            // Starts empty, so onPostExecute gets an empty list rather than null when the library
            // is not built or the query fails.
            ArrayList<SongHelper> list = new ArrayList<>();
            try {
                // Runs off the UI thread; if the fragment has left its activity, getActivity is
                // null and the exception is caught, leaving the list empty.
                if (Preferences.readSharedPreference(getActivity(), "is_music_library_builded", false)) {
                    // An empty filter with the fragment id selects every group of this grouping.
                    Cursor c = ((MusicApplication) getActivity().getApplicationContext())
                            .getDBAccessHelper().getFragmentCursor(getActivity(), "", mFragmentId);
                    while (c.moveToNext()) {
                        SongHelper group = new SongHelper();
                        group.setArtist(DBAccessHelper.getString(c, "artist"));
                        group.setAlbum(DBAccessHelper.getString(c, "album"));
                        group.setGenre(DBAccessHelper.getString(c, "genre"));
                        // The card title is the group's own name: the artist on the artists grid,
                        // the album on albums, otherwise the genre.
                        group.setTitle(mFragmentId == Constants.ARTISTS_FRAGMENT ? group.getArtist()
                                : mFragmentId == Constants.ALBUMS_FRAGMENT ? group.getAlbum() : group.getGenre());
                        group.setFilePath(DBAccessHelper.getString(c, "file_path"));
                        group.setAlbumArtPath(DBAccessHelper.getString(c, "album_art_path"));
                        // A missing songs_in_group column gives index -1 and an exception, which
                        // ends the loop and returns the groups read so far.
                        group.setPlayListSongCount(c.getInt(c.getColumnIndex("songs_in_group")));
                        list.add(group);
                    }
                    c.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return list;
        }

        @Override
        public void onPostExecute(ArrayList<SongHelper> result) {
            // A late result, once the fragment is gone, is dropped.
            try {
                // While the library is still not built, the progress bar and the notice stay.
                if (Preferences.readSharedPreference(getActivity(), "is_music_library_builded", false)) {
                    adapterElements = result;
                    // The adapter receives this fragment, which implements
                    // ListViewFragmentListener.
                    mGridView.setAdapter(new GridViewCardsAdapter(adapterElements, GridViewFragment.this));
                    mGridView.setOnItemClickListener(onItemClickListener);

                    // Data is in, so the progress bar and the analyzing notice are both hidden.
                    getView().findViewById(R.id.progressBar).setVisibility(View.GONE);
                    getView().findViewById(R.id.analizandoMusica).setVisibility(View.GONE);

                    TextView empty_view_text = (TextView) getView().findViewById(R.id.empty_view_text);
                    // With no groups, the fragment-specific no-results text is shown instead of an
                    // empty grid.
                    empty_view_text.setVisibility(result.size() == 0 ? View.VISIBLE : View.GONE);
                    empty_view_text.setText(TextHelper.getTextForNoResultsFragment(getActivity(), mFragmentId));
                }
            } catch (Exception e) {
            }
        }
    }
}
