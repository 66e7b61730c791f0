package com.talleza.utilities;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A small expiring key/value cache on files in the app's cache dir. Each value is one file whose
 * first line is the time, in milliseconds, until which it is valid.
 */
public class DiskCache {
    private static DiskCache instance;
    private final File directory;

    private DiskCache(File directory) {
        this.directory = directory;
        directory.mkdirs();
    }

    public static synchronized DiskCache get(Context context) {
        File directory = new File(context.getCacheDir(), "DiskCache");
        if (instance == null || !instance.directory.equals(directory))
            instance = new DiskCache(directory);
        return instance;
    }

    private File file(String key) {
        return new File(directory, Strings.md5(key));
    }

    /**
     * @param secondsToLive how long the value stays readable
     */
    public synchronized void put(String key, String value, int secondsToLive) {
        long expires = java.lang.System.currentTimeMillis() + secondsToLive * 1000L;
        try (OutputStream out = new FileOutputStream(file(key))) {
            out.write((expires + "\n" + value).getBytes("UTF-8"));
        } catch (IOException e) {
            Logs.error("DiskCache", e.toString());
        }
    }

    /**
     * @return the value, or null when it is missing or has expired
     */
    public synchronized String getAsString(String key) {
        File file = file(key);
        if (!file.exists())
            return null;
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
            String content = new String(data, 0, read, "UTF-8");
            int newLine = content.indexOf('\n');
            if (Long.parseLong(content.substring(0, newLine)) < java.lang.System.currentTimeMillis()) {
                file.delete();
                return null;
            }
            return content.substring(newLine + 1);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public synchronized void remove(String key) {
        file(key).delete();
    }
}
