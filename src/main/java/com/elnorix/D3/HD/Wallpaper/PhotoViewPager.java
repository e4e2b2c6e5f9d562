/*
 * A ViewPager for photo pages with a package-visible activePhotoView field that callers set and
 * read; ContentTest expects a page change to clear it.
 */
package com.elnorix.D3.HD.Wallpaper;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class PhotoViewPager extends ViewPager {
	View activePhotoView;

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
