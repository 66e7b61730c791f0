/*
 * Shows one kind of music library list (songs, playlists or a playlist's songs, picked by the
 * "FragmentId" argument) and routes taps and overflow-menu choices to playback, playlist screens
 * and edit or delete dialogs. When the activity is created, AsyncRunQuery reads rows from the app
 * database or from MediaStore in the background and turns each cursor row into a SongHelper. On
 * the UI thread it stores them in adapterElements, binds a ListViewCardsAdapter and sets the click
 * listener. Click and menu handlers then look up the tapped row by position in that shared list.
 * The delete dialogs get queryRunnable, which reruns the whole query.
 */
package com.melmeria.fragments;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.welrevan.acemusic.player.AsyncTasks.AsyncAddToQueueTask;
import com.welrevan.acemusic.player.Dialogs.AddToPlaylistDialog;
import com.welrevan.acemusic.player.Dialogs.DeletePlaylistWarningDialog;
import com.welrevan.acemusic.player.Dialogs.DeleteSongDialog;
import com.welrevan.acemusic.player.Dialogs.DeleteSongFromPlaylistWarningDialog;
import com.welrevan.acemusic.player.Dialogs.ID3sArtistEditorDialog;
import com.welrevan.acemusic.player.Dialogs.ID3sSongEditorDialog;
import com.welrevan.acemusic.player.Helpers.SongHelper;
import com.welrevan.acemusic.player.Helpers.UIElementsHelper;
import com.talleza.utilities.Logs;
import com.talleza.utilities.Preferences;
import com.melmeria.R;
import com.melmeria.adapters.ListViewCardsAdapter;
import com.melmeria.core.Constants;
import com.melmeria.core.MusicApplication;
import com.melmeria.core.Router;
import com.melmeria.helpers.MediaStoreAccessHelper;
import com.melmeria.helpers.TextHelper;
import com.melmeria.interfaces.ListViewFragmentListener;
import com.melmeria.utilities.Utils;

import java.util.ArrayList;

/**
 * A fragment that shows library elements (songs, playlists, ...) in a ListView,
 * chosen by the fragment id passed in its arguments.
 */

public class ListViewFragment extends SuperFragment implements ListViewFragmentListener {

    /**
     * Read once from the arguments in onCreateView; it picks the query, how cursor rows are
     * mapped, the tap action and the overflow menu.
     */
    private int mFragmentId;
    private ListView mListView;
    /**
     * Stays "" unless the arguments hold "playlist_id"; loadCursor parses it as a long for
     * playlist-song rows, so a non-numeric value throws there, doInBackground catches it and the
     * list comes back empty.
     */
    private String playlist_id = "";
    /**
     * Null until onPostExecute runs with the library built, and replaced on every requery; every
     * handler indexes it by the adapter position.
     */
    private ArrayList<SongHelper> adapterElements;


