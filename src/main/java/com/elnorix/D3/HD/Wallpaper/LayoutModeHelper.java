package com.elnorix.D3.HD.Wallpaper;

import android.content.Context;

import java.util.Arrays;

public final class LayoutModeHelper {
	/**
	 * The screen's position in activity_000_classes, or -1 when it is not listed.
	 */
	public static int getIndex(Context context) {
		String[] classNames = context.getResources().getStringArray(R.array.activity_000_classes);
		// Fully qualified names are compared, so the array must list names in the
		// getClass().getName() form.
		return Arrays.asList(classNames).indexOf(context.getClass().getName());
	}
}
