/*
 * Rebuilds the app's song table from the device media store on the IntentService worker thread.
 * onHandleIntent runs a scan only when the shared "isRunningFullScan" preference is false. It sets
 * that flag, may start a foreground progress notification, deletes earlier scanned songs, and
 * inserts every media store song inside one transaction. Before the insert loop it fills five
 * lookup maps from the genre, artist and album queries, which give each row its genre, album art
 * and count labels. Afterwards it seeds the equalizer presets if none exist, and
 * onFinishBuildingLibrary clears the flag, posts a completion event, removes the notification and
 * starts follow-up services.
 */
package com.melmeria.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;

import com.talleza.utilities.Logs;
import com.talleza.utilities.Preferences;
import com.melmeria.R;
import com.melmeria.core.MusicApplication;
import com.melmeria.helpers.DBAccessHelper;
import com.melmeria.helpers.MediaStoreAccessHelper;
import com.melmeria.utilities.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * Service that builds the music library
 *
 */
public class BuildMusicLibraryService extends IntentService {

    /**
     * Serves both as the worker thread name, through super(TAG), and as the log tag in
     * onFinishBuildingLibrary.
     */
    private static String TAG = "BuildMusicLibraryService";
    /**
     * startForeground, every progress notify and the final cancel all use this id, so they act on
     * one notification.
     */
    public static final int BUILD_SERVICE_NOTIFICATION_ID = 92713; // Id unico

    private Context context;

    /**
     * Replaced with a fresh builder on every progress update rather than reused.
     */
    private NotificationCompat.Builder mBuilder;
    private NotificationManager mNotifyManager;
    private Notification mNotification;
    /**
     * Taken from the "with_notification" extra, and set to true when the extra is absent or cannot
     * be read.
     */
    private Boolean showNotification = false;
    /**
     * Holds the preference value read at the start of the intent; when it is true the whole build
     * is skipped.
     */
    private Boolean isRunningFullScan = false;

    private MusicApplication mApp;

    DBAccessHelper dbAccessHelper;

    /**
     * The 1-based index of the song being inserted, compared against maxProgress in the
     * notification bar.
     */
    private int mOverallProgress = 0;
    private int maxProgress = 0;

    /**
     * Maps a media store album _ID, as a string, to its art file path; buildMediaStoreAlbumArtHash
     * fills it and getSongArt reads it.
     */
    private HashMap<String, String> mMediaStoreAlbumArtMap = new HashMap<String, String>();

    public BuildMusicLibraryService() {
        super(TAG);
    }

    /**
     * Maps a song file path to its genre name, and is read by getSongGenre.
     */
    private HashMap<String, String> mGenresHashMap = new HashMap<String, String>();
    /**
     * Maps a genre name to the member count of that genre's query, and is read by
     * getGenreSongsCount.
     */
    private HashMap<String, Integer> mGenresSongCountHashMap = new HashMap<String, Integer>();
    /**
     * Maps an artist name to the media store's number of albums for that artist.
     */
    private HashMap<String, Integer> mAlbumsCountMap = new HashMap<String, Integer>();
    /**
     * Keyed by album name and artist joined with no separator, so album "Live" by "Band" is stored
     * under "LiveBand".
     */
    private HashMap<String, Integer> mSongsCountMap = new HashMap<String, Integer>();

