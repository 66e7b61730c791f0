/*
 * Runs the background update check and, when needed, downloads the new APK through the system
 * DownloadManager, reporting progress only through broadcasts that StatusReceiver handles. Each
 * intent loads the version descriptor, online when connected and otherwise from cache. It then
 * reports an already downloaded update, starts a download, requests an uninstall, or resets the
 * manager's data. A download id kept in shared preferences marks a download in progress: it is
 * written on enqueue, read so that a second download is not started, and set back to 0 when the
 * download ends or the task is removed.
 */
package es.talleza.updatemanager.service;

import android.app.AlarmManager;
import android.app.DownloadManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.talleza.utilities.Application;
import com.talleza.utilities.Connection;
import com.talleza.utilities.Logs;
import com.talleza.utilities.Preferences;

import es.talleza.updatemanager.UpdateManager;
import es.talleza.updatemanager.configurations.Constants;
import es.talleza.updatemanager.configurations.DownloadErrorReasons;
import es.talleza.updatemanager.model.Version;
import es.talleza.updatemanager.util.Utilities;

import java.io.File;

public class UpdateService extends IntentService {

    private DownloadManager downloadManager;
    /**
     * Preference key holding the active DownloadManager id, copied from the manager on each
     * intent; 0 means no download is in progress.
     */
    private String sharedPreferenceKeyForDownloadId;
    /**
     * Set at the start of onHandleIntent and used by log and the download code afterwards.
     */
    private UpdateManager instance;

    public UpdateService() {
        super("UpdateService");
    }

    private void log(String message) {
        instance.log(message);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // onHandleIntent runs on the IntentService worker thread, so the blocking network fetch
        // and the download polling below stay off the main thread.
        instance = UpdateManager.getInstance(getApplicationContext());
        // Without a configuration and a JSON URL nothing is checked and only a log line is
        // written.
        if(instance.getConfiguration()!=null && instance.getConfiguration().getJsonUrl()!=null){
            sharedPreferenceKeyForDownloadId = instance.getSharedPreferenceKeyForDownloadId();
            Version version;
            int appVersion = Application.getVersionCode(getApplicationContext());
            if (Connection.isConnected(getApplicationContext())) {
                Logs.verbose("UpdateManager", "isConnected");
                version = Version.getUpdateJsonOnline(getApplicationContext());
            } else {
                Logs.verbose("UpdateManager", "is not Connected");
                // Passes true so an empty cache still tries the network, which getUpdateJsonOnline
                // only does if the connection has come up since the check above.
                version = Version.getUpdateJsonOffline(getApplicationContext(), true);
            }
            // A descriptor counts as usable only if it parsed and has a non-empty popup title;
            // otherwise neither branch below runs.
            Boolean haveOfflineVersion = (version != null && !TextUtils.isEmpty(version.popupTitle));

            if (haveOfflineVersion && instance.haveAValidUpdateDownloaded()) {
                //La notificación de update está lista para aparecer porque ya existe una actualización descargada
                sendBroadcast(new Intent(Constants.getStatusDownloadReady(getApplicationContext())));
                log("haveOfflineVersion && valid downloaded");
            } else if (haveOfflineVersion && !instance.haveAValidUpdateDownloaded()) {
                log("Comprobamos si tenemos que descargar");
                // A non-zero stored id means a download was enqueued and not yet finished or
                // reset, so this intent starts nothing.
                long downloadId = Preferences.readSharedPreference(getApplicationContext(), sharedPreferenceKeyForDownloadId, 0L);
                log("DownloadManager id " + downloadId);
                if (downloadId == 0) {
                    //Comprobamos si tenemos que desintalar alguna aplicación anterior
                    log("Versión disponible " + version.version + ", versión instalada " + appVersion);
                    // Compares the descriptor's version with the installed version code: remote 12
                    // over installed 10 starts a download of updaterev_12.apk, while 10 over 10
                    // falls through to the uninstall or reset check.
                    if (version.version > appVersion && Connection.isConnected(getApplicationContext())) {
                        instance.trackEvent("update_manager", "startDownloadManager", "From version " + appVersion + " to version " + version.version, 1L);
                        //Tenemos que descargar el apk
                        log("Lanzamos la descarga " + version.apkUrl);
                        startDownloadManager(version.apkUrl, version.version);
                    } else {
                        // With nothing newer to download, the uninstall request is broadcast only
                        // if the named package is present on the device; otherwise the manager
                        // data is reset.
                        if (!TextUtils.isEmpty(version.packageToUninstall) && Utilities.isPackageInstalled(getApplicationContext(), version.packageToUninstall)) {
                            //No hay ficheros a descargar, pero tenemos que notificar a la aplicacion externa que debe eliminar lo instalado
                            sendBroadcast(new Intent(Constants.getStatusRequestUninstall(getApplicationContext())));
                        } else {
                            instance.resetAllData();
                        }
                    }
                }
            }
        }else{
            Logs.verbose("UpdateManager", "onHandle intent config null");
        }
    }

