package com.elnorix.D3.HD.Wallpaper;

/**
 * The audio player's states; this app has no audio player.
 */
public final class AudioService {
	/**
	 * Only Paused exists; its name() is sent as an intent extra.
	 */
	public enum State {
		Paused
	}
}
