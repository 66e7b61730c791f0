/*
 * Sets up the app's data folder on external storage. It creates YouMusicData with an empty
 * .nomedia file so media scanners skip it, and it deletes that marker from the older YouMusic
 * folder so those files show up again.
 */
package com.melmeria.utilities;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileStore {
    public static File createOrGetDataDirectory(Context context) {
        File sd = Environment.getExternalStorageDirectory();
        if (sd.canWrite()) {
            sd = new File(sd.getAbsolutePath(), "YouMusicData");
            if (!sd.exists()) {
                sd.mkdirs();
            }
            File nomedia = new File(sd.getAbsolutePath(), ".nomedia");
            if (!nomedia.exists()) {
                try {
                    nomedia.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // When the storage root is not writable, nothing is created and the root itself is
        // returned.
        return sd;
    }

    public static void refactorOlderDataDirectory(Context context) {
        File sd = Environment.getExternalStorageDirectory();
        if (sd.canWrite()) {
            File destinationFolder = new File(sd.getAbsolutePath(), "YouMusic");
            if (destinationFolder.exists()) {
                File nomedia = new File(destinationFolder.getAbsolutePath(), ".nomedia");
                if (nomedia.exists()) {
                    nomedia.delete();
                }
            }
        }
    }
}
