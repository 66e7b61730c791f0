/*
 * Two Robolectric start-up tests. The first runs the splash screen after AppHost.setUp and checks
 * the provider preferences written on the first run. It then checks that the splash hands over to
 * MainActivity and that the songs list built from that intent holds the scanned songs. The second
 * checks that the ad container swaps an AdView for a Banner.
 */
package com.melmeria;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.melmeria.activities.MainActivity;
import com.melmeria.activities.SplashActivity;
import com.melmeria.utilities.AdsManager;
import com.startapp.android.publish.banner.Banner;
import com.talleza.utilities.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashScansTheLibraryAndOpensTheSongsList() {
        AppHost.setUp();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Three seconds of idle time let the splash finish its library scan and start the next
        // screen.
        AppHost.idle(3000);

        // The first run switches off every provider but the one named by R.string.serpiente.
        assertFalse(Preferences.readSharedPreference(splash, "yegua", true));
        assertTrue(Preferences.readSharedPreference(splash, "serpiente", true));
        // The next started activity is the splash's hand-over, and the splash finishes itself once
        // it has made it.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // MainActivity is built from the splash's own intent, so it starts as it would after the
        // splash.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        AppHost.idle(1000);
        ListView songs = (ListView) main.findViewById(R.id.generalListView);
        // Four songs were scanned, and the first row of the list is checked by its title.
        assertEquals(4, songs.getAdapter().getCount());
        assertEquals("Camino Rojo", ((TextView) songs.getAdapter().getView(0, null, songs)
                .findViewById(R.id.listViewTitleText)).getText().toString());
    }

    @Test
    public void aBannerThatFailsToLoadGivesWayToStartApp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        // The first request puts an AdView into the container.
        AdsManager.requestBanner(activity, container);
        assertTrue(container.getChildAt(0) instanceof AdView);

        // After one main-looper pass the AdView's load has failed and a Banner has replaced it.
        // The child count stays 1, so the Banner is not added beside it.
        ShadowLooper.idleMainLooper();
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof Banner);
    }
}