    @Override
    protected void onHandleIntent(Intent intent) {

        // Every helper below reads this field, so it must be set before any of them run.
        context = getApplicationContext();

        // The application object must be a MusicApplication; otherwise this cast throws
        // ClassCastException.
        mApp = (MusicApplication) context;
        dbAccessHelper = mApp.getDBAccessHelper();

        // The preference is cleared in onFinishBuildingLibrary and when the process starts, so a
        // scan starts only when no run of this process left it set.
        isRunningFullScan = Preferences.readSharedPreference(context, "isRunningFullScan", false);

        try {
            // A null intent makes this throw NullPointerException, which the catch turns into
            // showing the notification.
            showNotification = intent.getBooleanExtra("with_notification", true);
        } catch (Exception e) {
            e.printStackTrace();
            showNotification = true;
        }

        // The flag is written true before any work and is written false again in
        // onFinishBuildingLibrary.
        if (!isRunningFullScan) {
            Preferences.writeSharedPreference(context, "isRunningFullScan", true);
            if (showNotification) {
                mBuilder = new NotificationCompat.Builder(context);
                mBuilder.setSmallIcon(R.drawable.notif_icon);
                mBuilder.setContentTitle(getResources().getString(R.string.building_music_library));
                mBuilder.setTicker(getResources().getString(R.string.building_music_library));
                mBuilder.setContentText("");
                // Passing 0, 0, true gives an indeterminate bar until onProgressUpdate posts a
                // numeric one.
                mBuilder.setProgress(0, 0, true);
                mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                mNotification = mBuilder.build();
                // FLAG_NO_CLEAR stops the user from swiping the notification away, and
                // FLAG_INSISTENT keeps its alert repeating until it is cancelled.
                mNotification.flags |= Notification.FLAG_NO_CLEAR;
                mNotification.flags |= Notification.FLAG_INSISTENT;
                // The service goes foreground only when a notification is shown.
                startForeground(BUILD_SERVICE_NOTIFICATION_ID, mNotification);
            }

            // Earlier scanned rows are removed first because the loop only inserts, so a rescan
            // would otherwise add duplicate songs.
            dbAccessHelper.deleteAllScannedSongs();

            // Obtenemos canciones de MediaStore
            Cursor mediaStoreCursor = getSongsFromMediaStore();

            // Comprobamos que la respuesta no esté vacía
            if (mediaStoreCursor != null && mediaStoreCursor.getCount() > 0) {
                // Vamos guardando las canciones en la BD de la aplicación
                saveMediaStoreDataToDB(mediaStoreCursor);
            }
            // The cursor is closed even when it came back empty.
            if (mediaStoreCursor != null)
                mediaStoreCursor.close();

            // This runs even when no songs were found, so presets exist after any completed scan.
            saveEQPresets();
            onFinishBuildingLibrary();
        }
    }

    /**
     * Obtenemos todas las canciones de MediaStore
     *
     * @return Cursor con los campos de las canciones indicados
     *
     */
    private Cursor getSongsFromMediaStore() {
        // "album_artist" is given as a raw column name, and saveMediaStoreDataToDB falls back to
        // the artist column when the cursor lacks it.
        String[] projection = {
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.TRACK,
                MediaStore.Audio.Media.YEAR,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DATE_ADDED,
                MediaStore.Audio.Media.DATE_MODIFIED,
                MediaStore.Audio.Media._ID,
                "album_artist"
        };
        // Sin orden específico
        String sortOrder = null;
        // A null sort order leaves the rows in the provider's default order.
        return MediaStoreAccessHelper.getAllSongs(context, projection, sortOrder);
    }

