/*
 * Shows the songs of one playlist in a drag-sortable list and keeps the list, the media store
 * playlist and the playback position in step when a row is dragged. onCreateView sets up the list
 * and posts queryRunnable, which after 400 ms starts AsyncRunQuery. Its background step reads the
 * playlist's song ids and builds SongHelper items in playlist order. Its onPostExecute builds the
 * adapter, wires the click, scroll and drop listeners, and shows a message when no song was found.
 * Tapping a row starts playback of the whole playlist from that row.
 */
package com.melmeria.fragments;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrevan.acemusic.player.Helpers.PauseOnScrollHelper;
import com.welrevan.acemusic.player.Helpers.SongHelper;
import com.welrevan.acemusic.player.Helpers.UIElementsHelper;
import com.mobeta.android.dslv.DragSortListView;
import com.talleza.utilities.Strings;
import com.melmeria.R;
import com.melmeria.adapters.SongsInPlaylistAdapter;
import com.melmeria.core.Constants;
import com.melmeria.core.MusicApplication;
import com.melmeria.helpers.MediaStoreAccessHelper;
import com.melmeria.helpers.TextHelper;

import java.util.ArrayList;

public class SongsInplaylistFragment extends SuperFragment implements AdapterView.OnItemClickListener {

    private DragSortListView dragSortListView;
    private SongsInPlaylistAdapter adapter;
    /**
     * Runs queryRunnable later on the thread that created the fragment; onDestroyView removes any
     * pending query and then sets this to null.
     */
    public Handler mHandler = new Handler();
    private TextView mEmptyTextView;
    private MusicApplication mApp;
    private Context mContext;
    public Runnable queryRunnable = new Runnable() {

        @Override
        public void run() {
            new AsyncRunQuery().execute();
        }
    };
    /**
     * Playlist id as text, read from the arguments in onCreateView; it is parsed as an int for the
     * song lookup and as a long for media store moves.
     */
    private String playlist_id = "";
    /**
     * Replaced by a new list on each query run and handed to the adapter in onPostExecute.
     */
    private ArrayList<SongHelper> items;
    private View mRootView;

