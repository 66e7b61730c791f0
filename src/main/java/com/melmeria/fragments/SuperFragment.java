/*
 * Base fragment that logs each lifecycle step it overrides (create, start, resume, pause, stop,
 * destroy) under the "LifeCycle" tag, each time after calling the superclass method.
 */
package com.melmeria.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.talleza.utilities.Logs;

public class SuperFragment extends Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getClass() returns the runtime subclass, so each fragment logs its own name, e.g.
        // "SongsInplaylistFragment onCreate".
        Logs.verbose("LifeCycle", getClass().getSimpleName() + " onCreate");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logs.verbose("LifeCycle", getClass().getSimpleName() + " onResume");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logs.verbose("LifeCycle", getClass().getSimpleName() + " onDestroy");
    }

    @Override
    public void onStop() {
        super.onStop();
        Logs.verbose("LifeCycle", getClass().getSimpleName() + " onStop");
    }

    @Override
    public void onStart() {
        super.onStart();
        Logs.verbose("LifeCycle", getClass().getSimpleName() + " onStart");
    }

    @Override
    public void onPause() {
        super.onPause();
        Logs.verbose("LifeCycle", getClass().getSimpleName() + " onPause");
    }
}
