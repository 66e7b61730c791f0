/*
 * Shows search and chart results for a music app, filled in from a background load and switched
 * between screens by the user. startSearch loads data for the current resultType, either on its
 * own worker thread for the Last.fm top artists, tracks and genres or through MusicDataHelper for
 * song and keyword searches. It hands the result to a main-thread Handler, which passes it to
 * setupRecyclerView. That method fills a RecyclerView for chart types or a ListView for song
 * results, and the fragment's adapter, fab and scroll callbacks then drive playback, downloads,
 * sorting and multi-selection. Picking a song from a chart swaps resultType while prevResultType
 * keeps the old one, so onBackPressed can reload the earlier screen.
 */
package com.melmeria.fragments;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.avocarrot.androidsdk.AvocarrotInstream;
import com.talleza.utilities.Logs;
import com.talleza.utilities.Preferences;
import com.melmeria.R;
import com.melmeria.activities.BrowserSubGridActivity;
import com.melmeria.adapters.ItemOffsetDecoration;
import com.melmeria.adapters.SearchResultsAdapter;
import com.melmeria.adapters.SongsResultsAdapter;
import com.melmeria.adapters.TrendingsAdapter;
import com.melmeria.core.Constants;
import com.melmeria.core.MusicApplication;
import com.melmeria.helpers.DataHelper;
import com.melmeria.helpers.MusicDataHelper;
import com.melmeria.helpers.TextHelper;
import com.melmeria.interfaces.SearchAdapterListener;
import com.melmeria.interfaces.SongResultItemListener;
import com.melmeria.model.SongResultItem;
import com.melmeria.model.SongSearchResults;
import com.melmeria.model.lastfm.GetTopArtists;
import com.melmeria.model.lastfm.GetTopGenres;
import com.melmeria.model.lastfm.GetTopTracks;
import com.melmeria.model.youtube.YoutubeDownloader;
import com.melmeria.services.Downloader;
import com.melmeria.ui.Tips;
import com.melmeria.utilities.Utils;

public class SearchResultsFragment extends SuperFragment implements SearchAdapterListener, AdapterView.OnItemClickListener, SongResultItemListener, AdapterView.OnItemLongClickListener{

    RecyclerView list;
    ListView list_view;
    View progressBar;
    String artist;
    String song;
    String keyword;
    /**
     * Type shown before the last switch to song results; onSongSelected sets it, and onBackPressed
     * restores it when it differs from resultType.
     */
    int prevResultType;
    /**
     * When true, onCreateView clears the root's top margin.
     */
    Boolean hideMargin = false;
    /**
     * Selects both which load startSearch starts and how the handler casts and paints msg.obj, so
     * it must not change between starting a load and handling its message.
     */
    int resultType;
    SearchResultsAdapter searchResultsAdapter;
    TrendingsAdapter trendingsAdapter;
    SongsResultsAdapter songsResultsAdapter;
    FloatingActionButton fab;
    GetTopArtists getTopArtists;
    GetTopTracks getTopTracks;
    GetTopGenres getTopGenres;
    private AvocarrotInstream avocarrotInstream;
    /**
     * Together these two flags keep fab hide and show animations from overlapping: onUpScrolling
     * and onDownScrolling run only when no animation is running and the fab is in the opposite
     * state.
     */
    private Boolean isFabAnimating = false;
    private Boolean isFabVisible = true;
    /**
     * Kept so setupRecyclerView can remove the previous spacing decoration before adding a new
     * one; on the first call it is still null.
     */
    private ItemOffsetDecoration itemDecoration;

    /**
     * Keyword search factory; artist and song are set to empty strings so later string use and
     * getCompleteItem have a value, while keyword is passed on to MusicDataHelper.
     */
    public static SearchResultsFragment newInstance (String keyword, int resultType) {
        SearchResultsFragment fragment = new SearchResultsFragment();
        Logs.verbose("YM2", "keyword " + keyword);
        fragment.keyword = keyword;
        fragment.artist = "";
        fragment.song = "";
        fragment.resultType = resultType;
        // Both types start equal, so onBackPressed returns false until onSongSelected changes
        // resultType.
        fragment.prevResultType = resultType;
        return fragment;
    }

    /**
     * Song and artist factory; keyword is left null here, and only song and artist reach the
     * search.
     */
    public static SearchResultsFragment newInstance (String song, String artist, int resultType) {
        SearchResultsFragment fragment = new SearchResultsFragment();
        Logs.verbose("YM2", "newinstance " + artist + ", song " + song);
        fragment.artist = artist;
        fragment.song = song;
        fragment.resultType = resultType;
        fragment.prevResultType = resultType;
        return fragment;
    }

