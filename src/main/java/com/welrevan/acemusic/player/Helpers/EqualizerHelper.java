package com.welrevan.acemusic.player.Helpers;

import android.content.Context;
import android.database.Cursor;
import android.media.audiofx.Equalizer;

import com.melmeria.helpers.DBAccessHelper;
import com.talleza.utilities.Preferences;

/**
 * The equalizer on the player's audio session, set to the preset chosen among the presets of the
 * database (EqualizerPresetsTable). A preset's levels run from 0 to 31, 16 being flat.
 */
public class EqualizerHelper {
    /** Preference holding the _id of the chosen preset. */
    public static final String CURRENT_PRESET = "eq_current_preset";
    private static final String[] PRESET_COLUMNS = {"eq_50_hz", "eq_130_hz", "eq_320_hz", "eq_800_hz",
            "eq_2000_hz", "eq_5000_hz", "eq_12500_hz"};
    private static final int[] PRESET_HZ = {50, 130, 320, 800, 2000, 5000, 12500};
    private static final int FLAT_LEVEL = 16;

    private final Context mContext;
    private final Equalizer mEqualizer;

    public EqualizerHelper(Context context, int audioSessionId) {
        mContext = context.getApplicationContext();
        mEqualizer = new Equalizer(0, audioSessionId);
        applyCurrentPreset();
    }

    public static void setCurrentPreset(Context context, long presetId) {
        Preferences.writeSharedPreference(context, CURRENT_PRESET, presetId);
    }

    /**
     * Sets every band of the equalizer to the chosen preset's level at the nearest frequency and
     * turns it on. With no preset chosen the equalizer stays as it is.
     */
    public void applyCurrentPreset() {
        long presetId = Preferences.readSharedPreference(mContext, CURRENT_PRESET, -1L);
        Cursor presets = DBAccessHelper.getInstance(mContext).getAllEQPresets();
        try {
            while (presets.moveToNext()) {
                if (presets.getLong(presets.getColumnIndex("_id")) != presetId)
                    continue;
                short maxLevel = mEqualizer.getBandLevelRange()[1];
                for (short band = 0; band < mEqualizer.getNumberOfBands(); band++) {
                    // Center frequencies come in milliHertz.
                    String column = PRESET_COLUMNS[nearestPresetBand(mEqualizer.getCenterFreq(band) / 1000)];
                    int level = presets.getInt(presets.getColumnIndex(column));
                    mEqualizer.setBandLevel(band, (short) ((level - FLAT_LEVEL) * maxLevel / FLAT_LEVEL));
                }
                mEqualizer.setEnabled(true);
            }
        } finally {
            presets.close();
        }
    }

    private static int nearestPresetBand(int hz) {
        int nearest = 0;
        for (int i = 1; i < PRESET_HZ.length; i++)
            if (Math.abs(Math.log((double) PRESET_HZ[i] / hz)) < Math.abs(Math.log((double) PRESET_HZ[nearest] / hz)))
                nearest = i;
        return nearest;
    }
}
