package com.elnorix.D3.HD.Wallpaper;

import android.content.Context;
import android.content.Intent;

public final class WallpaperHelper {
	public static boolean prefersChooser() {
		return false;
	}

	/**
	 * False: the direct WallpaperManager set is the last resort when no app takes the chooser.
	 */
	public static boolean hasFallback() {
		return false;
	}

	/**
	 * Opens the system wallpaper picker.
	 */
	public static void showFallback(Context context) {
		// Starts ACTION_SET_WALLPAPER with no image attached; the user picks one in the system
		// screen.
		context.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
