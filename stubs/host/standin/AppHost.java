/*
 * The device around the app in Robolectric, its host: the stand-in server, the stand-in media
 * store over the catalogue, the catalogue's tracks known to the device's media player, and the
 * permissions a user grants. Tests and the start call setUp() before the app's first screen.
 */
package standin;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

public class AppHost {

    public static MediaStoreProvider setUp() {
        StandInServer.start();
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        MediaStoreProvider mediaStore = MediaStoreProvider.install().withCatalogue();
        for (Catalogue.Track track : Catalogue.tracks()) {
            knowMedia(new File(mediaStore.musicFolder(), track.mp3().getName()).getAbsolutePath(), track.duration_ms);
            knowMedia(StandInServer.fileUrl(track.file), track.duration_ms);
            knowMedia(ProviderEndpoints.setBeatStreamUrl(track), track.duration_ms);
        }
        return mediaStore;
    }

    /**
     * Plays the device's part for services: each service the app started since the last call is
     * created and handed its intent, as Android would. Returns how many were started.
     */
    public static int runStartedServices() {
        Application application = RuntimeEnvironment.getApplication();
        int started = 0;
        for (Intent intent; (intent = shadowOf(application).getNextStartedService()) != null; started++) {
            try {
                Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(type, intent).create().startCommand(0, started + 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return started;
    }

    /** Lets time pass on the main looper while background work (services, threads) runs. */
    public static void idle(long millis) {
        for (long waited = 0; waited < millis; waited += 50) {
            runStartedServices();
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Lets the device's media player play the file or URL, which lasts durationMs. */
    public static void knowMedia(String source, long durationMs) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo((int) durationMs, 0));
    }
}