    /**
     * Same as the song and artist factory, plus the flag that onCreateView uses to drop the root's
     * top margin.
     */
    public static SearchResultsFragment newInstance (String song, String artist, int resultType, Boolean hideMargin) {
        SearchResultsFragment fragment = new SearchResultsFragment();
        Logs.verbose("YM2", "newinstance " + artist + ", song " + song);
        fragment.artist = artist;
        fragment.song = song;
        fragment.resultType = resultType;
        fragment.prevResultType = resultType;
        fragment.hideMargin = hideMargin;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout root = (RelativeLayout) inflater.inflate(R.layout.fragment_search_results, container, false);
        list = (RecyclerView) root.findViewById(R.id.recycler_view);
        list_view = (ListView) root.findViewById(R.id.list_view);
        progressBar = root.findViewById(R.id.progressBar);
        fab = (FloatingActionButton) root.findViewById(R.id.fab);
        // inflate with attachToRoot false still gives root layout params generated by container,
        // and the cast expects them to be RelativeLayout params.
        if (hideMargin) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) root.getLayoutParams();
            params.topMargin = 0;
            root.setLayoutParams(params);
        }
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the hosting activity exists, because both load paths call getActivity().
        startSearch();
    }

    private void startSearch () {
        // Receives the loaded results and shows them according to the current result type
        final Handler paintHandler = new Handler() {

            // Runs on the thread that built the Handler, which is the UI thread for every caller
            // of startSearch, so views can be changed here; a cast that fails because msg.obj does
            // not match resultType lands in the catch.
            public void handleMessage(Message msg) {
                progressBar.setVisibility(View.GONE);
                try {
                    switch (resultType) {
                        case SongResultItem.RESULT_TYPE_SONG:
                        case SongResultItem.RESULT_TYPE_KEYWORD:
                            // Song and keyword results go straight to setupRecyclerView without a
                            // null check, since that method itself skips adapter work when the
                            // object is null.
                            SongSearchResults songSearchResults = (SongSearchResults) msg.obj;
                            setupRecyclerView(songSearchResults);
                            break;
                        case SongResultItem.RESULT_TYPE_TOP_ARTIST:
                            getTopArtists = (GetTopArtists) msg.obj;
                            // Only a non-empty artist list is painted; a null response or an empty
                            // list, for example size 0, goes to the no-results branch instead.
                            if (getTopArtists != null && getTopArtists.topArtists != null && getTopArtists.topArtists.artists != null && getTopArtists.topArtists.artists.size() > 0) {
                                setupRecyclerView(getTopArtists);
                            } else {
                                paintNoResultsOrError();
                            }
                            break;
                        case SongResultItem.RESULT_TYPE_TOP_TRACKS:
                            getTopTracks = (GetTopTracks) msg.obj;
                            if (getTopTracks != null && getTopTracks.tracks != null && getTopTracks.tracks.tracks != null && getTopTracks.tracks.tracks.size() > 0) {
                                setupRecyclerView(getTopTracks);
                            } else {
                                paintNoResultsOrError();
                            }
                            break;
                        case SongResultItem.RESULT_TYPE_TOP_GENRES:
                            getTopGenres = (GetTopGenres) msg.obj;
                            if (getTopGenres != null && getTopGenres.tags != null && getTopGenres.tags.tag != null && getTopGenres.tags.tag.size() > 0) {
                                setupRecyclerView(getTopGenres);
                            } else {
                                paintNoResultsOrError();
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    paintNoResultsOrError();
                }
            }
        };

        // Chart types are loaded here on a new thread; song and keyword searches are delegated to
        // MusicDataHelper, which gets the same handler to report through.
        if (resultType != SongResultItem.RESULT_TYPE_SONG && resultType != SongResultItem.RESULT_TYPE_KEYWORD) {

            new Thread(){
                public void run() {
                    // obtainMessage ties the message to paintHandler, so sendMessage delivers it
                    // to handleMessage on the UI thread while the blocking Last.fm calls stay off
                    // it.
                    Message msg = paintHandler.obtainMessage();
                    msg.what = resultType;
                    switch (resultType) {
                        case SongResultItem.RESULT_TYPE_TOP_ARTIST:
                            msg.obj = DataHelper.lastFmGeoGetTopArtists(getActivity().getApplicationContext());
                            break;
                        case SongResultItem.RESULT_TYPE_TOP_TRACKS:
                            msg.obj = DataHelper.lastFmGeoGetTopTracks(getActivity().getApplicationContext());
                            break;
                        case SongResultItem.RESULT_TYPE_TOP_GENRES:
                            msg.obj = DataHelper.lastFmGetTopGenres(getActivity().getApplicationContext());
                            break;
                    }
                    paintHandler.sendMessage(msg);
                }
            }.start();
        } else {
            MusicDataHelper.startSearches(getActivity(), song, artist, keyword, paintHandler, resultType);
        }
    }

    private void paintNoResultsOrError () {

    }

    /**
     * Chooses the view by resultType: a two-column grid for top artists and tracks, a vertical
     * RecyclerView list for genres, and the ListView for song and keyword results. Only one of the
     * two list views is made visible at a time. Any other type gets an empty SearchResultsAdapter.
     */
    private void setupRecyclerView (Object object) {
        LinearLayoutManager linearLayoutManager;
        GridLayoutManager gridLayoutManager;
        if (resultType == SongResultItem.RESULT_TYPE_TOP_ARTIST || resultType == SongResultItem.RESULT_TYPE_TOP_TRACKS) {
            gridLayoutManager = new GridLayoutManager(getActivity(), 2);
            // The grid is painted again on each return to it, so the previous spacing goes first.
            list.removeItemDecoration(itemDecoration);
            itemDecoration = new ItemOffsetDecoration(getActivity(), R.dimen.grid_view_spacing);
            list.setLayoutManager(gridLayoutManager);
            list.addItemDecoration(itemDecoration);
            trendingsAdapter = new TrendingsAdapter(object, this);
            list.setAdapter(trendingsAdapter);
            list.setVisibility(View.VISIBLE);
            list_view.setVisibility(View.GONE);
        } else if (resultType == SongResultItem.RESULT_TYPE_TOP_GENRES) {
            linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            list.setLayoutManager(linearLayoutManager);
            searchResultsAdapter = new SearchResultsAdapter(getTopGenres, this);
            list.setAdapter(searchResultsAdapter);
            list.setVisibility(View.VISIBLE);
            list_view.setVisibility(View.GONE);
        } else if (resultType == SongResultItem.RESULT_TYPE_SONG || resultType == SongResultItem.RESULT_TYPE_KEYWORD) {
            list.setVisibility(View.GONE);
            list_view.setVisibility(View.VISIBLE);
            // Hides the fab while scrolling down and shows it again while scrolling up
            list_view.setOnScrollListener(new AbsListView.OnScrollListener() {
                private int oldTop;
                private int oldFirstVisibleItem;

                @Override
                public void onScrollStateChanged(final AbsListView view, final int scrollState) { }

                @Override
                public void onScroll(final AbsListView lw, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
                    // Scroll direction comes from two samples: when the first visible row is
                    // unchanged, its top edge is compared with the last one, otherwise the row
                    // index itself is compared.
                    final int currentFirstVisibleItem = firstVisibleItem;
                    final int currentTop;
                    View v = lw.getChildAt(0);
                    currentTop = (v == null) ? 0 : v.getTop();

                    if (currentFirstVisibleItem == oldFirstVisibleItem) {
                        // Example: row 4 stays first and its top moves from -30 to -10, so the
                        // content moved down, which is an upward scroll and shows the fab; from
                        // row 4 to row 6 counts as scrolling down and hides it.
                        if (currentTop > oldTop) {
                            onUpScrolling();
                        } else if (currentTop < oldTop) {
                            onDownScrolling();
                        }
                    } else {
                        if(currentFirstVisibleItem < oldFirstVisibleItem) {
                            onUpScrolling();
                        } else {
                            onDownScrolling();
                        }
                    }

                    // Saved after each callback so the next onScroll compares against the latest
                    // position; both start at 0.
                    oldTop = currentTop;
                    oldFirstVisibleItem = currentFirstVisibleItem;

                }
            });
            if (object != null) {
                // The first result creates the adapter and wires clicks and the fab; a later
                // result while the adapter exists is appended through addData instead.
                if (songsResultsAdapter == null) {
                    // The preference flag is written only from the tip's click listener, so the
                    // tip comes back with each new adapter until the user taps it.
                    if (!Preferences.readSharedPreference(getActivity(), "multiple_download_tip_help_showed", false)) {
                        Tips.showMultipleDownloadTip(getActivity(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Preferences.writeSharedPreference(getActivity(), "multiple_download_tip_help_showed", true);
                            }
                        });
                    }
                    songsResultsAdapter = new SongsResultsAdapter(getActivity(), (SongSearchResults) object, this);
                    list_view.setAdapter(songsResultsAdapter);
                    list_view.setOnItemClickListener(this);
                    list_view.setOnItemLongClickListener(this);
                    fab.setVisibility(View.VISIBLE);
                    // Downloads the selected songs in selection mode, otherwise offers sorting
                    fab.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Selection mode means at least one row is marked, which
                            // toggleSelection also reflects by switching the fab icon to download.
                            if (songsResultsAdapter.isInSelectionMode()) {
                                Toast.makeText(getActivity(), "Comenzando la descarga de " + songsResultsAdapter.getSelectedPositions().size() + " canciones", Toast.LENGTH_SHORT).show();
                                for (Integer pos : songsResultsAdapter.getSelectedPositions()) {
                                    // getCompleteItem stamps the fragment's artist onto the item
                                    // before it is handed to a downloader.
                                    SongSearchResults.SongSearchResultItem songSearchResultItem = getCompleteItem(pos);
                                    // YouTube items go through YoutubeDownloader, and every other
                                    // provider is queued by its direct downloadUrl.
                                    switch (songSearchResultItem.provider) {
                                        case YOUTUBE:
                                            YoutubeDownloader.startDownload(getActivity(), songSearchResultItem);
                                            break;
                                        default:
                                            Downloader.enqueueDownload(getActivity(), songSearchResultItem, songSearchResultItem.downloadUrl);
                                            break;
                                    }
                                }
                                // Clearing the selection after queueing ends selection mode, so
                                // the icon goes back to sort, matching toggleSelection.
                                songsResultsAdapter.clearSelection();
                                fab.setImageResource(R.drawable.ic_sort_white_24dp);
                            } else {
                                new MaterialDialog.Builder(getActivity())
                                        .title("Ordenar por")
                                        .items(new String[]{"Bitrate", "Tamaño del archivo", "Duración"})
                                        .itemsCallback(new MaterialDialog.ListCallback() {
                                            @Override
                                            public void onSelection(MaterialDialog dialog, View itemView, final int which, CharSequence text) {
                                                // which is final and captured by the inner dialog's
                                                // callback; title defaults to bitrate for any index
                                                // outside 0 to 2.
                                                String title = "bitrate";
                                                switch (which) {
                                                    case 0: title = "bitrate"; break;
                                                    case 1: title = "tamaño de archivo"; break;
                                                    case 2: title = "duración"; break;
                                                }
                                                new MaterialDialog.Builder(getActivity())
                                                        .title("Ordenar por " + title)
                                                        .items(new String[]{"De mayor a menor", "De menor a mayor"})
                                                        .itemsCallback(new MaterialDialog.ListCallback() {
                                                            @Override
                                                            public void onSelection(MaterialDialog dialog, View itemView, final int selection, CharSequence text) {
                                                                // which is the criterion chosen in the outer dialog
                                                                // (0 bitrate, 1 size, 2 duration). selection == 0 is
                                                                // true for the first option, "De mayor a menor".
                                                                if (which == 0) {
                                                                    songsResultsAdapter.sortByBitrate(selection == 0);
                                                                } else if (which == 1) {
                                                                    songsResultsAdapter.sortByWeight(selection == 0);
                                                                } else {
                                                                    songsResultsAdapter.sortByDuration(selection == 0);
                                                                }
                                                            }
                                                        })
                                                        .show();
                                            }
                                        })
                                        .show();
                            }
                        }
                    });
                } else {
                    songsResultsAdapter.addData((SongSearchResults) object);
                }
            }
        } else {
            // Fallback for any other result type: a vertical list backed by an adapter created
            // with no data.
            list.setVisibility(View.VISIBLE);
            list_view.setVisibility(View.GONE);
            linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            list.setLayoutManager(linearLayoutManager);
            searchResultsAdapter = new SearchResultsAdapter(null, this);
            list.setAdapter(searchResultsAdapter);

        }
    }

    /**
     * Slides the fab back to its laid-out position over 400 ms; the flags are set from the
     * animator's start and end callbacks.
     */
    private void onUpScrolling () {
        if (!isFabAnimating && !isFabVisible) {
            fab.animate().translationY(0).setDuration(400).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    isFabAnimating = true;
                }
                @Override
                public void onAnimationEnd(Animator animation) {
                    isFabAnimating = false;
                    isFabVisible = true;
                }
                @Override
                public void onAnimationCancel(Animator animation) {}
                @Override
                public void onAnimationRepeat(Animator animation) {}
            }).start();
        }
    }

    private void onDownScrolling () {
        if (!isFabAnimating && isFabVisible) {
            // Pushes the fab 100 dp down, converted to pixels for the current screen, which moves
            // it off its resting place at the bottom.
            fab.animate().translationY(Utils.convertDpToPixels(100, getActivity())).setDuration(400).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    isFabAnimating = true;
                }
                @Override
                public void onAnimationEnd(Animator animation) {
                    isFabAnimating = false;
                    isFabVisible = false;
                }
                @Override
                public void onAnimationCancel(Animator animation) {}
                @Override
                public void onAnimationRepeat(Animator animation) {}
            }).start();
        }
    }

    @Override
    public void onArtistSelected(String name, String mbid, String url) {
        Intent intent = new Intent(getActivity(), BrowserSubGridActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("headerImagePath", url);
        bundle.putString("headerText", name);
        bundle.putString("subText", "Albums");
        bundle.putInt("fragmentId", Constants.SEARCH_RESULTS_FRAGMENT);
        intent.putExtras(bundle);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Switches this fragment to a song search for the chosen chart entry and remembers the current
     * type so back navigation can return to it.
     */
    @Override
    public void onSongSelected(String title, String artist) {
        list.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        this.artist = artist;
        this.song = title;
        prevResultType = resultType;
        resultType = SongResultItem.RESULT_TYPE_SONG;
        // Dropping the old adapter makes the next setupRecyclerView build a fresh one instead of
        // appending to earlier results.
        list_view.setAdapter(null);
        songsResultsAdapter = null;
        startSearch();
    }

    /**
     * Returns true when it handled back by reloading the previous type; that reload calls
     * startSearch again rather than reusing the loaded data. After that the two types are equal,
     * so the next back press returns false.
     */
    public Boolean onBackPressed () {
        Boolean used = false;
        if (resultType != prevResultType) {
            resultType = prevResultType;
            startSearch();
            used = true;
        }
        return used;
    }

    /**
     * Toggles one row in the adapter, then sets the fab icon from the resulting mode: download
     * while any row is selected, sort otherwise.
     */
    private void toggleSelection(int position) {
        songsResultsAdapter.toggleSelection(position);
        if (songsResultsAdapter.isInSelectionMode()) {
            fab.setImageResource(R.drawable.ic_file_download_white_24dp);
        } else {
            fab.setImageResource(R.drawable.ic_sort_white_24dp);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        if (songsResultsAdapter.isInSelectionMode()) {
            toggleSelection(position);
        } else {
            startPlayItem(getCompleteItem(position));
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Long press starts or extends selection; returning true consumes the event.
        toggleSelection(position);
        return true;
    }

    /**
     * Fetches the adapter's item and overwrites its artist with the fragment's artist, which is an
     * empty string for keyword searches.
     */
    private SongSearchResults.SongSearchResultItem getCompleteItem (int position) {
        SongSearchResults.SongSearchResultItem songSearchResultItem = songsResultsAdapter.getItem(position);
        songSearchResultItem.artist = artist;
        return songSearchResultItem;
    }

    /**
     * YouTube items use YoutubeDownloader's player; any other provider plays its downloadUrl
     * through the playback kickstarter, which needs the application context to be a
     * MusicApplication.
     */
    private void startPlayItem (SongSearchResults.SongSearchResultItem songSearchResultItem) {
        switch (songSearchResultItem.provider) {
            case YOUTUBE:
                YoutubeDownloader.startPlayer(getActivity(), songSearchResultItem);
                break;
            default:
                MusicApplication mapp = ((MusicApplication) getActivity().getApplicationContext());
                    mapp.getPlaybackKickstarter().initPlaybackForOnlineSong(
                        songSearchResultItem.snippet.title,
                        songSearchResultItem.snippet.thumbnails.getHighThumbnail(),
                        songSearchResultItem.downloadUrl,
                        songSearchResultItem.duration_long,
                        songSearchResultItem.artist
                );
                break;
        }
    }

    @Override
    public void onResultDownloadSelected(int adapterPosition) {
        SongSearchResults.SongSearchResultItem songSearchResultItem = getCompleteItem(adapterPosition);
        Toast.makeText(getActivity(), TextHelper.getTextForStartDownloadSong(getActivity()), Toast.LENGTH_SHORT).show();
        switch (songSearchResultItem.provider) {
            case YOUTUBE:
                YoutubeDownloader.startDownload(getActivity(), songSearchResultItem);
                break;
            default:
                Downloader.enqueueDownload(getActivity(), songSearchResultItem, songSearchResultItem.downloadUrl);
                break;
        }
    }

    @Override
    public void onResultPlaySelected(int adapterPosition) {
        startPlayItem(getCompleteItem(adapterPosition));
    }


}
