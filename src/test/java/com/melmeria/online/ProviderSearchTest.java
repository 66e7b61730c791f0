package com.melmeria.online;

import android.os.Looper;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.melmeria.R;
import com.melmeria.data.Providers;
import com.melmeria.model.SongSearchResults;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.AppHost;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J10: song search across the enabled providers. */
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
        providers.sort(null);
        assertEquals("[YOUTUBE, PLEER, SETBEAT]", providers.toString());
    }

    @Test
    public void delaysStaggerOnlySeveralProviders() throws Exception {
        // Alone, PLEER starts at once: its 1000 ms delay staggers it among others only.
        screen.enable("paloma").search("Río Lento", "");
        assertEquals(Providers.PLEER, screen.rows(1).get(0).provider);
        screen.enable("paloma", "serpiente").search("Río Lento", "");
        assertEquals(1, screen.rows(2).size());
        assertEquals(Providers.SETBEAT, screen.rows(1).get(0).provider);
        shadowOf(Looper.getMainLooper()).idleFor(1000, TimeUnit.MILLISECONDS);
        assertEquals(Providers.PLEER, screen.rows(2).get(1).provider);
    }

    @Test
    public void sortsByBitrateAndSize() throws Exception {
        screen.enable("paloma", "sapo", "serpiente").search("Aurora", "");
        AppHost.idle(1000);
        assertEquals(6, screen.rows(6).size());
        sort(0, 1);
        assertEquals("[0, 0, 0, 0, 24, 24]", column(true));
        sort(1, 0);
        assertEquals("[9139, 9139, 9137, 9137, 0, 0]", column(false));
    }

    /** Taps the sort button, then the criterion and the direction in its dialogs. */
    private void sort(int criterion, int direction) {
        screen.main.findViewById(R.id.fab).performClick();
        for (int choice : new int[]{criterion, direction}) {
            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            dialog.onItemSelected(dialog, new View(screen.main), choice, dialog.getItems().get(choice), false);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String column(boolean bitrate) throws Exception {
        List<Long> values = new ArrayList<>();
        for (SongSearchResults.SongSearchResultItem row : screen.rows(6))
            values.add(bitrate ? row.bitrate_long : row.weight);
        return values.toString();
    }
}
