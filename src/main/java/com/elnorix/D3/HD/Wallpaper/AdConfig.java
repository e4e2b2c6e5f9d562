/*
 * Names where a banner ad sits; the only position is content.
 */
package com.elnorix.D3.HD.Wallpaper;

public final class AdConfig {
	public enum Position {
		CONTENT
	}
}
