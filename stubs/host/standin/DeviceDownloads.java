/*
 * Stands in for the device's download service behind DownloadManager: Robolectric's DownloadManager
 * only records the requests the app enqueues. Tests play the service's part for one request:
 * complete() fetches its URL (from the stand-in server) to its destination file, marks it
 * successful and sends DOWNLOAD_COMPLETE with its id; fail() marks it failed.
 */
package standin;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.robolectric.Shadows.shadowOf;

public class DeviceDownloads {

    private static ShadowDownloadManager manager() {
        return shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /** How many requests the app has enqueued; the ids run from 0 in that order. */
    public static int requests() {
        return manager().getRequestCount();
    }

    /** @return the downloaded file */
    public static File complete(long id) throws IOException {
        ShadowDownloadManager.ShadowRequest request = shadowOf(manager().getRequest(id));
        File file = new File(request.getDestination().getPath());
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        return file;
    }

    public static void fail(long id) {
        shadowOf(manager().getRequest(id)).setStatus(DownloadManager.STATUS_FAILED);
    }
}