    /**
     * Attached only after the adapter is bound, so a tap can't arrive before adapterElements is
     * filled.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            switch (mFragmentId) { //Handle clicks based on Fragment type.
                case Constants.SONGS_FRAGMENT:
                    MusicApplication.getPlaybackKickstarter()
                            .initBySongHelperList(adapterElements, position);
                    break;

                case Constants.PLAYLISTS_FRAGMENT:
                    // Empty playlists don't open; for a playlist whose id is 42, getId() + ""
                    // passes "42" to the songs screen.
                    if ((adapterElements.get(position)).getPlayListSongCount() > 0)
                        Router.startPlaylistSongsActivity(getActivity(),
                                adapterElements.get(position).getTitle(),
                                adapterElements.get(position).getId() + "");
                    break;

                case Constants.SONGS_IN_PLAYLIST_FRAGMENT:
                    // Playback starts from the playlist id this fragment was opened with, at the
                    // tapped position, rather than from adapterElements.
                    MusicApplication.getPlaybackKickstarter()
                            .initPlayback(view.getContext(), playlist_id, Constants.PLAY_ALL_IN_PLAYLIST, position, true, true);
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {


        final View mRootView = inflater.inflate(R.layout.fragment_list_view, container, false);
        mRootView.setBackgroundColor(UIElementsHelper.getBackgroundColor());

        //Get passed Fragment id.
        mFragmentId = getArguments().getInt("FragmentId");
        // The songs-in-playlist list (15) plays from the playlist named by "playlist_id".
        playlist_id = getArguments().getString("playlist_id", playlist_id);
        // A default ListView with the scrollbar hidden and a light one-pixel divider drawable
        // between rows.
        mListView = (ListView) mRootView.findViewById(R.id.generalListView);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setDivider(ContextCompat.getDrawable(getActivity(),R.drawable.icon_list_divider_light));
        mListView.setDividerHeight(1);

        // From API 19 the list is padded by the status bar height at the top and the navigation
        // bar height at the bottom.
        if (Build.VERSION.SDK_INT >= 19){

            int top = Utils.getStatusBarHeight(container.getContext());
            int bottom = 0;

            // getIdentifier returns 0 when the platform has no such dimen, so bottom padding stays
            // 0 on those devices.
            int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");

            if (resourceId > 0)
                bottom = getResources().getDimensionPixelSize(resourceId);

            // Without this the padding would clip rows; with it, rows scroll through the padded
            // strips while the first and last rows still rest clear of the bars.
            mListView.setClipToPadding(false);
            mListView.setPadding(0,top,0,bottom);

        }

        Logs.verbose("AdapterNew", "onCreateView");

        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Logs.verbose("AdapterNew", "onActivityCreated");
        // Started here rather than in onCreateView because onPreExecute and onPostExecute reach
        // the views through getView().
        new AsyncRunQuery().execute();
    }

    /**
     * Opens the overflow menu for the clicked item.
     * @param v The view that was clicked.
     * @param position The position of the item clicked.
     */
    @Override
    public void onOverflowMenuItemClicked(final View v, final int position) {
        //Create the PopupMenu, passing in the view clicked and the view to anchor the menu to.
        PopupMenu menu = new PopupMenu(v.getContext(), v);

        //Load and inflate the overflow menu that is appropriate to the fragment that called it.
        if (mFragmentId == Constants.PLAYLISTS_FRAGMENT)
            menu.inflate(R.menu.playlist_overflow_menu);
        else if(mFragmentId == Constants.SONGS_IN_PLAYLIST_FRAGMENT)
            menu.inflate(R.menu.song_in_playlist_overflow_menu);
        else if (mFragmentId == Constants.SONGS_FRAGMENT)
            menu.inflate(R.menu.song_overflow_menu);
        else
            menu.inflate(R.menu.artist_overflow_menu);

        //Set the call for menu item clicks.
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                switch (menuItem.getItemId()) {

                    case R.id.play_next:

                        // Queues the tapped row's artist whatever the list type; all other filters
                        // are null and true is passed to the task.
                        AsyncAddToQueueTask playNextTask = new AsyncAddToQueueTask(getActivity(),ListViewFragment.this,
                                "ARTIST",
                                adapterElements.get(position).getArtist(),
                                null,
                                null,
                                null,
                                null,
                                null,
                                null);
                        playNextTask.execute(true); //Run the background thread.

                        break;
                    case R.id.add_to_playlist: //Add to playlist option.
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        AddToPlaylistDialog dialog = new AddToPlaylistDialog(); //Create the dialog.

                                    /* Create a Bundle to add items to be passed to the new dialog. */
                        Bundle bundleAddToPlaylist = new Bundle();

                        // Only the songs list adds a single song; every other list adds by artist,
                        // though artist, album and title are all sent either way.
                        if(mFragmentId == Constants.SONGS_FRAGMENT)
                            bundleAddToPlaylist.putString("ADD_TYPE", "SONG");
                        else
                            bundleAddToPlaylist.putString("ADD_TYPE", "ARTIST");

                        bundleAddToPlaylist.putString("ARTIST", adapterElements.get(position).getArtist());
                        bundleAddToPlaylist.putString("ALBUM", adapterElements.get(position).getAlbum());
                        bundleAddToPlaylist.putString("SONG", adapterElements.get(position).getTitle());

                        dialog.setArguments(bundleAddToPlaylist); //Add the Bundle.
                        dialog.show(transaction, "AddToPlaylistDialog"); //Show the dialog.

                        break;
                    case R.id.edit_artist_tags: //Edit artist tags option.

                        FragmentTransaction ft = getFragmentManager().beginTransaction();

                        Bundle bundle = new Bundle();

                        bundle.putString("EDIT_TYPE", "ARTIST");
                        bundle.putString("ARTIST", adapterElements.get(position).getArtist());
                        bundle.putString("SONG", adapterElements.get(position).getFilePath());

                        // Song lists open the song tag editor, other lists the artist editor; both
                        // get the same bundle with the row's artist and file path.
                        if (mFragmentId == Constants.SONGS_FRAGMENT || mFragmentId == Constants.SONGS_IN_PLAYLIST_FRAGMENT){
                            ID3sSongEditorDialog id3SongEditor = new ID3sSongEditorDialog();
                            if (id3SongEditor != null) {
                                id3SongEditor.setArguments(bundle);
                                id3SongEditor.show(ft, "id3SongEditorDialog");
                            }
                        }
                        else{
                            ID3sArtistEditorDialog id3ArtistEditor = new ID3sArtistEditorDialog();
                            id3ArtistEditor.setArguments(bundle);
                            id3ArtistEditor.show(ft, "id3ArtistEditorDialog");
                        }
                        break;
                    // Passes the row's playlist id and queryRunnable so the dialog can refresh
                    // this list after a delete.
                    case R.id.delete_playlist: //Delete playlist option.

                        //Open DeletePlaylistDialog to warn of dangers of deleting playlist.
                        DeletePlaylistWarningDialog deletePlaylistWarningDialog =
                                new DeletePlaylistWarningDialog(
                                        String.valueOf(adapterElements.get(position).getPlaylistId()),
                                        queryRunnable);

                        FragmentTransaction deletePlaylistTransaction = getFragmentManager().beginTransaction();
                        deletePlaylistWarningDialog.show(deletePlaylistTransaction, "DeletePlayListDialogCaution");

                        break;
                    case R.id.remove_from_playlist:

                        // Song id plus the playlist id set in loadCursor from playlist_id, with
                        // queryRunnable for the refresh.
                        DeleteSongFromPlaylistWarningDialog deleteSongFromPlaylistWarningDialog =
                                new DeleteSongFromPlaylistWarningDialog(
                                        adapterElements.get(position).getId() + "",
                                        adapterElements.get(position).getPlaylistId() + "",
                                        queryRunnable);

                        FragmentTransaction deleteSongFromPlaylistTransaction = getFragmentManager().beginTransaction();
                        deleteSongFromPlaylistWarningDialog.show(deleteSongFromPlaylistTransaction, "DeleteSongFromPlaylistWarningDialog");

                        break;
                    // Gets only the file path and no refresh callback, unlike the two playlist
                    // dialogs.
                    case R.id.delete_song:
                        DeleteSongDialog deleteSongDialog = new DeleteSongDialog(adapterElements.get(position).getFilePath());
                        FragmentTransaction deleteSongDialogTransaction = getFragmentManager().beginTransaction();
                        deleteSongDialog.show(deleteSongDialogTransaction, "DeleteSongDialogCaution");
                        break;
                }

                // Always reports the item as not handled, whichever action ran.
                return false;
            }
        });

        //Set the call that runs when the menu is dismissed.
        menu.setOnDismissListener(new PopupMenu.OnDismissListener() {

            @Override
            public void onDismiss(PopupMenu popupMenu) {

                //Free of the menu item click listener.
                popupMenu.setOnMenuItemClickListener(null);
            }
        });

        //Show the menu.
        menu.show();
    }

    /**
     * Each run makes a new list and a new adapter instead of updating the old ones; onPreExecute
     * and onPostExecute run on the UI thread and doInBackground on a worker thread.
     */
    public class AsyncRunQuery extends AsyncTask<Void,Void,ArrayList<SongHelper>> {

        @Override
        protected void onPreExecute() {

            // The "is_music_library_builded" flag gates all three steps: while it is false the
            // notice stays up and no adapter is bound.
            Logs.verbose("AdapterNew", "onPreExecute");
            super.onPreExecute();

            //Show the analyzing notice while the music library isn't built yet.
            if (!Preferences.readSharedPreference(getActivity(), "is_music_library_builded",false))
                getView().findViewById(R.id.analizandoMusica).setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<SongHelper> doInBackground(Void... params) {

            // Starts empty so every failure path still hands onPostExecute a non-null list.
            ArrayList<SongHelper> list = new ArrayList<>();

            try{
                /* Query the local db for elements to put in the adapter. */
                if(Preferences.readSharedPreference(getActivity(), "is_music_library_builded",false)) {

                    //Cursor holding the query results.
                    Cursor mCursor;

                    //Query for all unique playlists if this fragment is showing playlists.
                    if (mFragmentId == Constants.PLAYLISTS_FRAGMENT)
                        mCursor = MediaStoreAccessHelper.getAllUniquePlaylists(getActivity(),
                                ((MusicApplication)getActivity().getApplicationContext()).getDBAccessHelper());

                        //Query for all of the elements that need to go into the adapter if it's not the playlists fragment.
                    else
                        mCursor = ((MusicApplication)getActivity().getApplicationContext())
                                .getDBAccessHelper()
                                .getFragmentCursor(getActivity(),"", mFragmentId);

                /* Load the elements only if the cursor has rows. */
                    if (mCursor != null){

                        // The cursor is closed here whether it had rows or not, but only when no
                        // exception was thrown first.
                        if (mCursor.getCount() > 0)
                            list = loadCursor(mCursor);

                        mCursor.close();
                    }
                }
            }catch (Exception e){
                // Any query or parse error is printed and the list gathered so far is dropped,
                // since list is assigned only when loadCursor returns.
                e.printStackTrace();
            }

            return list;
        }

        /**
         * Maps each row to a SongHelper by column name, so the query must return the named
         * columns.
         */
        private ArrayList<SongHelper> loadCursor(Cursor c){
            ArrayList<SongHelper> list = new ArrayList<>();

            // moveToNext from the cursor's start position visits each row once; a cursor with
            // three rows gives a list of three.
            while(c.moveToNext()){

                SongHelper mSongHelper = new SongHelper();
                switch (mFragmentId) {

                    case Constants.SONGS_IN_PLAYLIST_FRAGMENT:
                        // A playlist's songs also carry its id, which removal from it reads; then
                        // they load as songs do.
                        mSongHelper.setPlaylistId(Long.parseLong(playlist_id));
                    case Constants.SONGS_FRAGMENT:
                        mSongHelper.setId(c.getLong((c.getColumnIndex("song_id"))));
                        mSongHelper.setTitle(c.getString(c.getColumnIndex("title")));
                        mSongHelper.setAlbum(c.getString(c.getColumnIndex("album")));
                        mSongHelper.setArtist(c.getString(c.getColumnIndex("artist")));
                        mSongHelper.setAlbumArtist(c.getString(c.getColumnIndex("artist")));
                        mSongHelper.setDuration(c.getString(c.getColumnIndex("duration")));
                        mSongHelper.setFilePath(c.getString(c.getColumnIndex("file_path")));
                        mSongHelper.setAlbumArtPath(c.getString(c.getColumnIndex("album_art_path")));
                        mSongHelper.setSource("local");
                        break;

                    // Playlist rows use the MediaStore id for both id and playlist id, so the tap
                    // handler and the delete option read the same value.
                    case Constants.PLAYLISTS_FRAGMENT:

                                    /* Load the playlist name and number of songs. */
                        mSongHelper.setId(c.getLong(c.getColumnIndex(MediaStore.Audio.Playlists._ID)));
                        mSongHelper.setPlaylistId(c.getLong(c.getColumnIndex(MediaStore.Audio.Playlists._ID)));
                        mSongHelper.setTitle(c.getString(c.getColumnIndex(MediaStore.Audio.Playlists.NAME)));
                        mSongHelper.setPlayListSongCount(c.getInt(
                                c.getColumnIndex(MediaStore.Audio.Playlists.Members._COUNT)));
                        mSongHelper.setAlbumArtPath(c.getString(c.getColumnIndex("album_art_path")));
                        break;

                    // Any other fragment id still adds one blank SongHelper per row.
                    default:
                        break;
                }

                list.add(mSongHelper);

            }
            return list;
        }

        @Override
        public void onPostExecute(ArrayList<SongHelper> result) {

            try {
                super.onPostExecute(result);

                // The flag is read again here; if it is false now, the result is dropped and the
                // progress bar and notice stay visible.
                if(Preferences.readSharedPreference(getActivity(), "is_music_library_builded",false)) {

                    adapterElements = result;


                    // The adapter gets this fragment as its listener, which is how row overflow
                    // buttons reach onOverflowMenuItemClicked.
                    ListViewCardsAdapter mListViewAdapter = new ListViewCardsAdapter(mFragmentId, adapterElements, ListViewFragment.this);
                    mListView.setAdapter(mListViewAdapter);


                    mListView.setOnItemClickListener(onItemClickListener);

                    // Both loading indicators are hidden once data is bound, even when the list is
                    // empty.
                    getView().findViewById(R.id.progressBar).setVisibility(View.GONE);
                    getView().findViewById(R.id.analizandoMusica).setVisibility(View.GONE);

                    TextView empty_view_text = (TextView) getView().findViewById(R.id.empty_view_text);

                    // The empty-state text is set per fragment id; a null result, which never
                    // comes from doInBackground, counts as non-empty.
                    if (result != null && result.size() == 0) {

                        empty_view_text.setVisibility(View.VISIBLE);
                        empty_view_text.setText(TextHelper.getTextForNoResultsFragment(getActivity(), mFragmentId));

                    } else {

                        empty_view_text.setVisibility(View.GONE);
                    }
                }
            }catch (Exception e){
            }
        }
    }

    /** Runnable to call AsyncRunQuery again. Used as a Callback. */
    private Runnable queryRunnable = new Runnable() {

        // Each call runs a fresh task, because an AsyncTask instance can be executed only once.
        @Override
        public void run() {
            new AsyncRunQuery().execute();
        }
    };

}
