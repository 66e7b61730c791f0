/*
 * Helpers that walk the app the way a user would, shared by the playlist tests. start sets up the
 * host and launches SplashActivity. It then waits, through an EventBus subscriber on this class,
 * until the library scan posts REFRESH_LIST, and builds MainActivity from the intent the splash
 * started. settle is called after each user step so the main looper and background work can finish
 * before assertions. playlist writes playlists straight into the media store, while the list, tap,
 * overflow and dialog helpers reach rows and dialogs without a real layout.
 */
package com.melmeria.playlists;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.melmeria.R;
import com.melmeria.activities.MainActivity;
import com.melmeria.activities.SplashActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.AppHost;

import static org.robolectric.Shadows.shadowOf;

/** The user's steps through the app's screens, shared by this area's tests. */
public class Screens {
    /**
     * Written from EventBus's posting thread and read by the polling loop in start, hence
     * volatile.
     */
    private volatile boolean tagsRead;

    @Subscribe
    public void onEvent(String event) {
        // OR-ing keeps the flag set once REFRESH_LIST has been seen, whatever events follow.
        tagsRead |= "REFRESH_LIST".equals(event);
    }

    /** The host, then the app's start up to MainActivity's songs list, once the scan has read the tags. */
    static MainActivity start() {
        AppHost.setUp();
        Screens scan = new Screens();
        // Registered before the splash is built, so an event posted during its start-up is not
        // missed.
        EventBus.getDefault().register(scan);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Up to 600 idles of 100 ms each, about a minute, before going on without the event.
        for (int i = 0; i < 600 && !scan.tagsRead; i++)
            AppHost.idle(100);
        // Unregistered so later events in the same test do not reach this instance.
        EventBus.getDefault().unregister(scan);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // MainActivity gets the splash's intent, so it starts with whatever extras the splash
        // passed.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        settle();
        return main;
    }

    /** Lets the main looper run, and the app's background tasks finish, for a second. */
    static void settle() {
        for (int i = 0; i < 20; i++) {
            // Twenty rounds of 50 ms of looper time give one second of it; the real 20 ms sleeps
            // let background threads progress between rounds.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that catching the exception cleared.
                Thread.currentThread().interrupt();
            }
        }
    }

    static ListView list(android.app.Activity activity, int id) {
        return (ListView) activity.findViewById(id);
    }

    static ListView songs(MainActivity main) {
        // The same list view shows whichever content MainActivity switched to, so it also holds
        // the playlists list.
        return list(main, R.id.generalListView);
    }

    /** The drawer's playlists list. */
    static ListView playlists(MainActivity main) {
        // Picks the drawer's playlist item by calling the selection handler directly, as the
        // drawer would.
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_playlist));
        settle();
        return songs(main);
    }

    static void tap(ListView list, int position) {
        // A freshly built row view stands for the tapped view, so no layout pass is needed.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        settle();
    }

    /** The titles the list's rows show. */
    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.listViewTitleText)).getText().toString());
        return titles;
    }

    /** Opens the row's overflow menu and picks the item. */
    static void overflow(ListView list, int position, int itemId) {
        list.getAdapter().getView(position, null, list).findViewById(R.id.listViewOverflow).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        settle();
    }

    /** The dialog of the dialog fragment shown under the tag. */
    static AlertDialog dialog(FragmentActivity activity, String tag) {
        // Expects a dialog fragment to be showing under that tag.
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    static void press(FragmentActivity activity, String tag, int button) {
        dialog(activity, tag).getButton(button).performClick();
        settle();
    }

    /** A playlist in the media store holding the songs, in that order. */
    static long playlist(String name, long... songIds) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.NAME, name);
        long id = ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values));
        for (int i = 0; i < songIds.length; i++) {
            values = new ContentValues();
            values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, songIds[i]);
            // Play order starts at 0, so members keep the order of songIds.
            values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, i);
            RuntimeEnvironment.getApplication().getContentResolver()
                    .insert(MediaStore.Audio.Playlists.Members.getContentUri("external", id), values);
        }
        return id;
    }
}
