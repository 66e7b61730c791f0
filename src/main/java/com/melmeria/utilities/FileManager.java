/*
 * Builds folders and file names for downloaded songs and covers. The download folder comes from a
 * stored preference, with a Music folder on external storage as fallback. Song and cover names
 * come from titles through cleanTitle, and cover names also have accents removed. Also formats
 * byte counts with units of 1024.
 */
package com.melmeria.utilities;

import android.content.Context;
import android.os.Environment;

import com.talleza.utilities.Preferences;
import com.melmeria.core.Constants;

import java.io.File;

public class FileManager {
    public final static String APP_FOLDER = "Music";
    public final static String SONG_EXTENSION = ".mp3";
    public static final String COVER_EXTENSION = ".jpg";
    public static final String KEY_DOWNLOAD_DIR = "download_dir";


    public static File getDownloadSongsDirectory(Context context) {

        return new File(buildDownloadSongDir(context));
    }

    /**
     * Creates the default folder if it is missing. The stored download_dir path is used only while
     * it is an existing directory; otherwise the default path is returned.
     */
    public static String buildDownloadSongDir(Context context) {
        File defDownloadDir = new File(Environment.getExternalStorageDirectory(), APP_FOLDER + "/");
        if (!defDownloadDir.exists())
            defDownloadDir.mkdir();
        String saveDownloadDir = Preferences.readSharedPreference(context, KEY_DOWNLOAD_DIR, defDownloadDir.getAbsolutePath());
        File f = new File(saveDownloadDir);
        if (!f.exists() || !f.isDirectory())
            saveDownloadDir = defDownloadDir.getAbsolutePath();
        return saveDownloadDir;
    }

    /* This one should not have the /
     * if so someone with the name Guns / Roses would get in trouble
     */
    public static String cleanTitle(String title) {
        // Example: "Guns / Roses" becomes "Guns  -  Roses" after the slash is swapped, then "Guns
        // - Roses" once double spaces are folded. title must not be null.
        return title.replaceAll("\\s+", " ")
                .replace("/", " - ")
                .replace("\"", "").replace("|", " - ").replace("  ", " ").trim();
    }

    public static String buildSongName(String title) {
        return cleanTitle(title) + SONG_EXTENSION;
    }

    public static String removeAccents(String string) {
        // The four Constants arrays are parallel and the loop runs over buenas, so the others need
        // at least that many entries. Each malas entry is replaced by the buenas entry at the same
        // index, and likewise for the Mayus pair.
        for (int i = 0; i < Constants.buenas.length; ++i) {
            string = string.replace(Constants.malas[i], Constants.buenas[i]);
            string = string.replace(Constants.malasMayus[i], Constants.buenasMayus[i]);
        }
        return string;
    }

    public static String buildCoverName(String title) {
        return removeAccents(cleanTitle(title)) + COVER_EXTENSION;
    }

    /**
     * Divides by 1024 until the value is below 1024 and counts the steps to pick the unit, so 1536
     * gives "1.5 KB". The value is not rounded, and a log line is printed to standard output.
     */
    public static String calculateProperFileSize(double bytes) {
        double original = bytes;
        String[] fileSizeUnits = {"B", "KB", "MB", "GB", "TB", "PB", "EB", "ZB", "YB"};
        int index;
        for (index = 0; index < fileSizeUnits.length; index++) {
            if (bytes < 1024) {
                break;
            }
            bytes = bytes / 1024;
        }

        System.out.println("Systematic file size: " + bytes + " " + fileSizeUnits[index]
                + " - original " + original);
        return String.valueOf(bytes) + " " + fileSizeUnits[index];
    }

}
