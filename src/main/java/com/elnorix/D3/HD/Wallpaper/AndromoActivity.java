package com.elnorix.D3.HD.Wallpaper;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: applies the detail theme overrides, sets the content view and
 * shows the action bar's Up arrow when a parent screen can be reached.
 */
public abstract class AndromoActivity extends FragmentActivity {

	/**
	 * Up is offered only when a parent other than this screen itself is listed.
	 */
	public static class NavigationHelper {
		/**
		 * True when the activity's parent class list names a screen other than the activity itself.
		 */
		public boolean isParentReachable(AndromoActivity activity, String navigationStyle) {
			// The navigationStyle argument is ignored. An empty array, or one holding only this
			// class's name, gives false.
			for (String className : activity.getParentClassNamesArray()) {
				if (!className.equals(activity.getClass().getName())) {
					return true;
				}
			}
			return false;
		}
	}

	protected abstract String getActivityTitleForAnalytics();

	protected abstract String getActivityTypeForAnalytics();

	protected abstract boolean getHandleCustomWindowColor();

	public abstract String[] getParentClassNamesArray();

	protected abstract boolean isDetailActivity();

	protected abstract boolean isParentReachable();

	protected abstract boolean isToolbarEnabled();

	protected abstract void setContentView();

	protected int getDetailOverridesResId() {
		// This app has no header image.
		return R.style.DetailOverrides_UnpinnedNoImage;
	}

	/**
	 * Called by ContentAdHelper once an interstitial has been handled.
	 */
	public void onDelayedAdLoad() {
	}

	protected void setToolbarTitle(int resId) {
		setTitle(resId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The overrides go onto the theme before the content view is inflated, so its views read
		// the overridden attributes.
		if (isDetailActivity()) {
			getTheme().applyStyle(getDetailOverridesResId(), true);
		}
		super.onCreate(savedInstanceState);
		setContentView();
		if (isParentReachable() && getActionBar() != null) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Up goes to the first listed parent, so the array must hold at least one name
			// whenever Up can be pressed.
			Intent intent = new Intent().setClassName(this, getParentClassNamesArray()[0]);
			// CLEAR_TOP returns to an existing parent instead of stacking a new one, and finish
			// drops this screen.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
