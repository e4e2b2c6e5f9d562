/*
 * Tests when NoAdInterstitialHelper runs its pending action, using a subclass that fakes an ad's
 * availability and state. They also test how a handled interstitial reaches ContentAdHelper, and
 * the audio receiver of InterstitialHelperBase. A reload is read off the banner layout turning
 * GONE, the state that ContentAdHelper.loadAd leaves it in. handled() then resets the layout to
 * VISIBLE so the next reload can be seen.
 */
package com.elnorix.D3.HD.Wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
	private LinearLayout adLayout;
	private int runs;

	/** An interstitial with an ad of its own, in the given state. */
	private static final class Interstitial extends NoAdInterstitialHelper {
		final int state;
		final boolean available;

		Interstitial(int state, boolean available) {
			this.state = state;
			this.available = available;
		}

		@Override
		protected boolean isAvailable() {
			return available;
		}

		@Override
		protected int getState() {
			return state;
		}
	}

	@Before
	public void setUp() {
		// The test expects that building the grid leaves its ad layout hidden and empty.
		adLayout = (LinearLayout) Robolectric.buildActivity(Gallery83387.class).setup().get().findViewById(R.id.contentAdLayout);
	}

	/** Whether the last banner screen was asked to load again since the previous call. */
	private boolean handled() {
		boolean reloaded = adLayout.getVisibility() == View.GONE;
		// Reset so the next reload shows up as GONE again.
		adLayout.setVisibility(View.VISIBLE);
		return reloaded;
	}

	/** Shows the interstitial, then finishes or skips it, checking the runs of its action at each step. */
	private void check(int state, boolean available, boolean finish, int runsAtShow, int runsAtClose) {
		Interstitial interstitial = new Interstitial(state, available);
		runs = 0;
		// Clears any earlier reload so the check after show starts fresh.
		handled();
		// show returns whether an ad was available.
		assertEquals(available, interstitial.show(() -> runs++));
		assertEquals(runsAtShow, runs);
		// show reports the interstitial handled exactly when it ran the action.
		assertEquals(runsAtShow == 1, handled());
		if (finish) {
			interstitial.finishAd();
		} else {
			interstitial.skipAd();
		}
		// After finish or skip the action has run at most once, and the interstitial counts as
		// handled either way.
		assertEquals(runsAtClose, runs);
		assertTrue(handled());
	}

	@Test
	public void pendingActionRunsOnceAtTheMomentItsStateNames() {
		// RUN_BEFORE_AD and RUN_ON_SHOW run at show. RUN_ON_CLOSE runs on finish, never on skip,
		// and RUN_ON_CLOSE_OR_SKIP runs on either. With no ad available, the action runs at show
		// whatever the state.
		check(InterstitialState.RUN_BEFORE_AD, true, true, 1, 1);
		check(InterstitialState.RUN_ON_SHOW, true, false, 1, 1);
		check(InterstitialState.RUN_ON_CLOSE, true, true, 0, 1);
		check(InterstitialState.RUN_ON_CLOSE, true, false, 0, 0);
		check(InterstitialState.RUN_ON_CLOSE_OR_SKIP, true, true, 0, 1);
		check(InterstitialState.RUN_ON_CLOSE_OR_SKIP, true, false, 0, 1);
		check(InterstitialState.RUN_ON_CLOSE, false, true, 1, 1);
	}

	@Test
	public void handledInterstitialReloadsTheLastBanner() {
		// No banner network: nothing is added and the layout stays hidden.
		assertEquals(View.GONE, adLayout.getVisibility());
		assertEquals(0, adLayout.getChildCount());
		handled();
		// Asks the remembered screen to load its banner again.
		ContentAdHelper.onInterstitialHandled();
		assertTrue(handled());
	}

	@Test
	public void audioReceiverTakesThePausedItemOnlyWhileAwaitingResume() {
		InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
		AudioItem earlier = new AudioItem();
		Intent paused = new Intent("").putExtra("", AudioService.State.Paused.name());

		// Not awaiting resume, so the receiver leaves the paused item alone.
		InterstitialHelperBase.pausedAudioItem = earlier;
		InterstitialHelperBase.awaitingAudioResume = false;
		receiver.onReceive(adLayout.getContext(), paused);
		assertSame(earlier, InterstitialHelperBase.pausedAudioItem);

		InterstitialHelperBase.awaitingAudioResume = true;
		// An intent with another action is ignored, even while awaiting resume.
		receiver.onReceive(adLayout.getContext(), new Intent("other").putExtra("", AudioService.State.Paused.name()));
		assertTrue(InterstitialHelperBase.awaitingAudioResume);
		assertSame(earlier, InterstitialHelperBase.pausedAudioItem);

		// The paused intent, received while awaiting resume, clears the flag and replaces the
		// item.
		receiver.onReceive(adLayout.getContext(), paused);
		assertFalse(InterstitialHelperBase.awaitingAudioResume);
		// The state and the item share the one extra name, so the item read is none.
		assertNull(InterstitialHelperBase.pausedAudioItem);
	}
}
