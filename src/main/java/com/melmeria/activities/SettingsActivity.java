package com.melmeria.activities;

public class SettingsActivity extends SuperActivity {
}
