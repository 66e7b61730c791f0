/*
 * Base activity for the app's screens. It logs each lifecycle step under the "LifeCycle" tag with
 * the subclass's simple name, so a subclass extending it, such as CrossAppAdvertisingActivity, is
 * logged as itself. It wraps the base context with Calligraphy so inflated views get its font
 * handling. It also changes what is saved in instance state.
 */
package com.melmeria.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.talleza.utilities.Logs;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Super activity
 *
 */
public class SuperActivity extends AppCompatActivity {

    /**
     * @param savedInstanceState Saved instance state bundle
     */
    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logs.verbose("LifeCycle", this.getClass().getSimpleName() + " onCreate");
    }

    /**
     * @return Activity as activity
     */
    public Activity getActivity() {
        // Lets subclasses pass themselves where an Activity is needed, as
        // CrossAppAdvertisingActivity does when calling Router.
        return this;
    }

    /**
     * On activity resume
     */
    @Override
    public void onResume() {
        // Only delegates and logs nothing, unlike the other lifecycle overrides.
        super.onResume();
    }

    /**
     * On activity stop
     */
    @Override
    public void onStop() {
        super.onStop();
        Logs.verbose("LifeCycle", this.getClass().getSimpleName() + " onStop");
    }

    /**
     * On activity destroy
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logs.verbose("LifeCycle", this.getClass().getSimpleName() + " onDestroy");
    }

    /**
     * On activity start
     */
    @Override
    public void onStart() {
        super.onStart();
        Logs.verbose("LifeCycle", this.getClass().getSimpleName() + " onStart");
    }

    /**
     * On activity pause
     */
    @Override
    public void onPause() {
        super.onPause();
        Logs.verbose("LifeCycle", this.getClass().getSimpleName() + " onPause");
    }

    /**
     * @param intent Intent
     */
    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        Logs.verbose("LifeCycle", this.getClass().getSimpleName() + " onNewIntent");
    }

    /**
     * @param newBase NewBase
     */
    @Override
    protected void attachBaseContext(final Context newBase) {
        // attachBaseContext runs before onCreate, so every layout inflated by the activity uses
        // the wrapped context.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // The fixed entry goes in before the superclass writes its own state.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        // The superclass writes its state, fragment state included, into outState, so the removal
        // below only works after this call.
        super.onSaveInstanceState(outState);

        // Drop the saved fragment state so attached fragments are not restored
        outState.remove("android:support:fragments");
    }
}
