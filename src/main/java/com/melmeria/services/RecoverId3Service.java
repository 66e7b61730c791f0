/*
 * Re-reads the embedded tags of every song in the library table and copies them back into that
 * table's rows. onHandleIntent starts a worker thread that walks the cursor from DBAccessHelper,
 * reads each file with jaudiotagger, collects the non-empty fields, and issues one UPDATE per song
 * keyed by song_id. Fields missing from a file leave the stored column as it was. When the walk
 * ends, the string "REFRESH_LIST" is posted on the default EventBus for its subscribers.
 */
package com.melmeria.services;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.talleza.utilities.Logs;
import com.melmeria.core.MusicApplication;
import com.melmeria.helpers.DBAccessHelper;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.images.Artwork;

public class RecoverId3Service extends IntentService {

    /**
     * Passed to IntentService as the name of its worker thread.
     */
    private static final String TAG = "RecoverTheMagic";

    public RecoverId3Service() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Logs.verbose("RecoverId3Service", "start");
        // The work runs on a thread of its own, so onHandleIntent returns right away while the
        // pass goes on in the background.
        Thread t = new Thread() {

            private Context context;
            private MusicApplication mApp;
            DBAccessHelper dbAccessHelper;

            @Override
            public void run() {
                // The application context is cast to MusicApplication, so it must be that class;
                // the helper taken from it does the writes, while the song list is read through
                // DBAccessHelper.getInstance.
                context = getApplicationContext();
                mApp = (MusicApplication) context;
                dbAccessHelper = mApp.getDBAccessHelper();
                Cursor all_songs = DBAccessHelper.getInstance(context).getAllSongs();

                if (all_songs != null) {

                    if (all_songs.getCount() > 0) {
                        // Rows are visited by absolute position, in one pass from 0 to getCount()
                        // - 1.
                        for (int i = 0; i < all_songs.getCount(); i++) {
                            all_songs.moveToPosition(i);

                            String songPath = DBAccessHelper.getString(all_songs, "file_path");
                            String songId = DBAccessHelper.getString(all_songs, "song_id");

                            // Each field starts null and stays null unless the tag holds a
                            // non-empty value, which later lets the update leave that column out.
                            String mTitle = null;
                            String mArtist = null;
                            String mAlbum = null;
                            String mAlbumArtist = null;
                            String mGenre = null;
                            String mTrackNo = null;
                            String mYear = null;
                            String numberOfTracks = null;
                            String albumArtPath = null;

                            File f = new File(songPath);

                            AudioFile audioFile;
                            try {
                                // A failure to read the file, such as an unsupported or unreadable
                                // format, goes to the outer catch and leaves every field null, so
                                // that song gets no update.
                                audioFile = AudioFileIO.read(f);
                                if (audioFile != null && audioFile.getTag() != null) {
                                    if (!TextUtils.isEmpty(audioFile.getTag().getFirst(FieldKey.TITLE))) {
                                        mTitle = audioFile.getTag().getFirst(FieldKey.TITLE);
                                    }

                                    if (!TextUtils.isEmpty(audioFile.getTag().getFirst(FieldKey.ARTIST))) {
                                        mArtist = audioFile.getTag().getFirst(FieldKey.ARTIST);
                                    }

                                    if (!TextUtils.isEmpty(audioFile.getTag().getFirst(FieldKey.ALBUM))) {
                                        mAlbum = audioFile.getTag().getFirst(FieldKey.ALBUM);
                                    }

                                    if (!TextUtils.isEmpty(audioFile.getTag().getFirst(FieldKey.ALBUM_ARTIST))) {
                                        mAlbumArtist = audioFile.getTag().getFirst(FieldKey.ALBUM_ARTIST);
                                    }

                                    if (!TextUtils.isEmpty(audioFile.getTag().getFirst(FieldKey.GENRE))) {
                                        mGenre = audioFile.getTag().getFirst(FieldKey.GENRE);
                                    }

                                    if (!TextUtils.isEmpty(audioFile.getTag().getFirst(FieldKey.YEAR))) {
                                        mYear = audioFile.getTag().getFirst(FieldKey.YEAR);
                                    }

                                    if (!TextUtils.isEmpty(audioFile.getTag().getFirst(FieldKey.TRACK))) {
                                        mTrackNo = audioFile.getTag().getFirst(FieldKey.TRACK);
                                    }

                                    // Get number of songs in the album
                                    if (!TextUtils.isEmpty(audioFile.getTag().getFirst(FieldKey.TRACK_TOTAL))) {
                                        numberOfTracks = audioFile.getTag().getFirst(
                                                FieldKey.TRACK_TOTAL);
                                    }

                                    // Get Album Artwork from the audio file
                                    try {
                                        // get(0) throws when the tag has no artwork, and the catch
                                        // turns that into no album_art_path; linked artwork, like
                                        // the kind UpdatesDownloadReceiver writes, yields its
                                        // stored URL here.
                                        Artwork artwork = audioFile.getTag().getArtworkList().get(0);
                                        albumArtPath = artwork.getImageUrl();
                                    } catch (Exception ex) {
                                        // Missing artwork is ignored.
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Only non-empty values are put, so a column whose tag is missing
                            // keeps its stored value instead of being cleared.
                            ContentValues cv1 = new ContentValues();
                            Boolean update = false;

                            if (!TextUtils.isEmpty(mTitle)) {
                                update = true;
                                cv1.put("title", mTitle);
                            }

                            if (!TextUtils.isEmpty(mArtist)) {
                                update = true;
                                cv1.put("artist", mArtist);
                            }

                            if (!TextUtils.isEmpty(mAlbum)) {
                                update = true;
                                cv1.put("album", mAlbum);
                            }

                            if (!TextUtils.isEmpty(mAlbumArtist)) {
                                update = true;
                                cv1.put("album_artist", mAlbumArtist);
                            }

                            if (!TextUtils.isEmpty(mTrackNo)) {
                                update = true;
                                cv1.put("track_number", mTrackNo);
                            }

                            // The tag's TRACK_TOTAL goes into the songs_count column.
                            if (!TextUtils.isEmpty(numberOfTracks)) {
                                update = true;
                                cv1.put("songs_count", numberOfTracks);
                            }

                            if (!TextUtils.isEmpty(mGenre)) {
                                update = true;
                                cv1.put("genre", mGenre);
                            }

                            if (!TextUtils.isEmpty(mYear)) {
                                update = true;
                                cv1.put("year", mYear);
                            }

                            if (!TextUtils.isEmpty(albumArtPath)) {
                                update = true;
                                cv1.put("album_art_path", albumArtPath);
                            }

                            // With no usable field the row is not touched. Example: a file tagged
                            // only with TITLE "Intro" for song_id 42 leads to UPDATE
                            // MusicLibraryTable SET title='Intro' WHERE song_id = 42.
                            if (update) {
                                String whereClause = "song_id = " + songId;
                                dbAccessHelper.getWritableDatabase().update("MusicLibraryTable", cv1, whereClause, null);
                            }
                        }
                    }
                    // The cursor is closed only after the loop; an empty cursor is closed without
                    // being iterated.
                    all_songs.close();
                }
                // Posted whether or not getAllSongs returned a cursor.
                EventBus.getDefault().post("REFRESH_LIST");
                Logs.verbose("RecoverId3Service", "finished");
            }
        };
        t.start();
    }

}
