/*
 * Runs the app's main screen: a navigation drawer, one swappable content fragment, a floating
 * search bar with delayed suggestions and voice input, plus hooks for ads, analytics and an update
 * manager. The view being shown is kept as an id in mCurrentFragmentId. Drawer taps, searches,
 * back presses and event-bus messages change that id and then call loadFragment, which maps the id
 * to a fragment and commits it through switchContent. onCreate fills the update configuration that
 * onResume builds and hands to the update manager on every resume. Suggestion lookups run on a
 * Timer thread, and their results are posted back to the UI thread.
 */
package com.melmeria.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.google.android.gms.analytics.Tracker;
import com.talleza.utilities.Preferences;
import com.startapp.android.publish.StartAppAd;
import com.melmeria.R;
import com.melmeria.core.Constants;
import com.melmeria.core.MusicApplication;
import com.melmeria.core.Router;
import com.melmeria.fragments.GridViewFragment;
import com.melmeria.fragments.ListViewFragment;
import com.melmeria.fragments.RecognitionFragment;
import com.melmeria.fragments.SearchResultsFragment;
import com.melmeria.helpers.DataHelper;
import com.melmeria.model.SongResultItem;
import com.melmeria.musicstop.MusicStopActivity;
import com.melmeria.ui.Tips;
import com.melmeria.utilities.AdsManager;
import com.melmeria.utilities.Dimens;
import com.melmeria.utilities.PopUpManager;
import com.melmeria.utilities.Tracking;

import es.talleza.updatemanager.UpdateManager;
import es.talleza.updatemanager.configurations.DownloadErrorReasons;
import es.talleza.updatemanager.configurations.NotificationsConfiguration;
import es.talleza.updatemanager.configurations.UpdateManagerConfiguration;
import es.talleza.updatemanager.interfaces.UpdateManagerUpdateListener;
import es.talleza.updatemanager.ui.DialogsHelper;
import es.talleza.updatemanager.ui.IntentUtilities;
import es.talleza.updatemanager.ui.NotificationHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the drawer-navigation, drawer-motion, recognition-fragment and update-manager
 * listener interfaces, so each of those sources calls back into this one activity instance.
 */
public class MainActivity extends SuperActivity implements NavigationView.OnNavigationItemSelectedListener, DrawerLayout.DrawerListener, RecognitionFragment.OnRecognitionFragmentMessageListener, UpdateManagerUpdateListener {

    private NavigationView navigationView;
    /**
     * The fragment most recently handed to switchContent by loadFragment. For the library views it
     * is a new instance each time; for recognition and search results it is the instance held in
     * the fields below.
     */
    private Fragment mCurrentFragment;
    /**
     * Starts at the songs library view. loadFragment reads this id to choose what to show, and
     * onBackPressed returns to this value before it lets the activity close.
     */
    private int mCurrentFragmentId = Constants.SONGS_FRAGMENT;
    /**
     * Set only as a side effect of getLayoutFragment, which then uses it to choose between the
     * grid and the list fragment class. The value persists between calls, so an id that
     * getLayoutFragment does not match reuses the previous layout.
     */
    private int mCurrentFragmentLayout;

    /**
     * Built once by the field initialiser, so every return to the recognition view shows the same
     * fragment instance again.
     */
    private RecognitionFragment mRecognitionFragment = RecognitionFragment.newInstance(this);
    /**
     * Replaced by each showSearchResults call and never cleared. onBackPressed asks it first
     * whenever it is non-null, even while another view is shown.
     */
    private SearchResultsFragment searchResultsFragment;
    private FloatingSearchView mSearchView;
    private StartAppAd startAppAd;

    //Cada cuanto comprobar si actualizar la busqueda.
    private TimerTask timerTask;
    /**
     * A cancelled java.util.Timer throws if it is scheduled again, so startSearch cancels this one
     * and swaps in a new Timer for every lookup. onDestroy cancels whichever one is current.
     */
    private Timer timer = new Timer();
    /**
     * Holds the spoken text from onActivityResult until the next onResume. onResume runs the
     * search and sets this back to null, so the search happens once.
     */
    private String voiceSearchResult = null;

    UpdateManager updateManager;
    NotificationHelper notificationHelper;

