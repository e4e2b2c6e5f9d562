/*
 * Stand-in for the support library's RecyclerView (not served anywhere reachable): a thin
 * subclass of the framework's own copy, com.android.internal.widget.RecyclerView, whose nested
 * Adapter, ViewHolder, LayoutManager and State it inherits. ItemDecoration hands the framework's
 * call on with this class's type, as the support library's signature has it.
 */
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class RecyclerView extends com.android.internal.widget.RecyclerView {
	/**
	 * Only this constructor; the library has three.
	 */
	public RecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract static class ItemDecoration extends com.android.internal.widget.RecyclerView.ItemDecoration {
		@Override
		public void getItemOffsets(Rect outRect, View view, com.android.internal.widget.RecyclerView parent, State state) {
			getItemOffsets(outRect, view, (RecyclerView) parent, state);
		}

		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
		}
	}
}
