/*
 * An online artist's screen with three levels, where mAlbum records which level shows. A worker
 * thread loads the artist's top albums from DataHelper into the grid. Picking an album runs
 * showAlbum, which swaps the grid for that album's track list and the album download button.
 * Picking a track puts a SearchResultsFragment on the back stack in a container laid over the
 * list. onBackPressed undoes these steps one level at a time, and each worker thread posts its
 * results back with runOnUiThread.
 */
package com.melmeria.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmeria.R;
import com.melmeria.adapters.BrowserSubGridAlbumsAdapter;
import com.melmeria.adapters.BrowserSubListAdapterOnline;
import com.melmeria.fragments.SearchResultsFragment;
import com.melmeria.helpers.DataHelper;
import com.melmeria.interfaces.YoutubeDownloadEntireAlbumListener;
import com.melmeria.model.lastfm.GetAlbumInfo;
import com.melmeria.model.lastfm.GetTopAlbums;
import com.melmeria.model.youtube.YoutubeDownloader;

/**
 * An online artist: its albums in a grid, then an album's tracks in a list with the download of
 * the whole album. A track is searched across the providers. Extras: headerImagePath, headerText
 * (the artist's name) and subText.
 */
public class BrowserSubGridActivity extends SuperActivity implements YoutubeDownloadEntireAlbumListener {

    private String mArtist;
    private String mSubTextValue;
    /** The album whose tracks show; null while the albums show. */
    private String mAlbum;

    private TextView mSubText;
    private GridView mGridView;
    private ListView mListView;
    private View mProgress;
    private View mDownloadFab;
    private View mFragmentContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser_sub_grid);
        Bundle extras = getIntent().getExtras();
        // The artist's name is the key for every lookup: top albums, album info, track search and
        // the album download.
        mArtist = extras.getString("headerText");
        // Kept so the header can go back to it when leaving an album.
        mSubTextValue = extras.getString("subText");

        mSubText = (TextView) findViewById(R.id.browserSubHeaderSubText);
        mGridView = (GridView) findViewById(R.id.browserSubGridView);
        mListView = (ListView) findViewById(R.id.browserSubListView);
        mProgress = findViewById(R.id.browserSubProgress);
        mDownloadFab = findViewById(R.id.browserSubDownloadFab);
        mFragmentContainer = findViewById(R.id.browserSubFragmentContainer);

        ((TextView) findViewById(R.id.browserSubHeaderText)).setText(mArtist);
        mSubText.setText(mSubTextValue);
        Glide.with(this).load(extras.getString("headerImagePath")).placeholder(R.drawable.placeholder_albums)
                .into((ImageView) findViewById(R.id.browserSubHeaderImage));

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The album name of the tapped cell, taken from the grid's current adapter.
                showAlbum(((BrowserSubGridAlbumsAdapter) parent.getAdapter()).getItem(position).name);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String track = ((BrowserSubListAdapterOnline) parent.getAdapter()).getItem(position).name;
                // The container is made visible before the fragment goes in; onBackPressed hides
                // it again after popping.
                mFragmentContainer.setVisibility(View.VISIBLE);
                // addToBackStack lets onBackPressed see a back stack entry and pop this search
                // first.
                getSupportFragmentManager().beginTransaction().replace(R.id.browserSubFragmentContainer,
                        SearchResultsFragment.newInstance(track, mArtist, 1, true)).addToBackStack(null).commit();
            }
        });
        mDownloadFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button only becomes visible in showAlbum's result, after mAlbum has been
                // set.
                onStartDownloadEntireAlbum(mAlbum, mArtist);
            }
        });

        // The lookup runs off the main thread; the grid and progress view are touched only inside
        // runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                final GetTopAlbums topAlbums = DataHelper.getArtistTopAlbums(getApplicationContext(), mArtist);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgress.setVisibility(View.GONE);
                        mGridView.setAdapter(new BrowserSubGridAlbumsAdapter(BrowserSubGridActivity.this, BrowserSubGridActivity.this, topAlbums));
                    }
                });
            }
        }.start();
    }

    /**
     * Replaces the albums with the album's tracks, read off the main thread.
     */
    private void showAlbum(final String album) {
        // Set before the lookup starts, so back and the download button act on this album even
        // while its tracks load.
        mAlbum = album;
        mSubText.setText(album);
        mGridView.setVisibility(View.GONE);
        mProgress.setVisibility(View.VISIBLE);
        new Thread() {
            @Override
            public void run() {
                // The album is looked up together with the artist's name.
                final GetAlbumInfo albumInfo = DataHelper.getAlbumInfo(getApplicationContext(), album, mArtist);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgress.setVisibility(View.GONE);
                        mListView.setAdapter(new BrowserSubListAdapterOnline(BrowserSubGridActivity.this, albumInfo));
                        mListView.setVisibility(View.VISIBLE);
                        // The download button appears only once the tracks are shown.
                        mDownloadFab.setVisibility(View.VISIBLE);
                    }
                });
            }
        }.start();
    }

    @Override
    public void onStartDownloadEntireAlbum(String album, String artist) {
        YoutubeDownloader.startDownloadEntireAlbum(this, artist, album);
    }

    /**
     * Back leaves a track's search, then an album's tracks for the albums, then the activity.
     */
    @Override
    public void onBackPressed() {
        // An open track search is left first. The super call pops the fragment, then the container
        // is hidden.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
            mFragmentContainer.setVisibility(View.GONE);
        } else if (mAlbum != null) {
            // Example: album, then track, then back three times. This goes from search to tracks,
            // from tracks to albums, then leaves. The list keeps its last adapter until the next
            // showAlbum replaces it.
            mAlbum = null;
            mSubText.setText(mSubTextValue);
            mListView.setVisibility(View.GONE);
            mDownloadFab.setVisibility(View.GONE);
            mGridView.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }
}
