package com.melmeria.activities;

public class BrowserActivity extends SuperActivity {
}
