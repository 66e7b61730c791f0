/*
 * Opens the recognition screen from MainActivity's drawer and checks three outcomes. A catalogue
 * track set on Microphone is recognised and added to the history list. Silence gives the no-match
 * text without adding a row. Tapping the history row opens SearchResultsFragment for that song and
 * artist. The stop helper ends each listening session and waits for the result text.
 */
package com.melmeria.fragments;

import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melmeria.R;
import com.melmeria.activities.MainActivity;
import com.melmeria.model.RecognitionResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AppHost;
import standin.Catalogue;
import standin.Microphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RecognitionFragmentTest {

    /** Drawer, listen to a catalogue track, then to silence, then search a history row. */
    @Test
    public void recognisesWhatTheMicrophoneHearsAndSearchesItFromTheHistory() throws Exception {
        AppHost.setUp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_recognition, 0);
        AppHost.idle(100);
        ListView history = (ListView) main.findViewById(R.id.recognitionHistoryList);
        // The title, artist and album of track 3 are what the result text and the history row must
        // show.
        Catalogue.Track track = Catalogue.tracks().get(3);

        View listen = main.findViewById(R.id.recognitionListenButton);
        Microphone.hears(track);
        listen.performClick();
        ProgressBar level = (ProgressBar) main.findViewById(R.id.recognitionLevel);
        // The track lasts 1 s: its level shows while the clock is still within it.
        for (int i = 0; i < 9 && level.getProgress() == 0; i++)
            AppHost.idle(100);
        // Both conditions are required: the loop above gives up after 9 steps of 100 ms, inside
        // the 1 s the track lasts.
        assertTrue(level.isShown() && level.getProgress() > 0);
        assertEquals(track.title + " - " + track.artist, stop(main));
        assertEquals(1, history.getAdapter().getCount());
        assertEquals(track.album, ((RecognitionResult) history.getAdapter().getItem(0)).AlbumName);

        // With a null track Microphone hears nothing, so this listen gives the no-match text and
        // the history count stays at one.
        Microphone.hears(null);
        listen.performClick();
        assertEquals(main.getString(R.string.recognition_no_match), stop(main));
        assertEquals(1, history.getAdapter().getCount());

        // The click on position 0 needs no view; the fragment that then fills the container must
        // carry the history row's song and artist.
        history.performItemClick(null, 0, 0);
        AppHost.idle(100);
        SearchResultsFragment search = (SearchResultsFragment) main.getSupportFragmentManager().findFragmentById(R.id.mainActivityContainer);
        assertEquals(track.title, search.song);
        assertEquals(track.artist, search.artist);
    }

    /** Stops listening 1.5 s later and returns what the screen shows once recognition ends. */
    private static String stop(MainActivity main) {
        // 1.5 s is longer than the 1 s track; a second click on the same button ends listening,
        // then the result text is polled for up to 10 s while it still reads the listening string.
        AppHost.idle(1500);
        main.findViewById(R.id.recognitionListenButton).performClick();
        String listening = main.getString(R.string.recognition_listening);
        TextView result = (TextView) main.findViewById(R.id.recognitionResultText);
        for (int i = 0; i < 100 && result.getText().toString().equals(listening); i++)
            AppHost.idle(100);
        return result.getText().toString();
    }
}
