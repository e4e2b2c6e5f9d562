/*
 * Base for interstitial ad helpers: subclasses report availability and a state, and this class
 * decides when a caller's pending action runs relative to the ad. show stores the action and runs
 * it at once for the before-ad and on-show states, or when no ad is available, then returns
 * availability. finishAd and skipAd run the action later for the close states, and each of these
 * paths calls ContentAdHelper.onInterstitialHandled. A static receiver records a paused audio item
 * while awaitingAudioResume is set.
 */
package com.elnorix.D3.HD.Wallpaper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public abstract class InterstitialHelperBase
{
	private Runnable pendingAction;

	boolean available = true;

	static AudioItem pausedAudioItem;
	static boolean awaitingAudioResume;

	static Context appContext;
	static LocalBroadcastManager broadcastManager;
	static AudioServiceReceiver audioReceiver;

	public static class AudioServiceReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				final String action = intent.getAction();
				if ("".equals(action)) {
					final String bundleAction = intent.getStringExtra("");
					switch (AudioService.State.valueOf(bundleAction)) {
						case Paused:
							// Keeps the paused item only while awaiting a resume, and clears the
							// flag so that only the first pause is recorded.
							if (InterstitialHelperBase.awaitingAudioResume) {
						InterstitialHelperBase.pausedAudioItem = intent.getParcelableExtra("");
						InterstitialHelperBase.awaitingAudioResume = false;
							}
					break;
				}
			}
		}
	}
}

protected abstract boolean canShowOn(Activity activity);

public String getTag() {
	return "developer_forgot_about_this_one";
}

protected abstract boolean isReady();

protected abstract boolean isLoaded();

protected abstract boolean isAvailable();

protected abstract void requestLoad();

protected final void finishAd() {
	if ((getState() == InterstitialState.RUN_ON_CLOSE) || (getState() == InterstitialState.RUN_ON_CLOSE_OR_SKIP)) {
		runPendingAction();
	}
	ContentAdHelper.onInterstitialHandled();
}

protected final void skipAd() {
	if (getState() == InterstitialState.RUN_ON_CLOSE_OR_SKIP) {
		runPendingAction();
	}
	ContentAdHelper.onInterstitialHandled();
}

/**
 * Clears the action after running it, so a later call from show, finishAd or skipAd finds nothing
 * to run again.
 */
private void runPendingAction() {
	if (this.pendingAction != null) {
		this.pendingAction.run();
		this.pendingAction = null;
	}
}

protected abstract int getState();

public final boolean show(Runnable action) {
	this.pendingAction = action;
	if (getState() == InterstitialState.RUN_BEFORE_AD) {
		runPendingAction();
		ContentAdHelper.onInterstitialHandled();
	}
	boolean ready = isAvailable();
	// With no ad available, or in the on-show state, the action runs immediately so the caller is
	// not left waiting.
	if ((!ready) || (getState() == InterstitialState.RUN_ON_SHOW)) {
		runPendingAction();
		ContentAdHelper.onInterstitialHandled();
	}
	return ready;
}
}
