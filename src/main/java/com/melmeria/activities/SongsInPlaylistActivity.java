package com.melmeria.activities;

public class SongsInPlaylistActivity extends SuperActivity {
}