    public SongsInplaylistFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.fragment_songs_in_playlist, container, false);
        // The application context is kept rather than the activity, and is cast to
        // MusicApplication on the next line.
        mContext = getActivity().getApplicationContext();
        mApp = (MusicApplication) mContext;

        /* Set background color */
        mRootView.setBackgroundColor(UIElementsHelper.getBackgroundColor());

        dragSortListView = (DragSortListView) mRootView.findViewById(R.id.dragSortListView);
        dragSortListView.setDivider(mContext.getResources().getDrawable(R.drawable.icon_list_divider_light));
        dragSortListView.setDividerHeight(1);
        dragSortListView.setDragEnabled(true);
        dragSortListView.setVisibility(View.VISIBLE);

        /* Remove the top margin of the list container. */
        View mainActivityContainer = mRootView.findViewById(R.id.list_fragment_front_layout);
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) mainActivityContainer.getLayoutParams();
        params.topMargin = 0;
        mainActivityContainer.setLayoutParams(params);

        // Must hold a number string, since the query parses it with Integer.parseInt and a drop
        // parses it with Long.parseLong.
        playlist_id = getArguments().getString("playlist_id");

        mEmptyTextView = (TextView) mRootView.findViewById(R.id.empty_view_text);
        mEmptyTextView.setPaintFlags(mEmptyTextView.getPaintFlags() | Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        options.inJustDecodeBounds = false;
        options.inPurgeable = true;

        // The list is filled 400 ms after view creation, on a background task, not while the view
        // is being built.
        mHandler.postDelayed(queryRunnable, 400);

        return mRootView;
    }

    /**
     * Null the variables so that the views
     * can be gargage collected.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRootView = null;
        dragSortListView = null;
        adapter = null;
        mContext = null;
        // A query still pending would run with no context or views.
        mHandler.removeCallbacks(queryRunnable);
        mHandler = null;
    }

    public SongsInPlaylistAdapter getListViewAdapter() {

        return adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // Passes the playlist id and the tapped row index, so playback covers the whole playlist
        // and starts at that row.
        MusicApplication.getPlaybackKickstarter().initPlayback(mContext, playlist_id,
                Constants.PLAY_ALL_IN_PLAYLIST, position, true, true);
    }

    public class AsyncRunQuery extends AsyncTask<Void, Void, ArrayList<SongHelper>> {

        @Override
        protected ArrayList<SongHelper> doInBackground(Void... args) {

            // A fresh list on each run; if an exception is thrown, the songs added before it stay
            // in the list and are returned.
            items = new ArrayList<>();

            try {
                String[] songs = MediaStoreAccessHelper.getSongsFromPlayList(mApp.getApplicationContext(), Integer.parseInt(playlist_id));
                // Limits the fragment cursor to this playlist's songs by joining the ids with
                // commas, e.g. {"4","9"} gives " AND song_id IN (4,9)".
                String mQuerySelection = " AND song_id IN (" + Strings.implode(songs, ",") + ")";
                Cursor cursor = mApp.getDBAccessHelper().getFragmentCursor(mContext,
                        mQuerySelection, Constants.SONGS_IN_PLAYLIST_FRAGMENT);
                SongHelper mSongHelper;
                /* Keep the playlist order by walking the playlist ids and matching cursor rows. */
                for (String value : songs) {

                    // Scans every cursor row for each playlist id, so the cost is ids times rows;
                    // an id listed twice yields two items, and an id with no row yields none.
                    for (int i = 0; i < cursor.getCount(); i++) {
                        cursor.moveToPosition(i);
                        // Compares as text, so a row matches only if its song_id string equals the
                        // playlist entry exactly.
                        if (value.equals(cursor.getString(cursor.getColumnIndex("song_id")))) {

                            mSongHelper = new SongHelper();
                            mSongHelper.setId(cursor.getLong(cursor.getColumnIndex("song_id")));
                            mSongHelper.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                            mSongHelper.setAlbum(cursor.getString(cursor.getColumnIndex("album")));
                            mSongHelper.setArtist(cursor.getString(cursor.getColumnIndex("artist")));
                            mSongHelper.setAlbumArtist(cursor.getString(cursor.getColumnIndex("album_artist")));
                            mSongHelper.setDuration(cursor.getString(cursor.getColumnIndex("duration")));
                            mSongHelper.setFilePath(cursor.getString(cursor.getColumnIndex("file_path")));
                            mSongHelper.setAlbumArtPath(cursor.getString(cursor.getColumnIndex("album_art_path")));
                            mSongHelper.setSource("local");
                            items.add(mSongHelper);
                        }
                    }
                }
                // Reached only when no exception was thrown above.
                cursor.close();

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Never null; it is empty when nothing matched or the lookup failed early.
            return items;
        }

        @Override
        public void onPostExecute(ArrayList<SongHelper> result) {
            try {

                adapter = new SongsInPlaylistAdapter(SongsInplaylistFragment.this, result, playlist_id);
                dragSortListView.setAdapter(adapter);
                dragSortListView.setOnItemClickListener(SongsInplaylistFragment.this);
                dragSortListView.setOnScrollListener(new PauseOnScrollHelper(null, true, false));

                dragSortListView.setDropListener(
                        new DragSortListView.DragSortListener() {

                            @Override
                            public void drag(int from, int to) {

                            }

                            @Override
                            public void drop(int from, int to) {

                                if (from != to) {
                                    // The adapter is updated first on the UI thread, so getItems
                                    // below already returns the new order.
                                    adapter.moveItem(from, to);
                                    new AsyncTask<Void, Void, Void>() {

                                        @Override
                                        protected Void doInBackground(Void... params) {
                                            // Applies the same from and to indices to the stored
                                            // playlist off the main thread.
                                            MediaStore.Audio.Playlists.Members.moveItem(getActivity().getContentResolver(),
                                                    Long.parseLong(playlist_id), from, to);

                                            return null;
                                        }
                                    }.execute();

                                    // The playlist manager gets the reordered items and the new
                                    // index of the song that plays.
                                    int current = MusicApplication.getPlaylistManager().getCurrentPosition();
                                    // Index of the playing song once the dragged row is taken out,
                                    // e.g. current 3 and from 1 give 2, while from 5 leaves 3.
                                    int rest = current - (from < current ? 1 : 0);
                                    // A dragged playing song ends at to; otherwise it shifts down
                                    // one when the row lands at or before it, e.g. current 3, from
                                    // 5, to 0 gives rest 3 and new index 4, and current 3, from 1,
                                    // to 5 gives new index 2.
                                    MusicApplication.getPlaylistManager().setParameters(adapter.getItems(),
                                            current == from ? to : rest + (to <= rest ? 1 : 0));
                                    MusicApplication.getPlaylistManager().updateNotification();
                                }
                            }

                            @Override
                            public void remove(int which) {

                            }
                        });
                // Loading is done at this point, so the progress bar is hidden whether or not any
                // songs were found.
                getView().findViewById(R.id.progressBar).setVisibility(View.GONE);

                TextView empty_view_text = (TextView) getView().findViewById(R.id.empty_view_text);
                // With no songs, the list stays empty and the text explains why; otherwise the
                // text is hidden.
                if (adapter.getCount() == 0) {
                    empty_view_text.setVisibility(View.VISIBLE);
                    empty_view_text.setText(TextHelper.getTextForNoResultsFragment(getActivity(), Constants.SONGS_IN_PLAYLIST_FRAGMENT));
                } else {
                    empty_view_text.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
