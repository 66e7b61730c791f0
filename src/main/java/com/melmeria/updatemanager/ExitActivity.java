/*
 * Activity that finishes itself in onCreate and sets no content view.
 */
package com.melmeria.updatemanager;

import android.app.Activity;
import android.os.Bundle;

public class ExitActivity extends Activity {

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        finish();

    }
}
