/*
 * Shows a list of related apps fetched from the API and mixes StartApp native ads into it.
 * onCreate sets up the toolbar and list, then calls requestApps, which fetches on a worker thread
 * and hands off to a Handler. Only on success does that Handler build the adapter and start the
 * native ad load, whose result arrives in onReceiveAd and is appended to that adapter. Clicks go
 * to the app's download link or to the ad's click report, depending on whether the row carries
 * native ad details. otherApps is shared state: the worker thread writes it and the Handler reads
 * it.
 */
package com.melmeria.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.nativead.NativeAdDetails;
import com.startapp.android.publish.nativead.NativeAdPreferences;
import com.startapp.android.publish.nativead.StartAppNativeAd;
import com.melmeria.R;
import com.melmeria.adapters.OtherAppsAdapter;
import com.melmeria.api.RecuCrossAppAdvertising;
import com.melmeria.core.Router;
import com.melmeria.model.RelatedApp;
import com.melmeria.utilities.AdsManager;
import com.melmeria.utilities.Tracking;

import java.util.ArrayList;

/**
 * Cross app advertising activity
 *
 */
public class CrossAppAdvertisingActivity extends SuperActivity implements AdapterView
        .OnItemClickListener, AdEventListener {

    /** Other apps */
    private ArrayList<RelatedApp> otherApps;

    /** Other apps adapter */
    private OtherAppsAdapter adapter;

    /** Other apps list */
    private ListView list;

    /** Start app ad */
    private StartAppNativeAd startAppAd = new StartAppNativeAd(this);


    /**
     * @param savedInstanceState Saved instance state
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_cross_app_advertising);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Otras aplicaciones");

        this.list = (ListView) findViewById(R.id.list);
        this.requestApps();
    }

    /**
     * Cuando recupera el foco
     */
    @Override
    public void onResume() {
        super.onResume();
        Tracking.trackView(this, "Otras apps");
        // Runs on every resume, so each return to this screen asks for a banner in adsView again.
        AdsManager.requestBanner(this, (ViewGroup) CrossAppAdvertisingActivity.this.findViewById(R.id.adsView));
    }

    /** Request apps to the API */
    private void requestApps() {
        // A Handler built with no Looper argument binds to the current thread's Looper; called
        // from onCreate, that is the main thread, so handleMessage may touch views.
        final Handler mHandler = new Handler() {

            @Override
            public void handleMessage(final Message msg) {
                // A failed fetch leaves otherApps null: the loader goes, an error is shown, no
                // adapter is set and no native ads are requested.
                if (CrossAppAdvertisingActivity.this.otherApps == null) {
                    findViewById(R.id.loader).setVisibility(View.GONE);
                    Toast.makeText(CrossAppAdvertisingActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                } else {
                    // Asks for up to 10 ads at 150x150 without downloading bitmaps, since only the
                    // image URL is read later; this activity receives the outcome as the
                    // AdEventListener.
                    CrossAppAdvertisingActivity.this.startAppAd.loadAd(new NativeAdPreferences()
                            .setAdsNumber(10)
                            .setAutoBitmapDownload(false)
                            .setImageSize(NativeAdPreferences.NativeAdBitmapSize.SIZE150X150), CrossAppAdvertisingActivity.this);
                    CrossAppAdvertisingActivity.this.adapter = new OtherAppsAdapter(
                            CrossAppAdvertisingActivity.this,
                            CrossAppAdvertisingActivity.this.otherApps);
                    CrossAppAdvertisingActivity.this.list.setAdapter(CrossAppAdvertisingActivity
                            .this.adapter);
                    // The click listener is set only on this success path, so after a failure the
                    // list has no adapter and ignores taps.
                    CrossAppAdvertisingActivity.this.list.setOnItemClickListener(CrossAppAdvertisingActivity.this);


                    findViewById(R.id.loader).setVisibility(View.GONE);
                }
            }
        };
        // Keeps the blocking API call off the UI thread.
        new Thread() {

            @Override
            public void run() {
                try {
                    CrossAppAdvertisingActivity.this.otherApps = RecuCrossAppAdvertising
                            .crossAppAdvertising();
                } catch (final Exception e) {
                    // Any exception, checked or not, becomes null, which the Handler treats as a
                    // failed fetch.
                    CrossAppAdvertisingActivity.this.otherApps = null;
                }
                // The message code is never read; handleMessage decides only from otherApps.
                mHandler.sendEmptyMessage(1);
            }
        }.start();
    }

    /**
     * @param item Menu item click
     *
     * @return True if is handled
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }

        // The home arrow closes the screen, but every item, home included, still reaches the
        // superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * @param parent Parent
     * @param view View
     * @param position Position
     * @param id Id
     *
     */
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position,
                            final long id) {
        try {
            // Rows without nativeAdDetails come from the API and open their download link through
            // Router; ad rows report the click to the ad SDK instead, and any exception on either
            // path shows the error toast.
            RelatedApp relatedApp = adapter.getItem(position);
            if (relatedApp.nativeAdDetails == null) {
                Router.startNavigator(this.getActivity(), relatedApp.download_link, true);
            } else {
                relatedApp.nativeAdDetails.sendClick(this);
            }
        } catch (final Exception e) {
            Toast.makeText(getApplicationContext(), getString(R.string.error), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void onReceiveAd(Ad ad) {
        // Each received ad becomes a RelatedApp with its title, description and image URL, and an
        // impression is reported as it is added; an empty list adds nothing.
        ArrayList<NativeAdDetails> nativeAdsList = startAppAd.getNativeAds();
        if (nativeAdsList.size() > 0)
            for (NativeAdDetails app : nativeAdsList) {
                RelatedApp related = new RelatedApp();
                related.nativeAdDetails = app;
                related.name = app.getTitle();
                related.description = app.getDescription();
                related.icon = app.getImageUrl();
                app.sendImpression(this);
                this.adapter.addItem(related);
            }
    }

    /**
     * Failure is ignored, so the list keeps showing only the API apps.
     */
    @Override
    public void onFailedToReceiveAd(Ad ad) {

    }
}
