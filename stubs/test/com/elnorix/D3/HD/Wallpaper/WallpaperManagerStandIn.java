/*
 * Stand-in for the device's wallpaper service (Robolectric's own WallpaperManager shadow fails on
 * SDK 35): keeps the stream's bytes as the current wallpaper and broadcasts
 * ACTION_WALLPAPER_CHANGED, as the system does.
 */
package com.elnorix.D3.HD.Wallpaper;

import android.app.WallpaperManager;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

@Implements(WallpaperManager.class)
public class WallpaperManagerStandIn {
	static byte[] wallpaper;

	@Implementation
	protected int setStream(InputStream bitmapData) throws IOException {
		wallpaper = bitmapData.readAllBytes();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		// Fixed 1, not the system's new wallpaper id.
		return 1;
	}
}
