/*
 * Static helpers that start background services with explicit intents: a library scan carrying a
 * with_notification flag, the tag recovery pass in RecoverId3Service, and the artwork fetch.
 */
package com.melmeria.services;

import android.content.Context;
import android.content.Intent;

public class ServiceUtils {
	public static void startMusicScan(Context context, Boolean with_notification) {
		Intent intent = new Intent(context, BuildMusicLibraryService.class);
		intent.putExtra("with_notification", with_notification);
		context.startService(intent);
	}
	public static void recoverMagic(Context context) {
		Intent intent = new Intent(context, RecoverId3Service.class);
		context.startService(intent);
	}
    public static void startGetArtworksService(Context context) {
        Intent intent = new Intent(context, AutoFetchAlbumArtService.class);
        context.startService(intent);
    }
}
