/*
 * A plain holder of three public, mutable strings for artist, title and lyrics text, with no
 * checks.
 */
package com.melmeria.api.model;

public class LyricsResponse {
    public String artist;
    public String title;
    public String lyrics;
}
