/*
 * Gives every tile an equal half gap on each side, so neighbouring tiles end a full gap apart.
 */
package com.elnorix.D3.HD.Wallpaper;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Spaces grid tiles apart by the given number of dp.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {
	private final int halfSpacing;

	public SpacingDecoration(Context context, float dp) {
		// Converts dp to pixels, truncates, then halves with integer division: 5 dp at density 1.5
		// gives 7.5, truncated to 7, then 3, so neighbouring tiles sit 6 px apart.
		halfSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) / 2;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
	}
}