    /**
     * Añadimos datos por defecto de Ecualizador a la tabla
     */
    private void saveEQPresets() {
        Cursor settingsCursor = dbAccessHelper.getAllEQPresets();
        // Presets are added only when the table is empty, so existing presets are never duplicated
        // or overwritten; a null cursor adds nothing.
        if (settingsCursor != null && settingsCursor.getCount() == 0) { // No existe
            // preset, creamos los presets
            dbAccessHelper.addNewEQPreset("Acústico", 17, 18, 16, 19, 17, 17, 14, (short) 0, (short)0, (short)0);
            dbAccessHelper.addNewEQPreset("Rock", 16, 18, 16, 17, 19, 20, 22, (short)0, (short)0, (short)0);
            dbAccessHelper.addNewEQPreset("Metal", 12, 16, 16, 16, 20, 24, 16, (short)0, (short)0, (short)0);
            dbAccessHelper.addNewEQPreset("Sólo Bajo", 31, 31, 31, 0, 0, 0, 31, (short)0, (short)0, (short)0);
            dbAccessHelper.addNewEQPreset("Dance", 14, 18, 20, 17, 16, 20, 23, (short)0, (short)0, (short)0);
            dbAccessHelper.addNewEQPreset("Blues", 16, 18, 19, 20, 17, 18, 16, (short)0, (short)0, (short)0);
            dbAccessHelper.addNewEQPreset("Clásica", 16, 18, 18, 16, 16, 17, 18, (short)0, (short)0, (short)0);
            dbAccessHelper.addNewEQPreset("Country", 16, 16, 18, 20, 17, 19, 20, (short)0, (short)0, (short)0);
            dbAccessHelper.addNewEQPreset("Ópera", 16, 17, 19, 20, 16, 24, 18, (short)0, (short)0, (short)0);
            dbAccessHelper.addNewEQPreset("Jazz", 16, 16, 18, 18, 18, 16, 20, (short)0, (short)0, (short)0);
            dbAccessHelper.addNewEQPreset("Swing", 15, 16, 18, 20, 18, 17, 16, (short)0, (short)0, (short)0);
            dbAccessHelper.addNewEQPreset("Grunge", 13, 16, 18, 19, 20, 17, 13, (short)0, (short)0, (short)0);
            dbAccessHelper.addNewEQPreset("Speech", 14, 16, 17, 14, 13, 15, 16, (short)0, (short)0, (short)0);
            dbAccessHelper.addNewEQPreset("New Age", 16, 19, 15, 18, 16, 16, 18, (short)0, (short)0, (short)0);
            dbAccessHelper.addNewEQPreset("Sólo Treble", 0, 0, 0, 31, 31, 31, 0, (short)0, (short)0, (short)0);
            dbAccessHelper.addNewEQPreset("Flat", 16, 16, 16, 16, 16, 16, 16, (short)0, (short)0, (short)0);
        }
        if (settingsCursor != null) {
            settingsCursor.close();
        }
    }

