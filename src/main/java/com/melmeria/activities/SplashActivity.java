/*
 * Splash screen that does one-off setup on create and then opens MainActivity on the songs tab.
 * onCreate starts a music scan while the library flag is unset and, on first run, switches off
 * every provider preference except one. Each resume schedules the launch 400 ms later on mHandler;
 * onPause clears that same Handler, so the launch fires only if the splash stays in front. The
 * launch finishes the splash.
 */
package com.melmeria.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.talleza.utilities.Preferences;
import com.melmeria.R;
import com.melmeria.data.Providers;
import com.melmeria.services.ServiceUtils;
import com.melmeria.utilities.Tracking;

public class SplashActivity extends AppCompatActivity {

    private final Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        Tracking.trackView(this, "Splash");
        // The flag defaults to false, so the scan starts on a fresh install and on every later
        // launch until the flag reads true.
        if (!Preferences.readSharedPreference(this, "is_music_library_builded", false)) {
            ServiceUtils.startMusicScan(getApplicationContext(), true);
        }
        // "disable_all" defaults to true, so on first launch each provider whose preference name
        // differs from R.string.serpiente is set false; writing the flag false afterwards makes
        // this run once.
        if (Preferences.readSharedPreference(this, "disable_all", true)) {
            for (Providers provider : Providers.values()) {
                if (!provider.animalPreferenceName.equals(getString(R.string.serpiente)))
                    Preferences.writeSharedPreference(
                            this,
                            provider.animalPreferenceName,
                            false);
            }
            Preferences.writeSharedPreference(this, "disable_all", false);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Removed on every resume, before the launch is scheduled.
        Preferences.deleteSharedPreference(this, "update_test_system");
        startInitProcess();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The launch is posted again on resume; one left pending would open MainActivity over
        // another app, or twice.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void startInitProcess() {
        Preferences.writeSharedPreference(this, "isRunningFullScan", false);
        // The delay is 400 ms from each resume.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                launchMainActivity();
            }
        }, 400);
    }

    /**
     * Launch MainActivity method.
     */
    private void launchMainActivity() {
        Intent mainActivityIntent = new Intent(this, MainActivity.class);
        mainActivityIntent.putExtra("TARGET_FRAGMENT", "SONGS");
        startActivity(mainActivityIntent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        // Finishing takes the splash off the back stack, so Back from MainActivity does not return
        // here.
        finish();
    }

}
