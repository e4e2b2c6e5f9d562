package com.elnorix.D3.HD.Wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's memory cache of photo drawables by asset path; missing ones are loaded through Glide.
 */
public class ImageCache {
	/**
	 * One instance per process. It keeps the application context, so no activity is held by it.
	 */
	private static ImageCache instance;

	private final Context context;
	/**
	 * Entries are never removed, so every loaded photo stays for the instance's lifetime.
	 */
	private final Map<String, BitmapDrawable> drawables = new HashMap<>();

	private ImageCache(Context context) {
		this.context = context;
	}

	public static ImageCache getInstance(Context context) {
		if (instance == null) {
			instance = new ImageCache(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Returns the cached drawable for the asset path, or null after starting a load that hands the
	 * drawable to the callback on the main thread.
	 */
	public BitmapDrawable loadDrawable(final String path, final ImageLoadCallback callback) {
		BitmapDrawable drawable = drawables.get(path);
		// Each call for a path that is not cached starts a load, even while an earlier load for it
		// is running; the last result wins.
		if (drawable == null) {
			// The path is relative to the assets folder, e.g. Gallery83387/gallery_0/photo_04.jpg.
			Glide.with(context).load("file:///android_asset/" + path).asBitmap().into(new SimpleTarget<Bitmap>() {
				@Override
				public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
					BitmapDrawable loaded = new BitmapDrawable(context.getResources(), bitmap);
					drawables.put(path, loaded);
					callback.imageLoaded(loaded);
				}
			});
		}
		return drawable;
	}
}
