package com.melmeria.online;

import android.os.Looper;
import android.widget.ListView;

import com.melmeria.R;
import com.melmeria.activities.MainActivity;
import com.melmeria.data.Providers;
import com.melmeria.model.SongSearchResults;
import com.talleza.utilities.Preferences;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import standin.AppHost;

import static org.robolectric.Shadows.shadowOf;

/**
 * MainActivity on the host, searching songs across the providers the test switches on.
 */
class OnlineScreen {
    final MainActivity main;

    OnlineScreen() {
        AppHost.setUp();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Switches on the providers with these preference names and off the others, as the settings do. */
    OnlineScreen enable(String... names) {
        for (Providers provider : Providers.values())
            Preferences.writeSharedPreference(main, provider.animalPreferenceName, Arrays.asList(names).contains(provider.animalPreferenceName));
        return this;
    }

    /** Searches the song by the artist as a recognised song does (result type 1). */
    OnlineScreen search(String song, String artist) {
        main.onResultClicked(artist, song);
        return this;
    }

    ListView list() {
        return (ListView) main.findViewById(R.id.list_view);
    }

    /** The rows of the results list once it holds count of them, or after 3 s. */
    List<SongSearchResults.SongSearchResultItem> rows(final int count) throws Exception {
        final List<SongSearchResults.SongSearchResultItem> rows = new ArrayList<>();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                rows.clear();
                for (int i = 0; list().getAdapter() != null && i < list().getAdapter().getCount(); i++)
                    rows.add((SongSearchResults.SongSearchResultItem) list().getAdapter().getItem(i));
                return rows.size() >= count;
            }
        });
        return rows;
    }

    /** Runs what is due on the main looper, without letting its time pass, until done or 3 s went by. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int waited = 0; waited < 3000; waited += 20) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call())
                return;
            Thread.sleep(20);
        }
    }
}
