/*
 * Callbacks fired when the user picks an artist or song result.
 */
package com.melmeria.interfaces;

public interface SearchAdapterListener {
    void onArtistSelected(String artistName, String imageUrl, String resultId);

    void onSongSelected(String songName, String resultId);
}
