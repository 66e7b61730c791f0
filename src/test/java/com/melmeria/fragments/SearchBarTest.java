/*
 * Exercises MainActivity's floating search bar. It covers the suggestions shown on focus, typed
 * queries looked up after the last keystroke, and taps and submissions that put
 * SearchResultsFragment in the main container. It also covers the top-artists grid leading into
 * BrowserSubGridActivity and a spoken phrase searched when the activity resumes. Each test first
 * calls startMain, which resets AppHost, clears StandInServer's request log, and either runs a
 * real library scan or only marks the library as built. The helpers read suggestions from the
 * suggestions RecyclerView's adapter, tap a row by result type and title, and wait on conditions
 * by letting time pass.
 */
package com.melmeria.fragments;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.speech.RecognizerIntent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.SearchSuggestionsAdapter;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.melmeria.R;
import com.melmeria.activities.BrowserSubGridActivity;
import com.melmeria.activities.MainActivity;
import com.melmeria.adapters.BrowserSubGridAlbumsAdapter;
import com.melmeria.adapters.BrowserSubListAdapterOnline;
import com.melmeria.services.ServiceUtils;
import com.talleza.utilities.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import standin.AppHost;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The search bar, trending and browsing, and voice search, from MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchBarTest {
    /**
     * Read when JUnit creates the test instance, which it does once per test method.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so a test can drive the lifecycle, as the voice test does with pause, stop, restart and
     * resume.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private EditText input;

    /** Opens MainActivity on a built library, as after the first start. */
    private void startMain(boolean scan) throws Exception {
        AppHost.setUp();
        StandInServer.log.clear(); // test classes sharing the sandbox leave their requests there
        // With scan true, the test waits until the scan has set is_music_library_builded.
        // Otherwise, setting that flag directly lets MainActivity start as if a library existed,
        // with nothing scanned.
        if (scan) {
            ServiceUtils.startMusicScan(app, true);
            waitFor(() -> Preferences.readSharedPreference(app, "is_music_library_builded", false));
        } else {
            Preferences.writeSharedPreference(app, "is_music_library_builded", true);
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        input = (EditText) main.findViewById(R.id.search_bar_text);
    }

    /**
     * Polls up to 150 times, 100 ms apart (about 15 s), then asserts the condition once more, so a
     * timeout fails the test instead of returning quietly.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 150 && !condition.call(); i++)
            AppHost.idle(100);
        assertTrue(condition.call());
    }

    private FloatingSearchView bar() {
        return (FloatingSearchView) main.findViewById(R.id.floating_search_view);
    }

    private List<SearchSuggestion> suggestions() {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.search_suggestions_list);
        // Copies the adapter's data set into a new list, so later updates to the adapter don't
        // change a list a caller already holds.
        return new ArrayList<>(((SearchSuggestionsAdapter) list.getAdapter()).getDataSet());
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (SearchSuggestion suggestion : suggestions())
            titles.add(suggestion.getTitle());
        return titles;
    }

    /** Taps the suggestion row of that type and title. */
    private void tap(int type, String title) {
        // Calls suggestions() again at each step, so rows are matched against the adapter's
        // current data. The row is scrolled to and given 100 ms before its view holder is clicked.
        // A missing row fails with the titles that were present.
        RecyclerView list = (RecyclerView) main.findViewById(R.id.search_suggestions_list);
        for (int i = 0; i < suggestions().size(); i++)
            if (suggestions().get(i).getResultType() == type && suggestions().get(i).getTitle().equals(title)) {
                list.scrollToPosition(i);
                AppHost.idle(100);
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
                return;
            }
        throw new AssertionError(title + " not in " + titles());
    }

    private SearchResultsFragment results() {
        // The 100 ms let the tap or submission take effect before the container's fragment is
        // read.
        AppHost.idle(100);
        return (SearchResultsFragment) main.getSupportFragmentManager().findFragmentById(R.id.mainActivityContainer);
    }

    @Test
    public void typingSuggestsSuggestionsLeadToResultsAndSubmittedQueriesAreRecommended() throws Exception {
        startMain(true);
        input.requestFocus();
        // Focusing an empty bar shows the four browse entries in this fixed order.
        assertEquals(Arrays.asList("Tendencias", "Top artistas", "Top canciones", "Top géneros"), titles());

        input.setText("aurora");
        // Suggestions arrive later, so the test waits for the artist before comparing the whole
        // list. The list holds the free search of the typed text, the rows under En tu música,
        // then the Artistas and Canciones headers, each followed by its matches.
        waitFor(() -> titles().contains("Aurora Vélez"));
        assertEquals(Arrays.asList("aurora", "En tu música", "Camino Rojo", "Luz de Mar", "Artistas", "Aurora Vélez",
                "Canciones", "Luz de Mar", "Camino Rojo"), titles());

        // Type 1 is a song row: tapping it gives results for that song and its artist with result
        // type 1, and closes the suggestion list.
        tap(1, "Luz de Mar");
        SearchResultsFragment results = results();
        assertEquals(Arrays.asList("Luz de Mar", "Aurora Vélez", 1), Arrays.asList(results.song, results.artist, results.resultType));
        assertEquals(0, bar().getShowingItemsCount());

        input.requestFocus();
        // Submitting from the keyboard searches the text still in the bar, giving result type 3
        // with aurora as the keyword.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        results = results();
        assertEquals(Arrays.asList("aurora", 3), Arrays.asList(results.keyword, results.resultType));

        input.requestFocus();
        // After a submission, focus puts the recent-searches header and that query ahead of the
        // trending entries.
        assertEquals(Arrays.asList("Búsquedas recientes", "aurora", "Tendencias"), titles().subList(0, 3));
    }

    @Test
    public void onlyTheLastKeystrokeIsLookedUpAndAnEmptyQueryIsNeitherSearchedNorCached() throws Exception {
        startMain(false);
        input.requestFocus();
        // Two quick edits: only zzz must be looked up. The log check on artist=zz& tells them
        // apart, because the trailing & cannot follow zz inside artist=zzz&.
        input.setText("zz");
        input.setText("zzz");
        // A query matching nothing leaves just the free search of it.
        waitFor(() -> titles().equals(Arrays.asList("zzz")));
        assertFalse(StandInServer.log.toString().contains("artist=zz&"));

        // Back with suggestions showing only closes them; the activity keeps running.
        main.onBackPressed();
        assertEquals(0, bar().getShowingItemsCount());
        assertFalse(main.isFinishing());

        input.requestFocus();
        // Clearing the text must hide every suggestion and the progress view. Submitting the empty
        // query must then add no Búsquedas recientes header on the next focus.
        input.setText("");
        assertEquals(0, bar().getShowingItemsCount());
        assertEquals(View.GONE, main.findViewById(R.id.search_bar_progress).getVisibility());
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        input.requestFocus();
        assertFalse(titles().contains("Búsquedas recientes"));
    }

    @Test
    public void topArtistsLeadToAnArtistsAlbumsAndAnAlbumsTracks() throws Exception {
        startMain(false);
        input.requestFocus();
        // Type 4 marks the browse entries such as Top artistas.
        tap(4, "Top artistas");
        RecyclerView grid = results().list;
        // Three artist cards in two columns are expected, Aurora Vélez first.
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == 3);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("Aurora Vélez", ((TextView) grid.getChildAt(0).findViewById(R.id.card_title)).getText().toString());

        grid.getChildAt(0).performClick();
        // The card tap records an intent for BrowserSubGridActivity with the artist as headerText;
        // Robolectric does not launch it, so the test builds that activity from the recorded
        // intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("Aurora Vélez", next.getStringExtra("headerText"));
        BrowserSubGridActivity browser = Robolectric.buildActivity(BrowserSubGridActivity.class, next).setup().get();
        GridView albums = (GridView) browser.findViewById(R.id.browserSubGridView);
        waitFor(() -> albums.getAdapter() != null);
        assertEquals(1, albums.getAdapter().getCount());
        assertEquals("Horizonte", ((BrowserSubGridAlbumsAdapter) albums.getAdapter()).getItem(0).name);

        // Tapping the only album, Horizonte, fills the same activity's list view with its tracks,
        // Luz de Mar then Camino Rojo.
        albums.performItemClick(null, 0, 0);
        ListView tracks = (ListView) browser.findViewById(R.id.browserSubListView);
        waitFor(() -> tracks.getAdapter() != null);
        BrowserSubListAdapterOnline list = (BrowserSubListAdapterOnline) tracks.getAdapter();
        assertEquals(Arrays.asList("Luz de Mar", "Camino Rojo"), Arrays.asList(list.getItem(0).name, list.getItem(1).name));
    }

    @Test
    public void recognisedPhraseIsSearchedOnResume() throws Exception {
        // Registering a resolver for ACTION_RECOGNIZE_SPEECH lets the package manager find a
        // speech recognizer; this happens before startMain, so it is in place before MainActivity
        // is created.
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.activityInfo = new ActivityInfo();
        recognizer.activityInfo.packageName = "com.example.speech";
        recognizer.activityInfo.name = "com.example.speech.Recognizer";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
        startMain(false);

        main.findViewById(R.id.action_voice_rec).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
        // The activity is paused and stopped before the result arrives, as it would be while
        // another screen covers it. The phrase comes back with RESULT_OK, and the checks follow
        // restart and resume.
        controller.pause().stop();
        Intent said = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("noche eléctrica")));
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, said);
        controller.restart().resume();

        SearchResultsFragment results = results();
        // The phrase is searched as a keyword with result type 3 and is also written into the
        // bar's query.
        assertEquals(Arrays.asList("noche eléctrica", 3), Arrays.asList(results.keyword, results.resultType));
        assertEquals("noche eléctrica", bar().getQuery());
    }
}
