package com.melmeria.musicstop;

import com.melmeria.activities.SuperActivity;

public class MusicStopActivity extends SuperActivity {
}
