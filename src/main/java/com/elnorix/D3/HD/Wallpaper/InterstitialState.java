package com.elnorix.D3.HD.Wallpaper;

/**
 * When an interstitial's pending action runs.
 */
public final class InterstitialState {
	public static final int RUN_BEFORE_AD = 0;
	public static final int RUN_ON_SHOW = 1;
	public static final int RUN_ON_CLOSE = 2;
	/**
	 * Unlike RUN_ON_CLOSE, the action also runs when the ad is skipped.
	 */
	public static final int RUN_ON_CLOSE_OR_SKIP = 3;
}