    /**
     * Returns the app's external cache directory, which is the parent folder for downloaded APKs.
     */
    public File getAvailableDownloadPathFile() {
        return getApplicationContext().getExternalCacheDir();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Logs.verbose("UpdateManager", "onDestroy");

    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {

        Logs.verbose("UpdateManager", "onTaskRemoved");

        // Resets the download id first so the restarted service is not blocked by a stale id, then
        // schedules this service again 5000 ms later on the elapsed-realtime clock, waking the
        // device, and finally clears the manager data.
        try {
            //Realizamos un reset de los valores
            Preferences.writeSharedPreference(getBaseContext(), sharedPreferenceKeyForDownloadId, 0L);
            Intent restartServiceIntent = new Intent(getBaseContext(), UpdateService.class);
            restartServiceIntent.setPackage(getPackageName());
            Logs.verbose("UpdateManager", "setIntent");
            PendingIntent restartServicePendingIntent = PendingIntent.getService(getBaseContext(), 1, restartServiceIntent, PendingIntent.FLAG_ONE_SHOT);
            AlarmManager alarmService = (AlarmManager) getBaseContext().getSystemService(Context.ALARM_SERVICE);
            alarmService.set(
                    AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + 5000,
                    restartServicePendingIntent);
            Logs.verbose("UpdateManager", "setAlarm");
            instance.resetAllData();
        } catch (Exception e) {
            e.printStackTrace();
        }




        super.onTaskRemoved(rootIntent);
    }

    private void startDownloadManager(String uriToDownload, int versionToDownload) {
        try {
            log("start download manager");

            // Local copy of the key, so the final reset writes to the same key the id was stored
            // under.
            String localSharedPreferenceKeyForDownloadId = sharedPreferenceKeyForDownloadId;

            downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(uriToDownload);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setTitle("Update download");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            request.setVisibleInDownloadsUi(false);
            request.allowScanningByMediaScanner();

            // The file name carries the target version, so each version gets its own file in the
            // cache directory.
            File f = new File(getAvailableDownloadPathFile(), "updaterev_" + versionToDownload + ".apk");
            String downloadAbsolutePath = f.getAbsolutePath();
            log("DownloadManager downloadAbsolutePath " + Uri.fromFile(f).toString());
            //Remove file if needed
            f.delete();
            request.setDestinationUri(Uri.fromFile(f));
            long downloadId = downloadManager.enqueue(request);

            log("DownloadManager downloadId " + downloadId);
            // Storing the id makes later onHandleIntent calls skip starting another download until
            // the id is reset to 0.
            Preferences.writeSharedPreference(this, localSharedPreferenceKeyForDownloadId, downloadId);
            //Notificamos a los oyentes que empezó la descarga
            sendBroadcast(new Intent(Constants.getStatusDownloadStart(getApplicationContext())));

            boolean downloading = true;
            // Polls the download's row every 800 ms on this worker thread until it succeeds, fails
            // or the query throws; paused, pending and running states just keep looping.
            while (downloading) {
                DownloadManager.Query q = new DownloadManager.Query();
                q.setFilterById(downloadId);
                Cursor cursor = null;

                try {
                    cursor = downloadManager.query(q);
                    cursor.moveToFirst();
                    int errorReason;
                    switch (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                        case DownloadManager.STATUS_PAUSED:
                        case DownloadManager.STATUS_PENDING:
                            break;
                        case DownloadManager.STATUS_RUNNING:
                            log("DOWNLOADING. Id: " + downloadId);
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL:
                            instance.trackEvent("update_manager", "downloadStatus", "STATUS_SUCCESSFUL", 1L);
                            log("DOWNLOAD SUCCESSFUL. Id: " + downloadId);
                            // Saves the absolute file path under the manager's download-update key
                            // before broadcasting ready, so the path is stored by the time
                            // receivers react.
                            Preferences.writeSharedPreference(getApplicationContext(), instance.getSharedPreferenceKeyForDownloadUpdateUri(), downloadAbsolutePath);
                            //Notificamos a los oyentes que terminó la descarga y que puede ser usada
                            sendBroadcast(new Intent(Constants.getStatusDownloadReady(getApplicationContext())));
                            downloading = false;
                            break;
                        case DownloadManager.STATUS_FAILED:
                            //Resetamos todos los datos para que pueda reiniciarse todo lo que hay por hacer
                            instance.resetAllData();
                            downloading = false;
                            //Extraemos la razón por la que se ha detenido o se ha fallado
                            errorReason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
                            log("DOWNLOAD FAILED. Id: " + downloadId + ". Reason: " + DownloadErrorReasons.getReasonString(errorReason));
                            instance.trackEvent("update_manager", "downloadStatus", "STATUS_FAILED: " + DownloadErrorReasons.getReasonString(errorReason), 1L);

                            //Notificamos a las aplicaciones suscritas que hubo un fallo en la descarga
                            Intent intentError = new Intent(Constants.getStatusDownloadError(getApplicationContext()));
                            intentError.putExtra("reason", errorReason);
                            sendBroadcast(intentError);
                            break;
                    }
                    cursor.close();
                    Thread.sleep(800);
                } catch (Exception e) {
                    if (cursor != null)
                        cursor.close();
                    // An empty cursor, as when the download row no longer exists, makes getInt
                    // throw with a message containing "Index 0 requested". That case is not
                    // tracked, but like any other exception it resets the data and ends the loop.
                    if (!e.getMessage().contains("Index 0 requested"))
                        instance.trackEvent("update_manager", "downloadStatus", "Exception: " + e.getMessage(), 1L);
                    //Resetamos todos los datos para que pueda reiniciarse todo lo que hay por hacer
                    instance.resetAllData();
                    e.printStackTrace();
                    downloading = false;
                }
            }
            // Runs after every exit from the loop, so the stored id returns to 0 whether the
            // download succeeded, failed or threw.
            Preferences.writeSharedPreference(getApplicationContext(), localSharedPreferenceKeyForDownloadId, 0L);
        } catch (Exception e) {
            Intent intentError = new Intent(Constants.getStatusDownloadError(getApplicationContext()));
            // Errors outside the loop, such as a destination directory that cannot be created, are
            // mapped to the insufficient-space reason; any other message becomes the unknown
            // reason.
            if (e.getMessage().contains("Unable to create directory")) {
                intentError.putExtra("reason", DownloadErrorReasons.ERROR_INSUFFICIENT_SPACE.getReason());
            } else {
                intentError.putExtra("reason", DownloadErrorReasons.ERROR_UNKNOWN.getReason());
            }
            sendBroadcast(intentError);
            instance.trackEvent("update_manager", "downloadStatus", "Exception: " + e.getMessage(), 1L);
            //Resetamos todos los datos para que pueda reiniciarse todo lo que hay por hacer
            instance.resetAllData();
        }
    }
}
