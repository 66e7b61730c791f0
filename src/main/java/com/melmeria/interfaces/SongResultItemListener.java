/*
 * Callbacks for play and download taps, identifying the result by list position.
 */
package com.melmeria.interfaces;

public interface SongResultItemListener {
    void onResultPlaySelected(int position);

    void onResultDownloadSelected(int position);
}
