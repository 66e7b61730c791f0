/*
 * Holds a song's fields behind getters and setters, and also reads values from a cursor given to
 * setCursor. The column-index getters and the determine* methods read mCursor's current row.
 * setCursor must therefore come first, with the cursor already on a row. The plain getters return
 * only what the setters or populateOnlineSongData stored, never cursor values. mSource separates
 * local songs from online ones.
 */
package com.welrevan.acemusic.player.Helpers;

import android.content.Context;
import android.database.Cursor;

import com.melmeria.R;

/**
 * A song of the library, a playlist row or a queue item. Rows read from a playback cursor fill
 * themselves through the determine* methods while setCursor holds that cursor.
 */
public class SongHelper {
    /**
     * SOURCE_LOCAL is also what determineSongSource returns when the cursor has no source value.
     */
    public static final String SOURCE_LOCAL = "local";
    public static final String SOURCE_ONLINE = "online";

    private long mId;
    private long mPlaylistId;
    private String mTitle;
    private String mAlbum;
    private String mArtist;
    private String mAlbumArtist;
    private String mGenre;
    private String mDuration;
    private String mFilePath;
    private String mAlbumArtPath;
    private String mSource;
    private String mLocalCopyPath;
    private long mSavedPosition;
    private int mPlayListSongCount;
    /**
     * This class never closes the cursor; it only reads from it.
     */
    private Cursor mCursor;

    /**
     * Makes this an online song: its file path is the stream URL and its duration is in seconds.
     */
    public void populateOnlineSongData(String title, String albumArt, String songUrl, long songDuration, String artistName) {
        mTitle = title;
        mAlbumArtPath = albumArt;
        mFilePath = songUrl;
        // The number is stored as a decimal string; for example, 215 becomes "215".
        mDuration = String.valueOf(songDuration);
        mArtist = artistName;
        mSource = SOURCE_ONLINE;
    }

    public boolean isOnlineSong() {
        // The constant comes first, so a null mSource gives false instead of throwing.
        return SOURCE_ONLINE.equals(mSource);
    }

    /**
     * What the lists and the player show as the song's art: the album-art path set for it.
     */
    public String getArtworkUrl() {
        return mAlbumArtPath;
    }

    public void setCursor(Cursor cursor) {
        mCursor = cursor;
    }

    /**
     * Like the other index getters, this returns -1 when the cursor lacks the column.
     */
    public int getIdColumnIndex() {
        return mCursor.getColumnIndex("song_id");
    }

    public int getTitleColumnIndex() {
        return mCursor.getColumnIndex("title");
    }

    public int getAlbumColumnIndex() {
        return mCursor.getColumnIndex("album");
    }

    public int getArtistColumnIndex() {
        return mCursor.getColumnIndex("artist");
    }

    public int getAlbumArtistColumnIndex() {
        return mCursor.getColumnIndex("album_artist");
    }

    public int getFilePathColumnIndex() {
        return mCursor.getColumnIndex("file_path");
    }

    private String cursorString(String column) {
        int index = mCursor.getColumnIndex(column);
        // A missing column gives null instead of passing -1 to getString; a null value in the row
        // also gives null.
        return index < 0 ? null : mCursor.getString(index);
    }

    public String determineGenreName(Context context) {
        String genre = cursorString("genre");
        // A missing column or null value falls back to the localized unknown-genre text.
        return genre == null ? context.getString(R.string.unknown_genre) : genre;
    }

    public String determineDuration() {
        return cursorString("duration");
    }

    public String determineAlbumArtPath() {
        return cursorString("album_art_path");
    }

    public String determineSongSource() {
        String source = cursorString("source");
        // Rows without a source value count as local.
        return source == null ? SOURCE_LOCAL : source;
    }

    public String determineLocalCopyPath() {
        return cursorString("local_copy_path");
    }

    public long determineSavedPosition() {
        String position = cursorString("saved_position");
        try {
            // "12345" gives 12345, while a missing column, null or non-numeric text such as "abc"
            // gives 0.
            return position == null ? 0 : Long.parseLong(position);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public long getPlaylistId() {
        return mPlaylistId;
    }

    public void setPlaylistId(long playlistId) {
        mPlaylistId = playlistId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getAlbum() {
        return mAlbum;
    }

    public void setAlbum(String album) {
        mAlbum = album;
    }

    public String getArtist() {
        return mArtist;
    }

    public void setArtist(String artist) {
        mArtist = artist;
    }

    public void setAlbumArtist(String albumArtist) {
        mAlbumArtist = albumArtist;
    }

    public String getGenre() {
        return mGenre;
    }

    public void setGenre(String genre) {
        mGenre = genre;
    }

    public String getDuration() {
        return mDuration;
    }

    public void setDuration(String duration) {
        mDuration = duration;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public String getAlbumArtPath() {
        return mAlbumArtPath;
    }

    public void setAlbumArtPath(String albumArtPath) {
        mAlbumArtPath = albumArtPath;
    }

    public void setSource(String source) {
        mSource = source;
    }

    public void setLocalCopyPath(String localCopyPath) {
        mLocalCopyPath = localCopyPath;
    }

    public void setSavedPosition(long savedPosition) {
        mSavedPosition = savedPosition;
    }

    public int getPlayListSongCount() {
        return mPlayListSongCount;
    }

    public void setPlayListSongCount(int playListSongCount) {
        mPlayListSongCount = playListSongCount;
    }
}
