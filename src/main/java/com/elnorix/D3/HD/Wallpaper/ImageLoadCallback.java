package com.elnorix.D3.HD.Wallpaper;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Sets a loaded image on its view, unless the view has been bound to another path since.
 */
public class ImageLoadCallback {
	private final ImageView imageView;
	private final String path;

	public ImageLoadCallback(ImageView imageView, String path) {
		this.imageView = imageView;
		this.path = path;
	}

	public void imageLoaded(BitmapDrawable drawable) {
		// The tag holds the path the view was last bound to, so a late load for a reused view is
		// dropped.
		if (path.equals(imageView.getTag())) {
			imageView.setImageDrawable(drawable);
		}
	}
}
