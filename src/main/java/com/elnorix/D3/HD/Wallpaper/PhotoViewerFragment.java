/*
 * Builds one pager page from the arguments that newInstance packs: asset path, title, caption and
 * whether the caption shows. onCreateView tags the photo view with its path. It sets the drawable
 * at once when ImageCache already holds it; otherwise an ImageLoadCallback sets it later, but only
 * if the tag still matches. setCaptionVisible writes the flag back into the arguments before it
 * touches the panel, so a page created or re-created later starts in the last state chosen.
 */
package com.elnorix.D3.HD.Wallpaper;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo pager: the photo with its title and caption.
 */
public class PhotoViewerFragment extends Fragment {
	/**
	 * Argument keys; setCaptionVisible rewrites CAPTION_SHOWN after creation.
	 */
	private static final String ASSET_PATH = "assetPath";
	private static final String TITLE = "title";
	private static final String CAPTION = "caption";
	private static final String CAPTION_SHOWN = "captionShown";

	private ImageCache imageCache;
	private View captionPanel;

	public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionShown, ImageCache imageCache) {
		PhotoViewerFragment fragment = new PhotoViewerFragment();
		Bundle args = new Bundle();
		args.putString(ASSET_PATH, assetPath);
		args.putString(TITLE, title);
		args.putString(CAPTION, caption);
		args.putBoolean(CAPTION_SHOWN, captionShown);
		fragment.setArguments(args);
		// The cache is kept in a plain field outside the arguments Bundle, so onCreateView has to
		// cope with it being null.
		fragment.imageCache = imageCache;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
		ImageView photo = view.findViewById(R.id.photo);
		String path = args.getString(ASSET_PATH);
		// A page restored by the pager's adapter was not handed the cache.
		if (imageCache == null) {
			imageCache = ImageCache.getInstance(getActivity());
		}
		// Tagged before the load starts: the callback compares this tag with its own path, so a
		// late load is dropped if the view now shows another photo.
		photo.setTag(path);
		// On a miss this returns null and starts a Glide load, and the callback sets the image
		// later.
		BitmapDrawable cached = imageCache.loadDrawable(path, new ImageLoadCallback(photo, path));
		if (cached != null) {
			photo.setImageDrawable(cached);
		}
		getActivity().registerForContextMenu(photo);
		((TextView) view.findViewById(R.id.title)).setText(args.getString(TITLE));
		captionPanel = view.findViewById(R.id.caption);
		((TextView) captionPanel).setText(args.getString(CAPTION));
		// Applies the saved flag without a fade; captionPanel was just assigned, so the panel is
		// updated.
		setCaptionVisible(args.getBoolean(CAPTION_SHOWN), false);
		return view;
	}

	/**
	 * Shows or hides the caption panel, fading it when animate is set.
	 */
	public void setCaptionVisible(boolean visible, boolean animate) {
		// Saved first, so the flag is kept even before onCreateView, while captionPanel is still
		// null.
		getArguments().putBoolean(CAPTION_SHOWN, visible);
		if (captionPanel != null) {
			if (animate) {
				AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
				fade.setDuration(300);
				captionPanel.startAnimation(fade);
			}
			captionPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
}
