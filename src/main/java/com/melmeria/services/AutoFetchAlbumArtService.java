package com.melmeria.services;

import android.app.IntentService;
import android.content.Intent;

public class AutoFetchAlbumArtService extends IntentService {

    public AutoFetchAlbumArtService() {
        super("AutoFetchAlbumArtService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }
}