    /**
     * Obtenemos todos los géneros y mapeamos por cada género los paths de
     * archivo, esto se utiliza para luego obtener el género de cada canción
     */
    private void buildGenresLibrary() {
        // One row per genre, with its id and name, is used to query that genre's member files.
        final Cursor genreCursor = context.getContentResolver().query(
                MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, new String[]{
                        MediaStore.Audio.Genres._ID, MediaStore.Audio.Genres.NAME},
                null, null, null);
        while (genreCursor != null && genreCursor.moveToNext()) {
            final String mGenreId = genreCursor.getString(0);
            String mGenreName = genreCursor.getString(1);
            // Because && binds tighter than ||, this reads as null or blank after trimming, and
            // either case takes the unknown-genre label.
            if (mGenreName == null || mGenreName != null
                    && TextUtils.isEmpty(mGenreName.trim())) {
                mGenreName = context.getResources().getString(
                        R.string.unknown_genre);
            }
            // This runs one members query per genre, returning the file path of each song in it.
            final Cursor cursor = context.getContentResolver().query(
                    makeGenreUri(mGenreId),
                    new String[]{MediaStore.Audio.Media.DATA}, null, null,
                    null);
            if (cursor != null) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    // Metemos el path de la canción con el género en un mapa
                    mGenresHashMap.put(cursor.getString(0), mGenreName);
                    // Metemos el número de canciones del género en un mapa
                    mGenresSongCountHashMap.put(mGenreName, cursor.getCount());
                }
                cursor.close();
            }
        }
        if (genreCursor != null) {
            genreCursor.close();
        }
    }

    /**
     * Genre id "7" gives the Genres external content URI followed by "/7/members".
     */
    private Uri makeGenreUri(final String genreId) {
        final String CONTENTDIR = "members";
        // content://media/external/audio/genres/id/members
        return Uri.parse(android.provider.MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI.toString() + "/" + genreId + "/" + CONTENTDIR);
    }

    /**
     * Obtenemos todos los artistas y mapeamos por cada artista su número de
     * álbumes, esto se utiliza para luego obtener la cantidad de álbumes de cada
     * canción
     */
    private void buildArtistsLibrary() {
        // Reads every artist with the media store's album count for that artist.
        Cursor artistsCursor = context.getContentResolver().query(
                MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, new String[]{
                        MediaStore.Audio.Artists.ARTIST,
                        MediaStore.Audio.Artists.NUMBER_OF_ALBUMS}, null, null,
                null);
        if (artistsCursor != null) {
            for (int i = 0; i < artistsCursor.getCount(); i++) {
                artistsCursor.moveToPosition(i);
                // Metemos el artista con su número de álbumes en un mapa
                mAlbumsCountMap.put(artistsCursor.getString(0),
                        artistsCursor.getInt(1));
            }
            if (artistsCursor != null) {
                artistsCursor.close();
            }
        }
    }

    /**
     * Fills mMediaStoreAlbumArtMap with only those albums whose art file can be found on disk.
     */
    private void buildMediaStoreAlbumArtHash() {
        ContentResolver contentResolver = context.getContentResolver();
        final Cursor mediaStoreAlbumsCursor = contentResolver.query(
                MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, new String[]{
                        MediaStore.Audio.Albums._ID,
                        MediaStore.Audio.Albums.ALBUM_ART}, null, null, null);
        if (mediaStoreAlbumsCursor != null) {
            for (int i = 0; i < mediaStoreAlbumsCursor.getCount(); i++) {
                mediaStoreAlbumsCursor.moveToPosition(i);
                // Skips null or empty art paths and the literal string "null".
                if (!TextUtils.isEmpty(mediaStoreAlbumsCursor.getString(1))
                        && !mediaStoreAlbumsCursor.getString(1).equals("null")) {
                    try {
                        final File imgFile = new File(mediaStoreAlbumsCursor
                                .getString(1));
                        // Only existing files longer than 600 bytes are kept; any other album gets
                        // "" from getSongArt.
                        if (imgFile.exists() && imgFile.length() > 600) {
                            // Metemos el id del álbum con el path de su arte
                            // en un mapa
                            mMediaStoreAlbumArtMap.put(
                                    mediaStoreAlbumsCursor.getString(0),
                                    mediaStoreAlbumsCursor.getString(1));
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
            mediaStoreAlbumsCursor.close();
        }
    }

    /**
     * Obtenemos todos los álbumes y mapeamos por cada álbum su número de canciones total,
     * esto se utiliza para luego obtener la cantidad de canciones de cada álbum
     */
    private void buildAlbumsLibrary() {
        // Reads every album's name, artist and song count for mSongsCountMap.
        Cursor albumsCursor = context.getContentResolver().query(
                MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, new String[]{
                        MediaStore.Audio.Albums.ALBUM,
                        MediaStore.Audio.Albums.ARTIST,
                        MediaStore.Audio.Albums.NUMBER_OF_SONGS}, null, null,
                null);
        if (albumsCursor != null) {
            for (int i = 0; i < albumsCursor.getCount(); i++) {
                albumsCursor.moveToPosition(i);
                // Metemos el nombre del álbum + el artista, el número de canciones
                mSongsCountMap.put(
                        albumsCursor.getString(0) + albumsCursor.getString(1),
                        albumsCursor.getInt(2));
            }
            albumsCursor.close();
        }
    }

    /**
     * Vamos guardando datos de canciones en la Base de Datos
     *
     * @param mediaStoreCursor Cursor con las canciones y los datos indicados
     */
    private void saveMediaStoreDataToDB(Cursor mediaStoreCursor) {
        try {
            // Como vamos a iterar de una lista grande, metemos todo en una transacción
            // para optimizar velocidad de inserción
            dbAccessHelper.getWritableDatabase().beginTransaction();

            // Sets the upper bound of the notification progress bar.
            maxProgress = mediaStoreCursor.getCount();

            // All four maps must be filled before the loop, since each row reads them.
            buildGenresLibrary();
            buildArtistsLibrary();
            buildAlbumsLibrary();
            buildMediaStoreAlbumArtHash();

            // Obtenemos el índice de la columna de cada campo, igual que en SQLite
            int mTitleColumn = mediaStoreCursor
                    .getColumnIndex(MediaStore.Audio.Media.TITLE);
            int mArtistColumn = mediaStoreCursor
                    .getColumnIndex(MediaStore.Audio.Media.ARTIST);
            int mAlbumColumn = mediaStoreCursor
                    .getColumnIndex(MediaStore.Audio.Media.ALBUM);
            int mAlbumIdColumn = mediaStoreCursor
                    .getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
            int mDurationColumn = mediaStoreCursor
                    .getColumnIndex(MediaStore.Audio.Media.DURATION);
            int mTrackColumn = mediaStoreCursor
                    .getColumnIndex(MediaStore.Audio.Media.TRACK);
            int mYearColumn = mediaStoreCursor
                    .getColumnIndex(MediaStore.Audio.Media.YEAR);
            int mDateColumn = mediaStoreCursor
                    .getColumnIndex(MediaStore.Audio.Media.DATE_MODIFIED);
            int mPathColumn = mediaStoreCursor
                    .getColumnIndex(MediaStore.Audio.Media.DATA);
            int mIdColumn = mediaStoreCursor.getColumnIndex(MediaStore.Audio.Media._ID);

            // getColumnIndex returns -1 when the provider lacks this column.
            int mAlbumArtistColumn = mediaStoreCursor
                    .getColumnIndex("album_artist");

            //Fixes an issue with devices not having the album_artist column
            if (mAlbumArtistColumn == -1)
                mAlbumArtistColumn = mArtistColumn;

            // Recorremos todas las canciones
            for (int i = 0; i < mediaStoreCursor.getCount(); i++) {
                // Rows are visited by position from 0 to count-1.
                mediaStoreCursor.moveToPosition(i);

                // The value is 1-based, so the last song makes progress equal maxProgress.
                mOverallProgress = i + 1;
                this.onProgressUpdate();

                String songId = mediaStoreCursor.getString(mIdColumn);
                String title = mediaStoreCursor.getString(mTitleColumn);
                String filePath = mediaStoreCursor.getString(mPathColumn);
                String artist = mediaStoreCursor.getString(mArtistColumn);
                String album = mediaStoreCursor.getString(mAlbumColumn);
                String albumArtist = mediaStoreCursor.getString(mAlbumArtistColumn);
                // Returns null for a path not found in any genre, which becomes the unknown-genre
                // label further down.
                String genre = getSongGenre(filePath);
                String duration = mediaStoreCursor.getString(mDurationColumn);
                String trackNumber = mediaStoreCursor.getString(mTrackColumn);
                String year = mediaStoreCursor.getString(mYearColumn);
                String dateModified = mediaStoreCursor.getString(mDateColumn);
                // The counts use the raw artist and album, before the unknown-name substitutions
                // below. Albums are counted under their album artist, which a compilation's songs
                // don't share as artist.
                String artistAlbumTracksCount = "" + mAlbumsCountMap.get(artist);
                // An empty album artist falls back to the artist, so album "Live" with artist
                // "Band" looks up "LiveBand".
                String songTracksCount = "" + mSongsCountMap.get(album + (TextUtils.isEmpty(albumArtist) ? artist : albumArtist));
                // A null genre is counted under the unknown-genre name.
                String genreSongCount = "" + getGenreSongsCount(genre);
                String source = "local"; // local
                // Stored as "-1" for every newly scanned song.
                String savedPosition = "-1";
                // Returns the cached art path or "" when the album has none.
                String albumArt = getSongArt(mediaStoreCursor.getString(mAlbumIdColumn));

                // Only the exact string "1" takes the singular label, so a count of 3 becomes "3 "
                // plus the albums_small text.
                if (artistAlbumTracksCount.equals("1")) {
                    artistAlbumTracksCount = artistAlbumTracksCount + " "
                            + context.getResources().getString(R.string.album_small);
                } else {
                    artistAlbumTracksCount = artistAlbumTracksCount + " "
                            + context.getResources().getString(R.string.albums_small);
                }

                // The same singular-or-plural rule applies to the album's song count.
                if (songTracksCount.equals("1")) {
                    songTracksCount = songTracksCount + " "
                            + context.getResources().getString(R.string.song_small);
                } else {
                    songTracksCount = songTracksCount + " "
                            + context.getResources().getString(R.string.songs_small);
                }

                // The same singular-or-plural rule applies to the genre's song count.
                if (genreSongCount.equals("1")) {
                    genreSongCount = genreSongCount + " "
                            + context.getResources().getString(R.string.song_small);
                } else {
                    genreSongCount = genreSongCount + " "
                            + context.getResources().getString(R.string.songs_small);
                }

                // Si carecen de nombre les ponemos uno genérico
                if (artist == null || TextUtils.isEmpty(artist)) {
                    // This substitution comes after the count lookups, so the counts used the raw
                    // name.
                    artist = context.getResources().getString(R.string.unknown_artist);
                }

                // The album artist falls back to the artist, which may already be the
                // unknown-artist label.
                if (albumArtist == null || TextUtils.isEmpty(albumArtist)) {
                    if (artist != null && !artist.isEmpty()) {
                        albumArtist = artist;
                    } else {
                        albumArtist = context.getResources().getString(
                                R.string.unknown_album_artist);
                    }
                }

                // An empty album name takes the unknown-album label.
                if (album == null || TextUtils.isEmpty(album)) {
                    album = context.getResources().getString(R.string.unknown_album);
                }

                if (genre == null || TextUtils.isEmpty(genre)) {
                    genre = context.getResources().getString(R.string.unknown_genre);
                }

                // Comprobamos si existe "/" en trackNumber, si si, nos quedamos con lo anterior
                // y si no es un número positivo escribimos cadena vacía
                if (trackNumber != null) {
                    // Keeps the part before the last slash, so "3/12" becomes "3".
                    if (trackNumber.contains("/")) {
                        int lastIndex = trackNumber.lastIndexOf("/");
                        trackNumber = trackNumber.substring(0, lastIndex);
                    }
                    try {
                        // Zero, negative and non-numeric values such as "A1" all become "".
                        if (Integer.parseInt(trackNumber) <= 0) {
                            trackNumber = "";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        trackNumber = "";
                    }
                }

                // Also applies when trackNumber was null. With title "Track 05 - Intro" the regex
                // captures "05"; a null title throws inside matcher() and is ignored.
                if (TextUtils.isEmpty(trackNumber)) {
                    // Además intentamos obtener el número de pista desde el título
                    try {
                        final Pattern pattern = Pattern.compile("[^0-9]*([0-9]+).*");
                        final Matcher matcher = pattern.matcher(title);
                        if (matcher.matches()) {
                            trackNumber = matcher.group(1);
                        }
                    } catch (Exception e) {
                    }
                }

                // Stays at 0 when the duration is null or not numeric.
                long durationAsLong = 0;
                try {
                    durationAsLong = Long.parseLong(duration);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Logs.verbose("LibraryService", "Insertando " + title + " de "
                        + artist + " con id " + songId);

                ContentValues cv = new ContentValues();
                cv.put("title", title);
                cv.put("artist", artist);
                cv.put("album", album);
                cv.put("album_artist", albumArtist);
                // Stored as text made by Utils.convertMillisToMinsSecs rather than as raw
                // milliseconds.
                cv.put("duration",
                        Utils.convertMillisToMinsSecs(durationAsLong));
                cv.put("file_path", filePath);
                cv.put("track_number", trackNumber);
                cv.put("genre", genre);
                cv.put("year", year);
                cv.put("album_art_path", albumArt);
                cv.put("last_modified", dateModified);
                // New songs start unblacklisted with a rating of 0.
                cv.put("blacklist_status", false);
                cv.put("rating", 0);
                // The last-played time starts equal to the file's modified date.
                cv.put("last_played_timestamp", dateModified);
                cv.put("source", source);
                cv.put("song_id", songId);
                cv.put("saved_position", savedPosition);
                cv.put("albums_count", artistAlbumTracksCount);
                cv.put("songs_count", songTracksCount);
                cv.put("genre_song_count", genreSongCount);

                // SQLiteDatabase.insert returns -1 on failure without throwing, and the loop goes
                // on to the next song.
                dbAccessHelper.getWritableDatabase().insert(
                        "MusicLibraryTable", null, cv);
            }
        } catch (Exception e) {
            // An exception here ends the loop for the remaining songs.
            e.printStackTrace();
        } finally {
            // Marking the transaction successful in finally means endTransaction commits every row
            // inserted before an exception.
            dbAccessHelper.getWritableDatabase().setTransactionSuccessful();
            dbAccessHelper.getWritableDatabase().endTransaction();
        }
    }

    /**
     * Obtenemos el arte de una canción según el id de su álbum
     *
     * @param albumId id del álbum
     * @return Path con el arte del álbum, ó cadena vacía si no existe uno
     */
    private String getSongArt(String albumId) {
        // An album id that is null or not in the map yields "".
        if (mMediaStoreAlbumArtMap != null
                && mMediaStoreAlbumArtMap.containsKey(albumId)) {
            return mMediaStoreAlbumArtMap.get(albumId);
        }
        return "";
    }

    /**
     * Obtenemos el género de una canción desde el mapa mGenresHashMap
     *
     * @param filePath path del archivo de la canción
     * @return género de la canción, null si no tiene
     */
    private String getSongGenre(String filePath) {
        if (mGenresHashMap != null) {
            // Returns null for a path that no genre's member query listed.
            return mGenresHashMap.get(filePath);
        }
        return context.getResources().getString(R.string.unknown_genre);
    }

    /**
     * Vamos actualizando la barra de progreso de notificación
     */
    public void onProgressUpdate() {

        // Does nothing for a skipped run and only redraws on every tenth song, so 25 songs update
        // at 10 and 20.
        if (!isRunningFullScan) {
            if (showNotification && mOverallProgress % 10 == 0) {

                mBuilder = new NotificationCompat.Builder(context);
                mBuilder.setSmallIcon(R.drawable.notif_icon);
                mBuilder.setContentTitle(context.getResources().getString(
                        R.string.building_music_library));
                mBuilder.setTicker(context.getResources().getString(
                        R.string.building_music_library));
                mBuilder.setContentText("");
                // A determinate bar built from maxProgress and the current 1-based position.
                mBuilder.setProgress(maxProgress, mOverallProgress, false);
                mNotifyManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                mNotification = mBuilder.build();
                mNotification.flags |= Notification.FLAG_NO_CLEAR;
                mNotification.flags |= Notification.FLAG_INSISTENT;
                // Reusing the foreground id replaces that notification in place.
                mNotifyManager.notify(BUILD_SERVICE_NOTIFICATION_ID, mNotification);
            }
        }
    }

    /**
     * Obtenemos el número de canciones de un género
     *
     * @param mGenre nombre del género
     * @return número de canciones del género
     */
    private int getGenreSongsCount(String mGenre) {
        // Returns 0 when the genre has no entry.
        int countSong = 0;
        if (mGenresSongCountHashMap != null) {
            if (mGenre != null) {
                if (mGenresSongCountHashMap.get(mGenre) != null) {
                    countSong = mGenresSongCountHashMap.get(mGenre);
                }
            } else if (mGenresSongCountHashMap.get(context.getResources().getString(R.string.unknown_genre)) != null) {
                countSong = mGenresSongCountHashMap.get(context.getResources().getString(R.string.unknown_genre));
            }
        }
        return countSong;
    }

    /**
     * Terminamos con el servicio y notificamos ésto
     */
    public void onFinishBuildingLibrary() {

        // The preference is cleared first, so the next intent can run a scan.
        Preferences.writeSharedPreference(context, "isRunningFullScan", false);

        if (!isRunningFullScan) {
            Logs.verbose(TAG, "onFinishBuildingLibrary");
            // Posts a plain String event on the default EventBus for any subscriber to String
            // events.
            EventBus.getDefault().post("FINISH_FULL_SCAN");

            if (showNotification) {
                // mNotifyManager is set only when showNotification was true, which this branch
                // requires.
                mNotifyManager.cancel(BUILD_SERVICE_NOTIFICATION_ID);
                // The "is_music_library_builded" preference is written only for runs that showed
                // the notification.
                Preferences.writeSharedPreference(context.getApplicationContext(), "is_music_library_builded", true);
            }

            // The follow-up services start only after the library rows have been written.
            ServiceUtils.recoverMagic(getApplicationContext());
            ServiceUtils.startGetArtworksService(getApplicationContext());
        }
    }
}
