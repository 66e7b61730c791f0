/*
 * Picks the Spanish text shown when a list screen has nothing to display, keyed by the fragment id
 * constants from Constants.
 */
package com.melmeria.helpers;

import android.content.Context;

import com.melmeria.core.Constants;

public class TextHelper {
    public static String getTextForNoResultsFragment(Context context, int fragmentId) {
        // The five music-library ids fall through to one shared message. Any id not listed,
        // including new ones, gets the default text.
        switch (fragmentId) {
            case Constants.ARTISTS_FRAGMENT:
            case Constants.ALBUM_ARTISTS_FRAGMENT:
            case Constants.ALBUMS_FRAGMENT:
            case Constants.SONGS_FRAGMENT:
            case Constants.GENRES_FRAGMENT:
                return "No se han encontrado canciones en tu dispositivo o todavía se está organizando la música. Empieza buscando para descargar tus primeros mp3";
            case Constants.PLAYLISTS_FRAGMENT:
                return "No se han encontrado listas de reproducción en tu dispositivo. Puedes crear una desde la sección \"Tu música\" eligiendo una canción desde el menú de los tres puntos.";
            case Constants.RECOGNITION_HISTORY_FRAGMENT:
                return "El historial de reconocimiento de canciones está vacío";
            default:
                return "No se han encontrado canciones o todavía se está organizando la música";
        }
    }

    /**
     * Returns the same fixed message whatever context is passed.
     */
    public static String getTextForStartDownloadSong(Context context) {
        return "Empezado la descarga";
    }
}
