package com.melmeria.activities;

import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;

import com.melmeria.R;
import com.melmeria.data.Providers;
import com.melmeria.utilities.FileManager;

/**
 * The settings: a switch for each download provider and the player's preferences, each with the
 * default the code reads it with.
 */
public class SettingsActivity extends SuperActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null)
            getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
    }

    public static class SettingsFragment extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);
            PreferenceCategory providers = (PreferenceCategory) findPreference("providers");
            for (Providers provider : Providers.values()) {
                SwitchPreference enabled = new SwitchPreference(getActivity());
                enabled.setKey(provider.animalPreferenceName);
                enabled.setTitle(provider.animalName);
                enabled.setDefaultValue(provider.enabled);
                providers.addPreference(enabled);
            }
            // The default folder is only known at run time; the dialog shows the folder in use.
            ((EditTextPreference) findPreference(FileManager.KEY_DOWNLOAD_DIR)).setText(FileManager.buildDownloadSongDir(getActivity()));
        }
    }
}
