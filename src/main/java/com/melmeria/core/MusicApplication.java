/*
 * An Application subclass whose onCreate sets up crash reporting, the default font, the disk cache
 * and the database helper, and clears a stale scan flag. It then publishes itself, a
 * PlaylistManager and a PlaybackKickstarter through static getters, which return null until
 * onCreate has run. onTerminate resets the application and playlist manager to null. The class
 * also reads preference-backed settings and lazily builds two analytics trackers.
 */
package com.melmeria.core;

import android.content.SharedPreferences;
import android.support.multidex.MultiDexApplication;

import com.welrevan.acemusic.player.PlaybackKickstarter.PlaybackKickstarter;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.talleza.utilities.DiskCache;
import com.talleza.utilities.Preferences;
import com.melmeria.R;
import com.melmeria.helpers.DBAccessHelper;

import io.fabric.sdk.android.Fabric;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class MusicApplication extends MultiDexApplication {
    private static MusicApplication application;
    private static PlaylistManager sPlaylistManager;
    private static PlaybackKickstarter mPlaybackKickstarter;
    private Tracker mTrackerM;
    private Tracker mTrackerR;
    /**
     * Held only in memory, so it is 0 until setPlaylistId runs and again after the process
     * restarts.
     */
    private static int PLAYLIST_ID = 0;

    public static int getPlaylistId() {
        return PLAYLIST_ID;
    }

    public static void setPlaylistId(int playlistId) {
        PLAYLIST_ID = playlistId;
    }

    public static PlaylistManager getPlaylistManager() {
        return sPlaylistManager;
    }

    public static MusicApplication getApplication() {
        return application;
    }

    public static PlaybackKickstarter getPlaybackKickstarter() {
        return mPlaybackKickstarter;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/NotoSans-Regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

        // Called only for its effect; the result is not kept.
        DiskCache.get(getApplicationContext());
        // A new process runs no scan: a flag left by one killed mid-scan would skip every scan.
        Preferences.writeSharedPreference(this, "isRunningFullScan", false);
        // The object is not stored here; getDBAccessHelper obtains one through
        // DBAccessHelper.getInstance.
        new DBAccessHelper(getApplicationContext());
        // This is assigned only after the steps above, so anything they trigger that calls
        // getApplication still gets null.
        application = this;
        sPlaylistManager = new PlaylistManager();
        mPlaybackKickstarter = new PlaybackKickstarter(getApplicationContext());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        application = null;
        sPlaylistManager = null;
    }

    public DBAccessHelper getDBAccessHelper() {
        return DBAccessHelper.getInstance(getApplicationContext());
    }

    /**
     * Retrieves the current {@link SharedPreferences} manager
     *
     * @return an instance of {@link SharedPreferences}
     */
    public SharedPreferences getSharedPreferencesManager() {
        return Preferences.getSharedPreferenceManager(this.getApplicationContext());
    }

    public int getCurrentTheme() {
        return Constants.LIGHT_THEME;
    }

    public boolean isMagicRecognitionEnabled() {
        // If the preference was never saved, the default comes from a boolean resource.
        return Preferences.readSharedPreference(this, getString(R.string.preference_magic_recognition),
                getResources().getBoolean(R.bool.preference_magic_recognition_default));
    }

    public String getCurrentLibrary() {
        // If CURRENT_LIBRARY is unset, this falls back to the localized all_libraries string.
        return getSharedPreferencesManager().getString(Constants.CURRENT_LIBRARY, getApplicationContext().getResources().getString(R.string.all_libraries));
    }

    public String getCurrentLibraryNormalized() {
        // Doubles each single quote so the name can sit inside an SQL string literal; for example,
        // Rock 'n' Roll becomes Rock ''n'' Roll.
        return getCurrentLibrary().replace("'", "''");
    }

    /**
     * Synchronized so two threads cannot both see null and build two trackers; each getter builds
     * at most one tracker per application object.
     */
    synchronized public Tracker getTrackerR() {
        if (mTrackerR == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            analytics.setLocalDispatchPeriod(15);// 15 segundos
            mTrackerR = analytics.newTracker(Constants.ANALYTICS_PROPERTY_ID_R);
            mTrackerR.enableAdvertisingIdCollection(true);
            // Uncaught exceptions are not reported through this tracker.
            mTrackerR.enableExceptionReporting(false);
        }
        return mTrackerR;
    }

    synchronized public Tracker getTrackerM() {
        if (mTrackerM == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            analytics.setLocalDispatchPeriod(15);// 15 segundos
            mTrackerM = analytics.newTracker(Constants.ANALYTICS_PROPERTY_ID_M);
            mTrackerM.enableAdvertisingIdCollection(true);
            mTrackerM.enableExceptionReporting(false);
        }
        return mTrackerM;
    }

}
