package com.melmeria.activities;

public class BrowserSubGridActivity extends SuperActivity {
}
