/*
 * Reports that the wallpaper feature is off; it always returns false.
 */
package com.elnorix.D3.HD.Wallpaper;

public final class FeatureFlags {
	public static boolean isWallpaperDisabled() {
		return false;
	}
}
