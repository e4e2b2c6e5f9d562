package com.elnorix.D3.HD.Wallpaper;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Banner ads of the screens. This build has no banner network, so the ad layout stays empty and
 * hidden; the screen is remembered so a handled interstitial can ask it to load again.
 */
public final class ContentAdHelper {
	/**
	 * Only the last screen given to loadAd is kept. onInterstitialHandled does nothing before the
	 * first load.
	 */
	private static AndromoActivity screen;

	public static void loadAd(AndromoActivity activity, LinearLayout layout, AdConfig.Position position) {
		screen = activity;
		if (layout != null) {
			layout.setVisibility(View.GONE);
		}
	}

	public static void onInterstitialHandled() {
		if (screen != null) {
			screen.onDelayedAdLoad();
		}
	}
}
