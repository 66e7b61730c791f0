/*
 * Robolectric tests of the main screen's drawer destinations and of extras around playback: the
 * sleep timer, the settings screen, the other-apps list, the start-up dialogs, sharing, and
 * pausing on volume changes. Each test begins with AppHost.setUp. drawer builds one MainActivity
 * per test instance and returns the intent that a menu item started; the test then feeds that
 * intent to Robolectric.buildActivity to open the target screen. play starts an online song served
 * from StandInServer and checks that it reached PLAYING, so the pause checks start from a known
 * state. Time moves only through ShadowLooper or AppHost.idle.
 */
package com.melmeria;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.preference.PreferenceFragment;
import android.support.design.widget.NavigationView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.devbrackets.android.playlistcore.service.PlaylistServiceCore.PlaybackState;
import com.melmeria.activities.BrowserActivity;
import com.melmeria.activities.CrossAppAdvertisingActivity;
import com.melmeria.activities.MainActivity;
import com.melmeria.activities.SettingsActivity;
import com.melmeria.core.Constants;
import com.melmeria.core.MusicApplication;
import com.melmeria.core.PlaylistManager;
import com.melmeria.data.Providers;
import com.melmeria.musicstop.MusicStopActivity;
import com.melmeria.utilities.FileManager;
import com.talleza.utilities.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import standin.AppHost;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrawerExtrasTest {

    /**
     * This is the Robolectric application, used for preferences, system services, broadcasts and
     * started activities in every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new test instance for each test, so this is null at the start of each one and
     * is filled by the first drawer call.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // Runs before each test, so every test starts from the host state AppHost sets up.
        AppHost.setUp();
    }

    /** Opens MainActivity (once) and picks the drawer item; returns the activity it started. */
    private Intent drawer(int item) {
        // Built lazily so that a test that uses two drawer items, as shareAndFacebookFromTheDrawer
        // does, clicks both on the same activity.
        if (main == null)
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // getNextStartedActivity removes the intent from the shadow's queue, so each drawer call
        // returns only what its own item started.
        return shadowOf(main).getNextStartedActivity();
    }

    /** Plays a catalogue song, made ten minutes long. */
    private PlaylistManager play() {
        // The media url is registered with a duration of ten minutes, which is 600000 ms, so the
        // song cannot end during the timer and volume checks.
        String url = StandInServer.fileUrl("media/luz_de_mar.mp3");
        AppHost.knowMedia(url, TimeUnit.MINUTES.toMillis(10));
        MusicApplication.getPlaybackKickstarter().initPlaybackForOnlineSong("Luz de Mar", null, url, 600, "Aurora Vélez");
        // Runs the queued main-thread work so that playback has started before its state is read.
        ShadowLooper.idleMainLooper();
        assertEquals(PlaybackState.PLAYING, MusicApplication.getPlaylistManager().getCurrentPlaybackState());
        return MusicApplication.getPlaylistManager();
    }

    @Test
    public void sleepTimerPausesPlaybackWhenItsMinutesHavePassed() {
        // The intent the countdown drawer item started is what opens the timer screen.
        MusicStopActivity timer = Robolectric.buildActivity(MusicStopActivity.class, drawer(R.id.nav_countdown)).setup().get();
        PlaylistManager manager = play();
        ((NumberPicker) timer.findViewById(R.id.minutes)).setValue(2);
        // Pressing start closes the timer screen; the countdown keeps running without it.
        timer.findViewById(R.id.start).performClick();
        assertTrue(timer.isFinishing());

        // A 2-minute timer is 120 s. At 119 s the song must still be playing, and one more second
        // must pause it, which pins the moment it fires.
        ShadowLooper.idleMainLooper(119, TimeUnit.SECONDS);
        assertEquals(PlaybackState.PLAYING, manager.getCurrentPlaybackState());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(PlaybackState.PAUSED, manager.getCurrentPlaybackState());

        // A timer ending while the user has paused does not start playback again.
        MusicStopActivity again = Robolectric.buildActivity(MusicStopActivity.class).setup().get();
        ((NumberPicker) again.findViewById(R.id.minutes)).setValue(1);
        again.findViewById(R.id.start).performClick();
        // Two minutes pass the new 1-minute timer, so it has fired by now.
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
        assertEquals(PlaybackState.PAUSED, manager.getCurrentPlaybackState());
    }

    @Test
    public void settingsKeepTheCodesDefaultsAndSwitchProvidersOff() {
        // The settings screen is opened through the drawer, and the preference fragment is then
        // looked up as the content of the activity.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, drawer(R.id.nav_settings)).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);

        // Opening the screen stores each default: it must be the one the code reads with.
        Map<String, ?> stored = Preferences.getSharedPreferenceManager(app).getAll();
        // For each provider, the stored default must equal the enum's enabled value. The
        // preference name is the assertion message, so a failure names the provider.
        for (Providers provider : Providers.values())
            assertEquals(provider.animalPreferenceName, provider.enabled, stored.get(provider.animalPreferenceName));
        assertEquals(true, stored.get("enable_equalizer"));
        assertEquals(app.getResources().getBoolean(R.bool.preference_volume_default), stored.get("preference_volume"));
        assertEquals(app.getResources().getBoolean(R.bool.preference_magic_recognition_default), stored.get("preference_magic_recognition"));
        assertEquals(app.getResources().getBoolean(R.bool.preference_show_provider_name_default), stored.get("preference_show_provider_name"));
        assertEquals(true, stored.get("SHOW_ARTIST_EDIT_CAUTION"));
        // The stored download directory must be the one FileManager builds for this application.
        assertEquals(FileManager.buildDownloadSongDir(app), stored.get("download_dir"));

        // The user switches off a provider: its preference is off.
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        // Walks the adapter rows until one holds the Preference object registered under
        // "serpiente"; its row index is what the click below needs.
        int position = 0;
        while (list.getAdapter().getItem(position) != fragment.findPreference("serpiente"))
            position++;
        // Checks that the row found is labelled as expected before clicking it.
        assertEquals("Serpiente", ((TextView) list.getAdapter().getView(position, null, list).findViewById(android.R.id.title)).getText());
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        // The read defaults to true, so false can only come from the value the click wrote.
        assertFalse(Preferences.readSharedPreference(app, "serpiente", true));
    }

    @Test
    public void otherAppsListsTheServersAppsAndATapOpensItsLink() {
        // The other-apps screen is opened with the intent its drawer item started.
        CrossAppAdvertisingActivity apps = Robolectric.buildActivity(CrossAppAdvertisingActivity.class, drawer(R.id.nav_other_apps)).setup().get();
        ListView list = (ListView) apps.findViewById(R.id.list);
        // The list is filled asynchronously. This polls in 100 ms steps for up to 5000 ms, which
        // is at most 50 rounds, until an adapter is set.
        for (int waited = 0; list.getAdapter() == null && waited < 5000; waited += 100)
            AppHost.idle(100);

        // The server lists two apps. Row 0 is checked by its title and row 1 by its description
        // field.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Radio Brisa", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.title)).getText());
        assertEquals("Una linterna sencilla y brillante", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.temporada)).getText());
        // Tapping row 1 must start a view intent on that app's store page.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        Intent open = shadowOf(apps).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.example.faro"), open.getData());
    }

    @Test
    public void popUpShowsOnceADayAndATipsClickStoresItsFlag() {
        // These preferences are set before MainActivity is built, so the start-up logic reads them
        // on its first pass.
        Preferences.writeSharedPreference(app, "is_music_library_builded", true);
        Preferences.writeSharedPreference(app, "executions", 6L);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        AppHost.idle(1500);

        // Two dialogs are shown: index 0 is the tip and index 1 is the pop-up message.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        AlertDialog tip = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
        // The tip's positive button is what writes song_names_tip_showed.
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(Preferences.readSharedPreference(app, "song_names_tip_showed", false));

        AlertDialog popUp = (AlertDialog) ShadowDialog.getShownDialogs().get(1);
        assertEquals("Síguenos", shadowOf(popUp).getTitle());
        // The pop-up's positive button starts BrowserActivity through the application context, so
        // the intent is read from the application's shadow and not from the activity's.
        popUp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent browse = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browse.getComponent().getClassName());
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, browse).setup().get();
        // The browser's WebView is the first child of the content view, and the last url it loaded
        // must be the app's page constant.
        assertEquals(Constants.FACEBOOK_PAGE, shadowOf((WebView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl());

        // Back in front the same day: the message is fetched again but not shown.
        int fetched = Collections.frequency(StandInServer.log, StandInServer.API_HOST + "/admin/msg.json");
        // Pausing and resuming brings the activity back to the front without recreating it.
        controller.pause().resume();
        AppHost.idle(1500);
        assertEquals(fetched + 1, Collections.frequency(StandInServer.log, StandInServer.API_HOST + "/admin/msg.json"));
        // The dialog count is still 2, so the message fetched again was not shown a second time
        // that day.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void shareAndFacebookFromTheDrawer() {
        Intent share = drawer(R.id.nav_share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The shared text must end with the app's store link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(" - https://play.google.com/store/apps/details?id=com.melmeria"));

        // Uses the same MainActivity as the share click, because drawer reuses it.
        Intent facebook = drawer(R.id.nav_send);
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertEquals(Uri.parse(Constants.FACEBOOK_PAGE), facebook.getData());
    }

    @Test
    public void volumeAtZeroPausesAndAboveResumesWhilePreferenceIsOnAndAppInFront() {
        PlaylistManager manager = play();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

        // Volume 0 pauses the music and any level above 0 resumes it, as long as the pause came
        // from the volume.
        volume(audio, 0);
        assertEquals(PlaybackState.PAUSED, manager.getCurrentPlaybackState());
        volume(audio, 5);
        assertEquals(PlaybackState.PLAYING, manager.getCurrentPlaybackState());
        // A pause the user chose stays when the volume changes.
        manager.invokePausePlay();
        volume(audio, 7);
        assertEquals(PlaybackState.PAUSED, manager.getCurrentPlaybackState());
        volume(audio, 0);
        volume(audio, 5);
        assertEquals(PlaybackState.PLAYING, manager.getCurrentPlaybackState());

        // The preference key comes from string resources. With the preference off, a drop to 0
        // leaves playback running.
        Preferences.writeSharedPreference(app, app.getString(R.string.preference_volume), false);
        volume(audio, 0);
        assertEquals(PlaybackState.PLAYING, manager.getCurrentPlaybackState());

        Preferences.writeSharedPreference(app, app.getString(R.string.preference_volume), true);
        // With the preference back on, the only running task now has another app's activity on
        // top, so the app counts as not in front and volume 0 does not pause.
        ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
        other.topActivity = new ComponentName("com.example.other", "com.example.other.Main");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(other));
        volume(audio, 0);
        assertEquals(PlaybackState.PLAYING, manager.getCurrentPlaybackState());
    }

    /** The user sets the music volume; the system broadcasts the change with the stream's values. */
    private void volume(AudioManager audio, int index) {
        // The old level is read before the change, so the broadcast carries both the previous and
        // the new value.
        int previous = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Flags 0 change the level without any system volume UI.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
        // The change broadcast is sent by hand, with the stream type, new value and previous value
        // extras that a receiver reads.
        app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION")
                .putExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", AudioManager.STREAM_MUSIC)
                .putExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", index)
                .putExtra("android.media.EXTRA_PREV_VOLUME_STREAM_VALUE", previous));
        ShadowLooper.idleMainLooper();
    }
}
