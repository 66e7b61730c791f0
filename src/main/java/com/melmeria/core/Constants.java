/*
 * Holds shared constant values: storage and extra keys, event names, theme and layout codes,
 * screen IDs, play modes, analytics property IDs, accent-folding tables and an external page link.
 * The ints and strings are compile-time constants, so they are inlined into every class that uses
 * them, and changing one needs those classes rebuilt.
 */
package com.melmeria.core;

@SuppressWarnings("ALL")
public class Constants {


    public static final String MULTIPLE_DOWNLOAD_TIPS_HELP = "multiple_download_tip_help_showed";
    public static final String NAME_IN_RESULTS_TIPS_HELP = "name_in_results_tip_showed";
    public static final String CHECK_LINKS_TIPS_HELP = "check_links_tip_showed";
    public static final String NAME_TIPS_HELP = "song_names_tip_showed";
    public static final String MAGIC_TIPS_HELP = "magic_tip_showed";
    public static final String ENABLE_PROVIDERS_TIPS_HELP = "enable_providers_tip_showed";
    public static final String ID3_TIPS_HELP = "id3_tip_showed";
    /**
     * Intent request code, which must differ from other request codes handled by the same activity
     * so its result can be told apart.
     */
    public static final int VOICE_REQUEST_CODE = 33621;
    public static final int DEFAULT_TIME_TO_START_RECORDING = 1000;
    public static final String CURRENT_THEME = "CurrentTheme";
    /**
     * MusicApplication.getCurrentLibrary uses this as a SharedPreferences key, so changing the
     * string leaves values saved under the old key unreachable.
     */
    public static final String CURRENT_LIBRARY = "CurrentLibrary";
    public static final String FRAGMENT_ID = "FragmentId";
    public static final String FRAGMENT_HEADER = "FragmentHeader";
    public static final String SONG_ID = "SongId";
    public static final String SONG_TITLE = "SongTitle";
    public static final String SONG_ALBUM = "SongAlbum";
    public static final String SONG_ARTIST = "SongArtist";
    public static final String CURRENT_FRAGMENT = "CurrentFragment";
    public static final String IS_LIBRARY_BUILDED = "is_music_library_builded";
    public static final String EVENT_REFRESH_LIST = "REFRESH_LIST";
    public static final String EVENT_FINISH_FULL_SCAN = "FINISH_FULL_SCAN";

    /**
     * MusicApplication.getCurrentTheme ignores any stored choice and always returns LIGHT_THEME.
     */
    public static final int DARK_THEME = 0;
    public static final int LIGHT_THEME = 1;

    public static final int GRID_LAYOUT = 1;
    public static final int LIST_LAYOUT = 0;


    //IDs FRAGMENTOS
    public static final int ARTISTS_FRAGMENT = 0;
    public static final int ALBUM_ARTISTS_FRAGMENT = 1;
    public static final int ALBUMS_FRAGMENT = 2;
    public static final int SONGS_FRAGMENT = 3;
    public static final int PLAYLISTS_FRAGMENT = 4;
    public static final int GENRES_FRAGMENT = 5;
    public static final int FOLDERS_FRAGMENT = 6;
    public static final int RECOGNITION_FRAGMENT = 7;
    /**
     * IDs are not in declaration order: this one is 17 because 8 belongs to the next constant, so
     * IDs 0 to 17 are all taken and a new ID must avoid every one of them.
     */
    public static final int ARTISTS_FLIPPED_FRAGMENT = 17;
    public static final int ARTISTS_FLIPPED_SONGS_FRAGMENT = 8;
    public static final int ALBUM_ARTISTS_FLIPPED_FRAGMENT = 9;
    public static final int ALBUM_ARTISTS_FLIPPED_SONGS_FRAGMENT = 10;
    public static final int ALBUMS_FLIPPED_FRAGMENT = 11;
    public static final int GENRES_FLIPPED_FRAGMENT = 12;
    public static final int GENRES_FLIPPED_SONGS_FRAGMENT = 13;
    public static final int SEARCH_RESULTS_FRAGMENT = 14;
    public static final int SONGS_IN_PLAYLIST_FRAGMENT = 15;
    public static final int RECOGNITION_HISTORY_FRAGMENT = 16;


    /**
     * These values skip 1, 2 and 5, and they overlap the fragment IDs above, so an int alone does
     * not show which set it belongs to.
     */
    public static final int PLAY_ALL_SONGS = 0;
    public static final int PLAY_ALL_BY_ALBUM = 3;
    public static final int PLAY_ALL_IN_PLAYLIST = 4;
    public static final int PLAY_ALL_IN_FOLDER = 6;
    public static final int PLAY_ONLINE_SONG = 7;

    /**
     * Property IDs for the trackers built by getTrackerM and getTrackerR.
     */
    public static final String ANALYTICS_PROPERTY_ID_M = "UA-00000000-1";
    public static final String ANALYTICS_PROPERTY_ID_R = "UA-00000000-2";

    /**
     * buenas is parallel to malas, and buenasMayus to malasMayus: index 5 pairs "ñ" with "n", and
     * "Ñ" with "N". Each pair must keep the same length and order.
     */
    public static final String[] buenas = new String[]{"a", "e", "i", "o", "u", "n", "c"};
    public static final String[] buenasMayus = new String[]{"A", "E", "I", "O", "U", "N", "C"};

    public static final String[] malas = new String[]{"á", "é", "í", "ó", "ú", "ñ", "ç"};
    public static final String[] malasMayus = new String[]{"Á", "É", "Í", "Ó", "Ú", "Ñ", "Ç"};

    public static final String FACEBOOK_PAGE = "https://www.facebook.com/ExamplePage";
}
