package com.elnorix.D3.HD.Wallpaper;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts screens behind the interstitial: the activity starts as the interstitial's pending action.
 */
public final class ActivityLauncher {
	private static final InterstitialHelperBase interstitial = new NoAdInterstitialHelper();

	public static void launch(final Activity activity, final Intent intent) {
		// The activity starts only when the interstitial runs its pending action; launch never
		// starts it directly.
		interstitial.show(new Runnable() {
			@Override
			public void run() {
				activity.startActivity(intent);
			}
		});
	}
}
