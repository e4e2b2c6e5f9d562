/*
 * Stand-in for the interstitial ad network, which this build has none of: no ad is ever
 * available, so show() runs its action at once.
 */
package com.elnorix.D3.HD.Wallpaper;

import android.app.Activity;

public class NoAdInterstitialHelper extends InterstitialHelperBase {
	@Override
	protected boolean canShowOn(Activity activity) {
		return false;
	}

	@Override
	protected boolean isReady() {
		return false;
	}

	@Override
	protected boolean isLoaded() {
		return false;
	}

	@Override
	protected boolean isAvailable() {
		return false;
	}

	@Override
	protected void requestLoad() {
	}

	@Override
	protected int getState() {
		return InterstitialState.RUN_ON_CLOSE;
	}
}
