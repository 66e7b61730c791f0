/*
 * Checks the combined results list that the online screen builds from every provider the test
 * switches on. Each test enables providers by preference name, searches, and reads rows through
 * OnlineScreen.rows. rows idles the main looper without advancing its clock, which is why
 * providers that post after a delay only appear after AppHost.idle or idleFor. The sort test
 * drives the sort button's two dialogs for each criterion and direction, and compares each column
 * with a sorted copy.
 */
package com.melmeria.online;

import android.os.Looper;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.melmeria.R;
import com.melmeria.adapters.SongsResultsAdapter;
import com.melmeria.data.Providers;
import com.melmeria.model.SongSearchResults;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.AppHost;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Song search across the enabled providers. */
@RunWith(RobolectricTestRunner.class)
public class ProviderSearchTest {
    private final OnlineScreen screen = new OnlineScreen();

    @Test
    public void resultsOfEnabledProvidersAppear() throws Exception {
        screen.enable("yegua", "paloma", "serpiente").search("Luz de Mar", "Aurora Vélez");
        AppHost.idle(1000);
        List<Providers> providers = new ArrayList<>();
        for (SongSearchResults.SongSearchResultItem row : screen.rows(4)) {
            providers.add(row.provider);
            assertEquals("Luz de Mar", row.snippet.title.replace("Aurora Vélez - ", ""));
        }
        // Sorting by the enum's natural order makes the check independent of which provider
        // answered first.
        providers.sort(null);
        assertEquals("[YOUTUBE, PLEER, SETBEAT]", providers.toString());
    }

    @Test
    public void delaysStaggerOnlySeveralProviders() throws Exception {
        // Alone, PLEER starts at once: its 1000 ms delay staggers it among others only.
        screen.enable("paloma").search("Río Lento", "");
        // rows(1) only idles the looper, so this row can only be one that was posted without
        // delay.
        assertEquals(Providers.PLEER, screen.rows(1).get(0).provider);
        screen.enable("paloma", "serpiente").search("Río Lento", "");
        // rows(2) waits its full 3 s without the clock moving, so the delayed PLEER post never
        // runs and only one row is there.
        assertEquals(1, screen.rows(2).size());
        assertEquals(Providers.SETBEAT, screen.rows(1).get(0).provider);
        // Moving the clock by exactly the delay releases PLEER's results, which land after
        // SetBeat's.
        shadowOf(Looper.getMainLooper()).idleFor(1000, TimeUnit.MILLISECONDS);
        assertEquals(Providers.PLEER, screen.rows(2).get(1).provider);
    }

    @Test
    public void sortsByBitrateSizeAndDuration() throws Exception {
        // "ta" finds Noche Eléctrica (2 s, the higher bitrate) and Río Lento (4 s, the bigger file); SetBeat gives neither size nor bitrate.
        screen.enable("paloma", "serpiente").search("ta", "");
        AppHost.idle(1000);
        assertEquals(4, screen.rows(4).size());
        // Criterion 0, 1 and 2 is bitrate, size and duration; direction 0 expects descending order
        // and direction 1 ascending.
        for (int criterion = 0; criterion < 3; criterion++)
            for (int direction = 0; direction < 2; direction++) {
                sort(criterion, direction);
                List<Long> column = column(criterion), sorted = new ArrayList<>(column);
                // A null comparator sorts the copy in natural ascending order.
                sorted.sort(direction == 0 ? Collections.reverseOrder() : null);
                assertEquals(sorted, column);
            }
        // The adapter's descending flag puts the longest first.
        ((SongsResultsAdapter) screen.list().getAdapter()).sortByDuration(true);
        List<Long> column = column(2), sorted = new ArrayList<>(column);
        sorted.sort(Collections.reverseOrder());
        assertEquals(sorted, column);
    }

    /** Taps the sort button, then the criterion and the direction in its dialogs. */
    private void sort(int criterion, int direction) {
        screen.main.findViewById(R.id.fab).performClick();
        for (int choice : new int[]{criterion, direction}) {
            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            // Picks the item by calling the dialog's selection callback directly; the View only
            // fills the parameter.
            dialog.onItemSelected(dialog, new View(screen.main), choice, dialog.getItems().get(choice), false);
            // Idling lets the next dialog appear, or the sort apply, before the next choice.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The rows' bitrates, sizes or durations (criterion 0, 1, 2), in the list's order. */
    private List<Long> column(int criterion) throws Exception {
        List<Long> values = new ArrayList<>();
        for (SongSearchResults.SongSearchResultItem row : screen.rows(4))
            values.add(criterion == 0 ? row.bitrate_long : criterion == 1 ? row.weight : row.duration_long);
        return values;
    }
}
