/*
 * Stand-in for the device's media store (the "media" content provider): audio media, genres,
 * artists, albums, playlists and their members, over the catalogue's tracks copied to the
 * device's Music folder. Tests and the start register it in Robolectric with install().
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

/**
 * Keeps the media store in an in-memory SQLite database made afresh in onCreate and filled only by
 * withCatalogue and addTrack, so its rows last only as long as the provider and no file is ever
 * scanned, unlike Android's media store, which keeps its database on disk and indexes the files it
 * finds on storage.
 */
public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase db;

    /** Registers the provider under the "media" authority, filled with the catalogue. */
    public static MediaStoreProvider install() {
        return Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, artist TEXT, artist_id INTEGER, "
                + "album TEXT, album_id INTEGER, album_artist TEXT, duration INTEGER, track INTEGER, year INTEGER, "
                + "date_added INTEGER, date_modified INTEGER, is_music INTEGER DEFAULT 1, mime_type TEXT)");
        db.execSQL("CREATE TABLE genres (_id INTEGER PRIMARY KEY, name TEXT)");
        db.execSQL("CREATE TABLE genres_map (genre_id INTEGER, audio_id INTEGER)");
        db.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY, album TEXT, artist TEXT, album_art TEXT, numsongs INTEGER)");
        db.execSQL("CREATE TABLE artists (_id INTEGER PRIMARY KEY, artist TEXT, number_of_albums INTEGER, number_of_tracks INTEGER)");
        db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY, name TEXT, _data TEXT, date_added INTEGER, date_modified INTEGER)");
        db.execSQL("CREATE TABLE playlist_members (_id INTEGER PRIMARY KEY, playlist_id INTEGER, audio_id INTEGER, play_order INTEGER)");
        return true;
    }

    /** Copies the catalogue's files to the device's Music folder and lists them. */
    public MediaStoreProvider withCatalogue() {
        File music = musicFolder();
        music.mkdirs();
        for (Catalogue.Track track : Catalogue.tracks())
            addTrack(track, copy(track.mp3(), music), copy(track.coverFile(), music));
        return this;
    }

    public File musicFolder() {
        return new File(Environment.getExternalStorageDirectory(), "Music");
    }

    private static File copy(File from, File toDirectory) {
        File to = new File(toDirectory, from.getName());
        try {
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return to;
    }

    public void addTrack(Catalogue.Track track, File mp3, File cover) {
        long artistId = idOf("artists", "artist", track.artist);
        long albumId = idOf("albums", "album", track.album);
        long genreId = idOf("genres", "name", track.genre);
        db.execSQL("INSERT INTO audio (_id, _data, title, artist, artist_id, album, album_id, album_artist, duration, track, "
                        + "year, date_added, date_modified, mime_type) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                new Object[]{track.id, mp3.getAbsolutePath(), track.title, track.artist, artistId, track.album, albumId,
                        track.artist, track.duration_ms, track.track, track.year, mp3.lastModified() / 1000,
                        mp3.lastModified() / 1000, "audio/mpeg"});
        db.execSQL("INSERT INTO genres_map VALUES (?, ?)", new Object[]{genreId, track.id});
        db.execSQL("UPDATE albums SET artist = ?, album_art = ?, numsongs = (SELECT COUNT(*) FROM audio WHERE album_id = ?) WHERE _id = ?",
                new Object[]{track.artist, cover == null ? null : cover.getAbsolutePath(), albumId, albumId});
        db.execSQL("UPDATE artists SET number_of_tracks = (SELECT COUNT(*) FROM audio WHERE artist_id = ?1), "
                + "number_of_albums = (SELECT COUNT(DISTINCT album_id) FROM audio WHERE artist_id = ?1) WHERE _id = ?1", new Object[]{artistId});
    }

    private long idOf(String table, String column, String value) {
        Cursor c = db.rawQuery("SELECT _id FROM " + table + " WHERE " + column + " = ?", new String[]{value});
        try {
            if (c.moveToFirst())
                return c.getLong(0);
        } finally {
            c.close();
        }
        ContentValues values = new ContentValues();
        values.put(column, value);
        return db.insert(table, null, values);
    }

    /** The arguments of source(uri)'s query, then the caller's. */
    private static String[] args(Uri uri, String[] selectionArgs) {
        List<String> s = uri.getPathSegments();
        java.util.ArrayList<String> args = new java.util.ArrayList<>();
        if (s.size() > 4 && "members".equals(s.get(4)))
            args.add(s.get(3));
        if (s.size() == 4)
            args.add(s.get(3));
        if (selectionArgs != null)
            args.addAll(java.util.Arrays.asList(selectionArgs));
        return args.toArray(new String[args.size()]);
    }

    /** The table or query behind a media URI, e.g. external/audio/playlists/3/members. */
    private String source(Uri uri) {
        List<String> s = uri.getPathSegments();
        String kind = s.size() > 2 ? s.get(2) : "";
        boolean members = s.size() > 4 && "members".equals(s.get(4));
        switch (kind) {
            case "media":
                return "audio";
            case "genres":
                return members ? "(SELECT audio.*, genre_id FROM audio JOIN genres_map ON audio._id = audio_id WHERE genre_id = ?)"
                        : "genres";
            case "albums":
                return "albums";
            case "artists":
                return "artists";
            case "playlists":
                return members ? "(SELECT audio.*, playlist_members._id AS _id, audio_id, play_order, playlist_id FROM playlist_members "
                        + "JOIN audio ON audio._id = audio_id WHERE playlist_id = ?)" : "playlists";
            default:
                throw new IllegalArgumentException("Unknown media URI " + uri);
        }
    }

    private static boolean isMembers(Uri uri) {
        List<String> s = uri.getPathSegments();
        return s.size() > 4 && "playlists".equals(s.get(2)) && "members".equals(s.get(4));
    }

    private static String and(String where, String more) {
        return where == null || where.isEmpty() ? more : more + " AND (" + where + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The volume segment (external or internal) is never read, so both volumes see the same
        // rows, whereas Android's media store keeps them apart; a path of exactly four segments,
        // such as external/audio/media/7, adds _id = 7 ahead of the caller's selection.
        String where = uri.getPathSegments().size() == 4 ? " WHERE _id = ?" + (selection == null ? "" : " AND (" + selection + ")")
                : selection == null ? "" : " WHERE " + selection;
        String columns = projection == null ? "*" : android.text.TextUtils.join(", ", projection);
        return db.rawQuery("SELECT " + columns + " FROM " + source(uri) + where
                + (sortOrder == null ? "" : " ORDER BY " + sortOrder), args(uri, selectionArgs));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (isMembers(uri)) {
            ContentValues member = new ContentValues(values);
            member.put("playlist_id", Long.parseLong(uri.getPathSegments().get(3)));
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("playlist_members", null, member)));
        }
        return Uri.withAppendedPath(uri, String.valueOf(db.insert(source(uri), null, values)));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (isMembers(uri))
            return db.delete("playlist_members", and(selection, "playlist_id = ?"), args(uri, selectionArgs));
        // Deleting audio rows leaves their copied files in the Music folder and their genres_map
        // and playlist_members rows in place, while Android's media store deletes the file along
        // with its audio row.
        int deleted = db.delete(source(uri), selection, selectionArgs);
        if ("playlists".equals(source(uri)))
            db.execSQL("DELETE FROM playlist_members WHERE playlist_id NOT IN (SELECT _id FROM playlists)");
        return deleted;
    }

    /** A member URI with ?move=true moves the member at that play order to the one in values. */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> s = uri.getPathSegments();
        if (isMembers(uri) && "true".equals(uri.getQueryParameter("move")) && s.size() > 5) {
            long playlist = Long.parseLong(s.get(3));
            int from = Integer.parseInt(s.get(5));
            int to = values.getAsInteger("play_order");
            Cursor c = db.rawQuery("SELECT _id FROM playlist_members WHERE playlist_id = ? ORDER BY play_order",
                    new String[]{String.valueOf(playlist)});
            java.util.ArrayList<Long> order = new java.util.ArrayList<>();
            while (c.moveToNext())
                order.add(c.getLong(0));
            c.close();
            order.add(to, order.remove(from));
            for (int i = 0; i < order.size(); i++)
                db.execSQL("UPDATE playlist_members SET play_order = ? WHERE _id = ?", new Object[]{i, order.get(i)});
            return 1;
        }
        return db.update(isMembers(uri) ? "playlist_members" : source(uri), values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // Every URI gives null here, while Android's media store answers getType with the MIME
        // type of the directory or item the URI names.
        return null;
    }
}