    /**
     * Filled in onCreate. setUpdateManager builds it again on every resume.
     */
    UpdateManagerConfiguration.Builder updateManagerConfiguration = new UpdateManagerConfiguration.Builder();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AdsManager.initializeStartAppSDK(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AdsManager.requestAdmobInterstitialForSplash(this);

        startAppAd = new StartAppAd(this);


        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        mSearchView = (FloatingSearchView) findViewById(R.id.floating_search_view);


        // With a saved state this only restores the id and refreshes the menu, and it commits no
        // fragment. With null it builds and commits the fragment for the current id.
        loadFragment(savedInstanceState);


        //Check for play me
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            // An incoming view intent plays the file it points to. The path becomes a selection
            // clause, and each single quote is doubled so the literal stays closed:
            // /music/it's.mp3 gives " AND file_path = '/music/it''s.mp3'".
            File file = new File(getIntent().getData().getPath());
            String querySelection = " AND file_path = '" + file.getAbsolutePath().replace("'", "''") + "'";
            getApp().getPlaybackKickstarter().initPlayback(getApplicationContext(), querySelection, 0, 0, true, false);
        }

        //Update
        ArrayList<Tracker> trackers = new ArrayList<>();
        // Two analytics trackers are handed to the update manager through its configuration.
        trackers.add(Tracking.getTrackerM(this));
        trackers.add(Tracking.getTrackerR(this));
        updateManagerConfiguration.withAnalyticsTrackersList(trackers);
        // Both timing values are one hour expressed in milliseconds, that is 3,600,000.
        updateManagerConfiguration.withTriggerAtMillis(TimeUnit.HOURS.toMillis(1));
        updateManagerConfiguration.withRepeatFrequency(TimeUnit.HOURS.toMillis(1));
        // The update feed address is the domain string resource followed by a fixed path.
        updateManagerConfiguration.withJsonUrl(getString(R.string.domain_app)+"/admin/updates_play.json");

    }

    /**
     * The cast only works while the application object is a MusicApplication. Any other
     * application class throws a ClassCastException here.
     */
    private MusicApplication getApp() {
        return (MusicApplication) getApplicationContext();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The ad and event-bus registrations here are undone in onPause. String events therefore
        // reach onEventMainThread only between resume and pause, and the activity is never
        // registered twice.
        startAppAd.onResume();
        //Eventbus Listener
        EventBus.getDefault().register(this);


        // The configuration is rebuilt and an update check is requested on every resume, with this
        // activity as the callback listener.
        setUpdateManager();

        //Buscar busqueda por voz si la hay
        if (voiceSearchResult != null) {
            // A voice result follows the same path as a typed search: it is cached, searched as a
            // keyword, and followed by an interstitial request. It is then cleared so that a later
            // resume does not run it again.
            DataHelper.setOnSearchCache(getApplicationContext(), voiceSearchResult);
            showSearchResults(voiceSearchResult, SongResultItem.RESULT_TYPE_KEYWORD);
            AdsManager.requestAdmobInterstitial(this);
            voiceSearchResult = null;
        }

        // The counter is stored as a long, defaults to 1 when absent, and is narrowed to int. On
        // the first counted resume it reads 1.
        int executions = (int) Preferences.readSharedPreference(this, "executions", 1L);

        // Until the library-built flag is true, none of this runs. The search bar gets no
        // listeners, no tip is shown and the counter does not grow.
        if (Preferences.readSharedPreference(this, "is_music_library_builded", false)) {
            prepareSearchBar();

            // At most one tip is shown per resume. The name tip appears from a count of 6 onward
            // until it is marked as shown. The other tips need that mark plus an exact count of
            // 16, 25, 35, 45 or 55. For example, at count 16 with the name tip not yet marked, the
            // name tip is shown again and the id3 tip is not.
            if (executions >= 6) {
                if (!Preferences.readSharedPreference(getApplicationContext(), "song_names_tip_showed", false)) {
                    Tips.showNameTips(this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The flag is written only when this click listener runs, so the tip
                            // reappears on later resumes until it does.
                            Preferences.writeSharedPreference(MainActivity.this.getApplicationContext(), "song_names_tip_showed", true);
                        }
                    });
                } else {
                    // The test is exact equality, so if the counter moves past 16 before the name
                    // tip is marked, this tip never shows. The same holds for the 25, 35, 45 and
                    // 55 tips below.
                    if (executions == 16 && !Preferences.readSharedPreference(getApplicationContext(), "id3_tip_showed", false)) {
                        Tips.showId3Tips(this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Preferences.writeSharedPreference(MainActivity.this.getApplicationContext(), "id3_tip_showed", true);
                            }
                        });
                    } else {
                        if (executions == 25 && !Preferences.readSharedPreference(getApplicationContext(), "magic_tip_showed", false)) {
                            Tips.showMagicRecognitionTip(this, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Preferences.writeSharedPreference(MainActivity.this.getApplicationContext(), "magic_tip_showed", true);
                                }
                            });
                        } else {
                            if (executions == 35 && !Preferences.readSharedPreference(getApplicationContext(), "check_links_tip_showed", false)) {
                                Tips.showLinksCheckTips(this, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Preferences.writeSharedPreference(MainActivity.this.getApplicationContext(), "check_links_tip_showed", true);
                                    }
                                });
                            } else {
                                if (executions == 45 && !Preferences.readSharedPreference(getApplicationContext(), "name_in_results_tip_showed", false)) {
                                    Tips.showNameInResultsTips(this, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Preferences.writeSharedPreference(MainActivity.this.getApplicationContext(), "name_in_results_tip_showed", true);
                                        }
                                    });
                                } else {
                                    if (executions == 55 && !Preferences.readSharedPreference(getApplicationContext(), "enable_providers_tip_showed", false)) {
                                        Tips.showEnableProvidersTips(this, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Preferences.writeSharedPreference(MainActivity.this.getApplicationContext(), "enable_providers_tip_showed", true);
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The counter grows once per resume, not once per launch. For example, 5 becomes 6,
            // which makes the next resume eligible for the name tip.
            Preferences.writeSharedPreference(this, "executions", executions + 1);
            // A banner is requested into the ad container on each counted resume. loadFragment
            // also requests one on every content change.
            AdsManager.requestBanner(this, (ViewGroup) findViewById(R.id.adLayout));

            PopUpManager.checkPopUp(this);
        }
    }

    /**
     * Asks UpdateManager for an instance using a freshly built configuration, then starts a check
     * whose results come back through the UpdateManagerUpdateListener methods below.
     */
    private void setUpdateManager() {
        updateManager = UpdateManager.getInstance(this, updateManagerConfiguration.build());
        updateManager.checkForUpdates(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        startAppAd.onPause();

        //Eventbus listener
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A lookup still pending would update the views of a finished activity.
        timer.cancel();
    }

    /**
     * Receives String posts on the main thread while registered. It acts only when the songs view
     * is current; in any other view the event is dropped. "REFRESH_LIST" only rebuilds the songs
     * fragment, while any other string also rewires the search bar first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String string) {
        if (mCurrentFragmentId == Constants.SONGS_FRAGMENT) {
            if (!string.equals("REFRESH_LIST"))
                prepareSearchBar();

            loadFragment(null);
        }
    }

    /**
     * Attaches the drawer and search-bar listeners. It runs on every counted resume and on bus
     * events, so each step here must stay safe to repeat.
     */
    private void prepareSearchBar() {
        final DrawerLayout drawer = getDrawer();
        // Called on every resume and refresh: the activity is registered once.
        drawer.removeDrawerListener(this);
        drawer.addDrawerListener(this);
        mSearchView.setShowSearchKey(true);

        //Listeners
        //left menu click
        mSearchView.setOnLeftMenuClickListener(new FloatingSearchView.OnLeftMenuClickListener() {
            // The isDrawerOpen checks keep the left-menu icon and the drawer in step. The drawer
            // is opened or closed only when it is not already in that state, even when
            // onDrawerOpened or onDrawerClosed has just moved the icon.
            @Override
            public void onMenuOpened() {
                if (!drawer.isDrawerOpen(Gravity.START))
                    drawer.openDrawer(Gravity.START);
            }

            @Override
            public void onMenuClosed() {
                if (drawer.isDrawerOpen(Gravity.START))
                    drawer.closeDrawer(Gravity.START);
            }
        });

        //Options
        mSearchView.setOnMenuItemClickListener(new FloatingSearchView.OnMenuItemClickListener() {
            @Override
            public void onActionMenuItemSelected(MenuItem item) {

                // The voice item first asks the package manager for an activity that handles
                // speech recognition. With none, it shows a toast, because starting the intent
                // with no handler would throw ActivityNotFoundException.
                if (item.getItemId() == R.id.action_voice_rec) {
                    PackageManager pm = getPackageManager();
                    List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
                    if (activities.size() > 0) {
                        startVoiceRecognitionActivity();
                    } else {
                        Toast.makeText(getApplicationContext(), "Voice recognition service not present", Toast.LENGTH_LONG).show();
                    }

                }
            }
        });

        //Information Listener
        mSearchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSuggestionClicked(SearchSuggestion searchSuggestion, String s) {

                // Suggestion clicks branch on result type. An artist opens the sub-grid activity,
                // a song is searched by its title with its subtitle, a local song plays at once,
                // and any other type is searched by title under that same type. Only keyword
                // suggestions are written to the search cache.
                if (searchSuggestion.getResultType() == SongResultItem.RESULT_TYPE_ARTIST) {
                    Intent i = new Intent(MainActivity.this, BrowserSubGridActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putString("headerImagePath", searchSuggestion.getHighResImageUrl());
                    bundle.putString("headerText", searchSuggestion.getTitle());
                    bundle.putString("subText", "Albums");
                    bundle.putInt("fragmentId", Constants.SEARCH_RESULTS_FRAGMENT);

                    i.putExtras(bundle);
                    startActivity(i);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                } else if (searchSuggestion.getResultType() == SongResultItem.RESULT_TYPE_SONG) {
                    showSearchResults(searchSuggestion.getTitle(), searchSuggestion.getSubTitle());
                } else if (searchSuggestion.getResultType() == SongResultItem.RESULT_TYPE_LOCAL_SONG) {

                    MusicApplication app = (MusicApplication) getActivity().getApplicationContext();
                    // The result id is appended after song_id= without quotes. For example, id 42
                    // gives " AND song_id=42".
                    app.getPlaybackKickstarter().initPlayback(getApplicationContext(), " AND song_id=" + searchSuggestion.getResultId(), 0, 0, true, false);
                } else {
                    showSearchResults(searchSuggestion.getTitle(), searchSuggestion.getResultType());
                    if (searchSuggestion.getResultType() == SongResultItem.RESULT_TYPE_KEYWORD) {
                        DataHelper.setOnSearchCache(getApplicationContext(), searchSuggestion.getTitle());
                    }
                }


                // Reached after every branch above, so an interstitial is requested even when the
                // click opened the artist screen or started local playback.
                AdsManager.requestAdmobInterstitial(MainActivity.this);
            }

            @Override
            public void onSearchAction() {
                // A submitted query is cached and searched as a keyword, the same path a voice result
                // takes.
                DataHelper.setOnSearchCache(getApplicationContext(), mSearchView.getQuery());
                MainActivity.this.showSearchResults(MainActivity.this.mSearchView.getQuery(), SongResultItem.RESULT_TYPE_KEYWORD);
                AdsManager.requestAdmobInterstitial(MainActivity.this);
            }
        });

        //Listener para escucha de cambios(sugerencias)
        mSearchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
            @Override
            public void onSearchTextChanged(String oldQuery, String newQuery) {
                // Clearing a non-empty query drops the pending lookup, the suggestions and the
                // spinner. Every other change schedules a lookup 700 ms later.
                if ((!oldQuery.equals("") && newQuery.equals(""))) {
                    timer.cancel();
                    mSearchView.clearSuggestions();
                    mSearchView.hideProgress();
                } else {
                    // The lookup uses the bar's current text, not newQuery. Each change cancels
                    // the lookup still waiting and schedules a new one, so typing "a" then "ab"
                    // quickly leaves one lookup, for "ab", running 700 ms after the last key.
                    startSearch(mSearchView.getQuery(), 700);
                }
            }
        });

        //Listener para enfoque de la barra
        mSearchView.setOnFocusChangeListener(new FloatingSearchView.OnFocusChangeListener() {
            // Gaining focus replaces the suggestions with stored recommendations, before any text
            // has been typed.
            @Override
            public void onFocus() {
                //Recomendaciones
                mSearchView.swapSuggestions(DataHelper.getRecomendations(MainActivity.this.getApplicationContext()));
            }


            @Override
            public void onFocusCleared() {
                // Only the spinner is hidden here. A lookup already scheduled still runs and still
                // swaps in its results.
                mSearchView.hideProgress();
            }
        });
    }

    /**
     * Does nothing when the bar's text is empty, and in that case any earlier timer stays as it
     * is. Otherwise it shows the spinner and replaces the timer with one that runs a single lookup
     * for keyword after milis ms. The lookup starts on the timer's own thread.
     */
    private void startSearch(final String keyword, int milis) {

        if (!TextUtils.isEmpty(mSearchView.getQuery())) {
            mSearchView.showProgress();
            // Timer.cancel may be called on a timer that is already cancelled, so this is harmless
            // even right after the clear branch in onSearchTextChanged.
            timer.cancel();
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    DataHelper.find(MainActivity.this.getApplicationContext(), keyword, 5, new DataHelper.OnFindResultsListener() {
                        @Override
                        public void onResults(final List<SongResultItem> results) {
                            // The results may arrive off the main thread, so the suggestion swap
                            // and the spinner change are posted to the UI thread, where views must
                            // be changed.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mSearchView.swapSuggestions(results);
                                    mSearchView.hideProgress();
                                }
                            });
                        }
                    });
                }
            };
            timer.schedule(timerTask, milis);
        }
    }

    /**
     * Asks for one result, preferring offline recognition, and passes the two silence-length
     * extras as raw key strings with 600 ms each. The answer arrives in onActivityResult under
     * VOICE_REQUEST_CODE.
     */
    private void startVoiceRecognitionActivity() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Ahora puede hablar");
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        intent.putExtra(RecognizerIntent.EXTRA_PREFER_OFFLINE, true);
        intent.putExtra("android.speech.extras.SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS", 600);
        intent.putExtra("android.speech.extras.SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS", 600);
        startActivityForResult(intent, Constants.VOICE_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // Only a successful voice result is read. Cancelled results and other request codes go
        // straight to the superclass.
        if (requestCode == Constants.VOICE_REQUEST_CODE && resultCode == RESULT_OK) {

            final ArrayList<String> thingsYouSaid = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

            // A null or empty result list is ignored. Only the first phrase is used: it is shown
            // in the bar and held for onResume, which the platform runs after delivering the
            // result, and which starts the search.
            if (thingsYouSaid != null && thingsYouSaid.size() > 0) {
                mSearchView.setSearchText(thingsYouSaid.get(0));
                voiceSearchResult = thingsYouSaid.get(0);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Looks the drawer up again on every call rather than caching it.
     */
    private DrawerLayout getDrawer() {
        return (DrawerLayout) findViewById(R.id.drawer_layout);
    }

    /**
     * Back is handled in this order: close an open drawer, otherwise collapse suggestions that are
     * showing, otherwise let the search results fragment handle it, otherwise return to the songs
     * view, and only from the songs view let the activity close. For example, from the genres view
     * one back shows songs and a second back exits.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (mSearchView.getShowingItemsCount() > 0) {
                mSearchView.setSearchFocusedInternal(false);
            } else {
                Boolean cancelMainActivityBack = true;

                if (searchResultsFragment != null) {
                    // When the fragment returns true, it has handled back, and the activity does
                    // nothing more.
                    if (searchResultsFragment.onBackPressed()) {
                        cancelMainActivityBack = false;
                    }
                }

                if (cancelMainActivityBack) {
                    if (mCurrentFragmentId != Constants.SONGS_FRAGMENT) {
                        mCurrentFragmentId = Constants.SONGS_FRAGMENT;
                        loadFragment(null);
                    } else {
                        startAppAd.onBackPressed();
                        super.onBackPressed();
                    }
                }
            }
        }
    }

    /**
     * Both overloads set the search-results id, store a new results fragment and reload. This one
     * passes a keyword with a result type; the next one passes a keyword with a title and a fixed
     * 1.
     */
    private void showSearchResults(String keyword, int resultType) {
        mCurrentFragmentId = Constants.SEARCH_RESULTS_FRAGMENT;

        searchResultsFragment = SearchResultsFragment.newInstance(keyword, resultType);
        loadFragment(null);
    }

    private void showSearchResults(String keyword, String title) {
        mCurrentFragmentId = Constants.SEARCH_RESULTS_FRAGMENT;

        searchResultsFragment = SearchResultsFragment.newInstance(keyword, title, 1);
        loadFragment(null);
    }

    /**
     * Public, so callers outside this class can also reload the current view. The search bar is
     * made visible first, which restores it after the recognition view hid it.
     */
    public void loadFragment(Bundle savedInstanceState) {
        mSearchView.setVisibility(View.VISIBLE);
        if (savedInstanceState != null) {
            mCurrentFragmentId = savedInstanceState.getInt("CurrentFragment");

            invalidateOptionsMenu();
        } else {
            View mainActivityContainer = findViewById(R.id.mainActivityContainer);
            RelativeLayout.LayoutParams containerLayoutParams = (RelativeLayout.LayoutParams) mainActivityContainer.getLayoutParams();
            // Every view gets a 40 dp top margin, converted through Dimens. The recognition case
            // below sets it back to 0 while it hides the search bar.
            containerLayoutParams.topMargin = (int) Dimens.getPixelsFromDp(this, 40);

            // The launching intent's extra chooses the first view only: it is removed once read,
            // so later calls keep the id set before them, such as 14 from showSearchResults.
            if (getIntent().hasExtra("CurrentFragment")) {

                mCurrentFragmentId = getIntent().getExtras().getInt("CurrentFragment");
                getIntent().removeExtra("CurrentFragment");
            }

            // An id with no case here leaves mCurrentFragment as it was, and the previous fragment
            // is committed again. Search results record no tracked view, and the album-artists
            // view checks no drawer item.
            switch (mCurrentFragmentId) {
                case Constants.ARTISTS_FRAGMENT:
                    Tracking.trackView(this, "Artistas");
                    mCurrentFragment = getLayoutFragment(Constants.ARTISTS_FRAGMENT);
                    navigationView.setCheckedItem(R.id.nav_artist);
                    break;
                case Constants.ALBUM_ARTISTS_FRAGMENT:
                    Tracking.trackView(this, "Albums");
                    mCurrentFragment = getLayoutFragment(Constants.ALBUM_ARTISTS_FRAGMENT);
                    break;
                case Constants.ALBUMS_FRAGMENT:
                    Tracking.trackView(this, "Albums");
                    mCurrentFragment = getLayoutFragment(Constants.ALBUMS_FRAGMENT);
                    navigationView.setCheckedItem(R.id.nav_albums);
                    break;
                case Constants.SONGS_FRAGMENT:
                    Tracking.trackView(this, "Tu música");
                    mCurrentFragment = getLayoutFragment(Constants.SONGS_FRAGMENT);
                    navigationView.setCheckedItem(R.id.nav_library);
                    break;
                case Constants.PLAYLISTS_FRAGMENT:
                    Tracking.trackView(this, "Playlists");
                    mCurrentFragment = getLayoutFragment(Constants.PLAYLISTS_FRAGMENT);
                    navigationView.setCheckedItem(R.id.nav_playlist);
                    break;
                case Constants.GENRES_FRAGMENT:
                    Tracking.trackView(this, "Géneros");
                    mCurrentFragment = getLayoutFragment(Constants.GENRES_FRAGMENT);
                    navigationView.setCheckedItem(R.id.nav_genres);
                    break;
                case Constants.RECOGNITION_FRAGMENT:
                    containerLayoutParams.topMargin = 0;
                    Tracking.trackView(this, "Reconocimiento de canciones");
                    mCurrentFragment = mRecognitionFragment;
                    mSearchView.setVisibility(View.GONE);
                    break;
                case Constants.SEARCH_RESULTS_FRAGMENT:
                    mCurrentFragment = searchResultsFragment;
                    break;
            }

            AdsManager.requestBanner(MainActivity.this, (ViewGroup) findViewById(R.id.adLayout));
            // The margin change is applied before the commit, so the new fragment is laid out with
            // it.
            mainActivityContainer.setLayoutParams(containerLayoutParams);
            switchContent(mCurrentFragment);
        }
    }

    /**
     * Builds a new library fragment whose arguments carry the id and a localized header. Artists,
     * album artists, albums and genres use the grid class; songs and playlists use the list class.
     */
    private Fragment getLayoutFragment(int id) {
        Bundle args = new Bundle();

        switch (id) {
            case Constants.ARTISTS_FRAGMENT:
                mCurrentFragmentLayout = Constants.GRID_LAYOUT;
                args.putInt("FragmentId", Constants.ARTISTS_FRAGMENT);
                args.putString("FragmentHeader", getResources().getString(R.string.artists));
                break;

            case Constants.ALBUM_ARTISTS_FRAGMENT:
                mCurrentFragmentLayout = Constants.GRID_LAYOUT;
                args.putInt("FragmentId", Constants.ALBUM_ARTISTS_FRAGMENT);
                args.putString("FragmentHeader", getResources().getString(R.string.album_artists));
                break;

            case Constants.ALBUMS_FRAGMENT:
                mCurrentFragmentLayout = Constants.GRID_LAYOUT;
                args.putInt("FragmentId", Constants.ALBUMS_FRAGMENT);
                args.putString("FragmentHeader", getResources().getString(R.string.albums));
                break;

            case Constants.SONGS_FRAGMENT:
                mCurrentFragmentLayout = Constants.LIST_LAYOUT;
                args.putInt("FragmentId", Constants.SONGS_FRAGMENT);
                args.putString("FragmentHeader", getResources().getString(R.string.songs));
                break;

            case Constants.PLAYLISTS_FRAGMENT:
                mCurrentFragmentLayout = Constants.LIST_LAYOUT;
                args.putInt("FragmentId", Constants.PLAYLISTS_FRAGMENT);
                args.putString("FragmentHeader", getResources().getString(R.string.playlists));
                break;

            case Constants.GENRES_FRAGMENT:
                mCurrentFragmentLayout = Constants.GRID_LAYOUT;
                args.putInt("FragmentId", Constants.GENRES_FRAGMENT);
                args.putString("FragmentHeader", getResources().getString(R.string.genres));
                break;
        }

        // For an id not matched above, the arguments stay empty, and the class comes from whatever
        // layout the previous call left behind.
        Fragment fragment = mCurrentFragmentLayout == Constants.GRID_LAYOUT ? new GridViewFragment() : new ListViewFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Replaces the container's fragment without adding to the back stack; commit only schedules
     * the change. It then closes an open drawer and refreshes the options menu.
     */
    public void switchContent(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.mainActivityContainer, fragment).commit();

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }

        invalidateOptionsMenu();
    }

    /**
     * Returns true only when the id actually changes. For example, tapping the library item while
     * songs is showing returns false, and nothing reloads.
     */
    public Boolean setCurrentFragmentId(int id) {
        Boolean refreshFragment = false;
        if (id != mCurrentFragmentId) {
            mCurrentFragmentId = id;
            refreshFragment = true;
        }

        return refreshFragment;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        Boolean needChangeFragment = false;
        // Content items only change the id. The other items start an activity or a share intent
        // and leave the current view unchanged.
        switch (id) {
            case R.id.nav_library:
                needChangeFragment = setCurrentFragmentId(Constants.SONGS_FRAGMENT);
                break;
            case R.id.nav_artist:
                needChangeFragment = setCurrentFragmentId(Constants.ARTISTS_FRAGMENT);
                break;
            case R.id.nav_albums:
                needChangeFragment = setCurrentFragmentId(Constants.ALBUMS_FRAGMENT);
                break;
            case R.id.nav_genres:
                needChangeFragment = setCurrentFragmentId(Constants.GENRES_FRAGMENT);
                break;
            case R.id.nav_playlist:
                needChangeFragment = setCurrentFragmentId(Constants.PLAYLISTS_FRAGMENT);
                break;
            case R.id.nav_recognition:
                needChangeFragment = setCurrentFragmentId(Constants.RECOGNITION_FRAGMENT);
                break;
            case R.id.nav_countdown:
                Intent i = new Intent(this, MusicStopActivity.class);
                startActivity(i);
                break;
            case R.id.nav_settings:
                Intent settings = new Intent(this, SettingsActivity.class);
                startActivity(settings);
                break;
            case R.id.nav_send:
                Router.startFacebookPage(this);
                break;
            case R.id.nav_share:
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

                share.putExtra(Intent.EXTRA_SUBJECT, "Hola! mira esto que te mando");
                share.putExtra(Intent.EXTRA_TEXT, "Seguramente te interesará mirar esta fantástica aplicación para escuchar y descargar musica totalmente gratis! - " + getShareUrl());
                startActivity(share);
                break;
            case R.id.nav_other_apps:
                Intent otherApps = new Intent(this, CrossAppAdvertisingActivity.class);
                startActivity(otherApps);
                break;
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer closes for every item, including those that open another screen.
        drawer.closeDrawer(GravityCompat.START);
        if (needChangeFragment) {
            loadFragment(null);
            // After a reload the options menu is refreshed once more, 500 ms later, on top of the
            // refresh done in switchContent.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    invalidateOptionsMenu();
                }
            }, 500);
        }
        return true;
    }

    /**
     * Builds the store listing address from the package name at run time.
     */
    public String getShareUrl() {
        return "https://play.google.com/store/apps/details?id=" + getPackageName();
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    /**
     * Opening and closing the drawer moves the search bar's menu icon to match, with animation.
     */
    @Override
    public void onDrawerOpened(View drawerView) {
        mSearchView.openMenu(true);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        mSearchView.closeMenu(true);
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    public void onResultClicked(String artist, String title) {
        // The recognised title becomes the search keyword and the artist goes in as the title argument.
        showSearchResults(title, artist);
    }

    /**
     * In the recognition view the search bar is hidden, and this callback from the recognition
     * fragment opens the drawer if it is not already open.
     */
    @Override
    public void onMenuclicked() {
        if (getDrawer().isDrawerOpen(Gravity.START) != true)
            getDrawer().openDrawer(Gravity.START);
    }

    @Override
    public void onUpdateDownloadStart() {

    }

    /**
     * When the download is ready, an install notification is posted and then the update dialog is
     * shown.
     */
    @Override
    public void onUpdateDownloadReady(String apkPath) {

        notificationHelper.paintInstallUpdateNotification(getApplicationContext(), new NotificationsConfiguration.Builder().withIconResource(R.drawable.notif_icon).build());
        DialogsHelper.showUpdateDialog(this, false, null);
    }

    @Override
    public void onUpdateDownloadError(int error) {
        // Only the insufficient-space reason produces a notification; every other error code is
        // ignored.
        if(error == DownloadErrorReasons.ERROR_INSUFFICIENT_SPACE.getReason()) {
            notificationHelper.paintInsufficientSpaceNotification(getApplicationContext(), new NotificationsConfiguration.Builder().build());
        }
    }

    @Override
    public void onNeedToUninstallPackage(final String packageName) {
        // The dialog has a single button. It closes the dialog and then starts the system
        // uninstall flow for the package named by the update manager.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("¡Leer con mucha atención!");
        builder.setMessage("Con esta actualización hemos cambiado de aplicación y notarás que hay dos aplicaciones de " + getString(R.string.app_name) + " con el mismo icono. Hay una versión inutilizada y la actual que estás usando. Es importante que desinstales la aplicación vieja. ¡Pero no te preocupes! Nosotros te lo haremos muy fácil. Si presionas el botón desinstalar te aparecerá una nueva ventana preguntándote si quieres desinstalar " + getString(R.string.app_name) + ". Tranquilo, se trata de la aplicación vieja, la que no sirve. Por favor desinstala para que esta alerta no te aparezca más.\nTe agradecemos la colaboración");

        builder.setPositiveButton("Desinstalar versión vieja", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
                IntentUtilities.startUninstallIntent(MainActivity.this, packageName);
            }
        });

        builder.show();

    }

}
