/*
 * Activity with no layout: in onCreate it records an exit application event through the update
 * manager and finishes at once.
 */
package es.talleza.updatemanager.activities;

import android.app.Activity;
import android.os.Bundle;

import es.talleza.updatemanager.UpdateManager;

public class UpdateManagerExitApplicationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UpdateManager.getInstance(UpdateManagerExitApplicationActivity.this).trackEvent("update_manager", "showUpdateDialog", "exit application", 1L);

        finish();
    }
}
