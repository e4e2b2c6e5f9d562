/*
 * Robolectric tests of the photo pager screen Gallery83387_Content, each opened with an
 * index_position extra. They check the page the pager starts on and each page's text and photo,
 * and the options menu. They cover setting a wallpaper with and without the storage permission,
 * sharing a copy through the file provider, and the long-press menu. They also cover caption
 * toggling across recreation, Up navigation to the grid, and the direct wallpaper set when no app
 * answers the chooser. Robo holds the shared assertions.
 */
package com.elnorix.D3.HD.Wallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContentTest {
	/**
	 * The one runtime permission that the wallpaper flow requests.
	 */
	private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

	/**
	 * setup() creates, starts, resumes and shows the activity, so the pager's pages exist before a
	 * test reads them.
	 */
	private static ActivityController<Gallery83387_Content> open(int index) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery83387_Content.class).putExtra("index_position", index);
		return Robolectric.buildActivity(Gallery83387_Content.class, intent).setup();
	}

	private static View page(Gallery83387_Content activity, int position) {
		// Reads the page's view through the adapter's fragmentCache, so the test fails if the
		// pager has not built that position.
		return activity.pagerAdapter.fragmentCache.get(position).get().getView();
	}

	private static void grant() {
		// Granted to the application before the activity opens, so the wallpaper flow copies
		// straight away instead of asking.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
	}

	private static void select(Gallery83387_Content activity, int itemId) {
		// Passes whatever the real options menu returns for the id, so an item absent from the
		// menu fails the test.
		activity.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().findItem(itemId));
	}

	@Test
	public void pagerOpensAtTheIndexAndShowsEachPhotoWithTitleAndCaption() throws Exception {
		// Index 2 of the 4 photos: the pager must open on that page, not on page 0.
		Gallery83387_Content activity = open(2).get();
		assertEquals(4, activity.pagerAdapter.getCount());
		assertEquals(2, activity.photoPager.getCurrentItem());
		View page = page(activity, 2);
		assertEquals("Blue", ((TextView) page.findViewById(R.id.title)).getText().toString());
		assertEquals("A blue placeholder photo", ((TextView) page.findViewById(R.id.caption)).getText().toString());
		// The photo arrives from a Glide load, so the test waits until the drawable is set.
		Robo.idleUntil(() -> ((ImageView) page.findViewById(R.id.photo)).getDrawable() != null);

		// Marks page 2 as active, then checks that moving to page 3 clears the reference.
		activity.photoPager.activePhotoView = page;
		activity.photoPager.setCurrentItem(3);
		assertNull(activity.photoPager.activePhotoView);
		assertEquals("Orange", ((TextView) page(activity, 3).findViewById(R.id.title)).getText().toString());
		// With no index_position extra the pager starts at page 0.
		assertEquals(0, Robolectric.buildActivity(Gallery83387_Content.class).setup().get().photoPager.getCurrentItem());
	}

	@Test
	public void optionsMenuOffersWallpaperAndShareWithoutCaptions() {
		Menu menu = shadowOf(open(0).get()).getOptionsMenu();
		assertNotNull(menu.findItem(R.id.set_as_wallpaper));
		assertNotNull(menu.findItem(R.id.share).getIcon());
		// The menu has no captions item, which is why the caption test sends a RoboMenuItem
		// straight to the handler.
		assertNull(menu.findItem(R.id.captions));
	}

	@Test
	public void setAsWallpaperCopiesTheCurrentPhotoAndOffersIt() throws Exception {
		grant();
		Gallery83387_Content activity = open(1).get();
		select(activity, R.id.set_as_wallpaper);
		// The first copy in a fresh test is named wallpaper.jpg.
		Robo.assertSetAsChooser(activity, 1, "wallpaper.jpg");
	}

	@Test
	public void withoutPermissionWallpaperWaitsForTheGrantOrTheRationale() throws Exception {
		// With no grant, choosing the item requests the permission instead of copying.
		Gallery83387_Content activity = open(3).get();
		select(activity, R.id.set_as_wallpaper);
		Robo.assertWaitsForGrant(activity, 3);

		// When a rationale is due, a dialog comes before any request; its OK button then starts
		// the permission request activity.
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
		activity = open(0).get();
		select(activity, R.id.set_as_wallpaper);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.file_save_permission_request), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void shareOffersACopyThroughTheFileProvider() throws Exception {
		Gallery83387_Content activity = open(2).get();
		select(activity, R.id.share);
		Intent send = Robo.assertShareChooser(activity, 2);
		assertEquals("image/*", send.getType());
		assertEquals("com.elnorix.D3.HD.Wallpaper.provider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
		assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
	}

	@Test
	public void longPressOnThePhotoOffersWallpaperAndShare() throws Exception {
		grant();
		Gallery83387_Content activity = open(1).get();
		View photo = page(activity, 1).findViewById(R.id.photo);
		// PhotoViewerFragment registered the photo for a context menu, so a long press opens it.
		AlertDialog menu = Robo.longPress(photo);
		assertEquals(activity.getString(R.string.photo_context_menu_title), shadowOf(menu).getTitle().toString());
		// Item 0 sets the wallpaper and item 1 shares.
		shadowOf(menu).clickOnItem(0);
		Robo.assertSetAsChooser(activity, 1, "wallpaper.jpg");
		// The second item needs a fresh long press.
		shadowOf(Robo.longPress(photo)).clickOnItem(1);
		Robo.assertShareChooser(activity, 1);
	}

	@Test
	public void captionsToggleOnCachedPagesAndSurviveRecreation() {
		ActivityController<Gallery83387_Content> controller = open(1);
		// Recreated with the saved state hidden (a missing state would show them).
		Gallery83387_Content activity = controller.recreate().get();
		// Captions start hidden here, the state saved before recreation.
		assertEquals(View.GONE, page(activity, 1).findViewById(R.id.caption).getVisibility());
		// The options menu has no captions item, so a RoboMenuItem carries the id straight to the
		// handler.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
		assertEquals(View.VISIBLE, page(activity, 1).findViewById(R.id.caption).getVisibility());
		// Page 2 is already built off screen next to page 1, and it follows the toggle too.
		assertEquals(View.VISIBLE, page(activity, 2).findViewById(R.id.caption).getVisibility());
		activity = controller.recreate().get();
		// Runs the work posted on the main looper before the restored page is read.
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, page(activity, 1).findViewById(R.id.caption).getVisibility());
		// Page 3 is built only now, and it still starts with captions shown.
		activity.photoPager.setCurrentItem(3);
		assertEquals(View.VISIBLE, page(activity, 3).findViewById(R.id.caption).getVisibility());
	}

	@Test
	public void upReturnsToTheGridWhichHasNoUp() {
		Gallery83387_Content activity = open(0).get();
		// The content screen is a detail screen and applies the pinned override, not the unpinned
		// default of AndromoActivity.
		assertEquals(R.style.DetailOverrides_PinnedNoImage, activity.getDetailOverridesResId());
		assertTrue((activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		Gallery83387 grid = Robolectric.buildActivity(Gallery83387.class).setup().get();
		// The grid lists no parent other than itself, so AndromoActivity gives it no Up arrow.
		assertFalse((grid.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		// Up runs AndromoActivity.onOptionsItemSelected: it starts the first parent class with
		// CLEAR_TOP, then finishes this screen.
		activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		Intent up = shadowOf(activity).getNextStartedActivity();
		assertEquals(Gallery83387.class.getName(), up.getComponent().getClassName());
		assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void withNoAppForTheChooserTheWallpaperIsSetDirectlyAndToastedOnce() throws Exception {
		grant();
		// checkActivities makes startActivity fail when no activity resolves the intent, so the
		// chooser cannot open and the wallpaper is set directly.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Gallery83387_Content activity = open(2).get();
		select(activity, R.id.set_as_wallpaper);
		// The wallpaper set received exactly the bytes of asset 2.
		assertArrayEquals(Robo.asset(activity, 2), WallpaperManagerStandIn.wallpaper);
		ShadowLooper.idleMainLooper();
		// One toast only, reporting success.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
	}
}
