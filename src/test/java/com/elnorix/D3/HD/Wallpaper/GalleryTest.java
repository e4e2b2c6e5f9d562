/*
 * Robolectric tests of the grid screen Gallery83387. They check one tile per photo, and thumbnails
 * loaded through Glide into spaced columns. They also check tapping into the pager, the wallpaper
 * and share items of the long-press menu, and the storage permission flow with its rationale
 * dialog. The last test covers the direct wallpaper set when no app answers the chooser. setUp
 * builds a fresh, visible grid before each test.
 */
package com.elnorix.D3.HD.Wallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
	private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	private Gallery83387 activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Gallery83387.class).setup().get();
	}

	private void grant() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
	}

	private void clickContextItem(int tile, int item) {
		shadowOf(Robo.longPress(Robo.tileView(activity, tile))).clickOnItem(item);
	}

	@Test
	public void launcherScreenOpensWithOneTilePerPhoto() {
		Context app = RuntimeEnvironment.getApplication();
		// The package's launcher intent must name the grid screen.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(Gallery83387.class.getName(), launch.getComponent().getClassName());
		Gallery83387 launched = Robolectric.buildActivity(Gallery83387.class, launch).setup().get();
		RecyclerView recycler = (RecyclerView) launched.findViewById(R.id.recycler);
		// The expected count comes from the photo index array, so the test follows the photo list.
		int photos = app.getResources().getStringArray(R.array.Gallery83387_photo_index_files).length;
		assertEquals(photos, recycler.getAdapter().getItemCount());
		// Every tile is laid out, which holds only while all of them fit on the test screen.
		assertEquals(photos, recycler.getChildCount());
	}

	@Test
	public void thumbnailsLoadThroughGlideAtFullColourAndSpaced() throws Exception {
		RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
		// 320 px wide and 470 high: columns of min(106, 156) px, 320 / 106 rounded up to 4.
		assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
		// The gap between tiles 0 and 1 is the full spacing, made of the half that
		// SpacingDecoration adds on each side.
		assertEquals(4, Robo.tileView(activity, 1).getLeft() - Robo.tileView(activity, 0).getRight());
		// Tile 3's thumbnail comes from a Glide load, so the test waits for it.
		Robo.idleUntil(() -> Robo.tile(activity, 3).getDrawable() != null);
		ImageView tile = Robo.tile(activity, 3);
		// Full colour means ARGB_8888, not a reduced config.
		assertEquals(Bitmap.Config.ARGB_8888, ((BitmapDrawable) tile.getDrawable()).getBitmap().getConfig());

		// A load that arrives after the view was bound to another photo leaves the view alone.
		Drawable shown = tile.getDrawable();
		// The tag now names another photo, so the callback's path no longer matches and the 1x1
		// bitmap is not set.
		tile.setTag("Gallery83387/gallery_0/other.jpg");
		new ImageLoadCallback(tile, "Gallery83387/gallery_0/photo_04.jpg").imageLoaded(new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
		assertSame(shown, tile.getDrawable());
	}

	@Test
	public void tappingTileOpensThatPhotoInThePager() {
		Robo.tileView(activity, 2).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Gallery83387_Content.class.getName(), intent.getComponent().getClassName());
		// The tile's position travels as index_position; the -1 default would expose a missing
		// extra.
		assertEquals(2, intent.getIntExtra("index_position", -1));
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// Builds the pager from the very intent the grid started, to show that the index reaches
		// it.
		Gallery83387_Content content = Robolectric.buildActivity(Gallery83387_Content.class, intent).setup().get();
		assertEquals(2, content.photoPager.getCurrentItem());
	}

	@Test
	public void longPressOffersWallpaperAndShareForThatTile() {
		AlertDialog menu = Robo.longPress(Robo.tileView(activity, 2));
		assertEquals(activity.getString(R.string.photo_context_menu_title), shadowOf(menu).getTitle().toString());
		MenuItem wallpaper = (MenuItem) menu.getListView().getAdapter().getItem(0);
		MenuItem share = (MenuItem) menu.getListView().getAdapter().getItem(1);
		// The group id tells the actions apart, 1 for wallpaper and 3 for share, and the item id
		// is the tile's position, 2 here.
		assertEquals(1, wallpaper.getGroupId());
		assertEquals(2, wallpaper.getItemId());
		assertEquals(3, share.getGroupId());
		assertEquals(2, share.getItemId());
	}

	@Test
	public void setAsWallpaperCopiesThePhotoAndOffersIt() throws Exception {
		grant();
		// Item 0 of tile 1's menu sets it as the wallpaper.
		clickContextItem(1, 0);
		Robo.assertSetAsChooser(activity, 1, "wallpaper.jpg");
		clickContextItem(1, 0);
		// A second copy does not overwrite the first; it is named wallpaper1.jpg.
		Robo.assertSetAsChooser(activity, 1, "wallpaper1.jpg");
	}

	@Test
	public void withoutPermissionWallpaperWaitsForTheGrant() throws Exception {
		clickContextItem(3, 0);
		Robo.assertWaitsForGrant(activity, 3);
	}

	@Test
	public void rationaleDialogRequestsThePermissionOnOkOnly() {
		// With a rationale due, a dialog appears before any permission request.
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
		clickContextItem(0, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.file_save_permission_request), shadowOf(dialog).getMessage().toString());
		// Cancel closes the dialog without requesting anything.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(activity).getLastRequestedPermission());
		clickContextItem(0, 0);
		// OK requests the permission with code 2.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
	}

	@Test
	public void shareOffersThePhotoThroughTheAssetProvider() throws Exception {
		clickContextItem(3, 1);
		Intent send = Robo.assertShareChooser(activity, 3);
		// The grid shares the asset itself through FileAssetProvider, typed from the extension;
		// tile 3 maps to photo_04.jpg.
		assertEquals("image/jpeg", send.getType());
		assertEquals(Uri.parse("content://com.elnorix.D3.HD.Wallpaper.provider.FileAssetProvider/Gallery83387/gallery_0/photo_04.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void withNoAppForTheChooserTheWallpaperIsSetDirectlyAndToastedOnce() throws Exception {
		grant();
		// No activity resolves the chooser, so the flow falls back to setting the wallpaper
		// itself.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		clickContextItem(2, 0);
		assertArrayEquals(Robo.asset(activity, 2), WallpaperManagerStandIn.wallpaper);
		ShadowLooper.idleMainLooper();
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
		// A later wallpaper-changed broadcast adds no second toast, so success is reported just
		// once.
		activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		ShadowLooper.idleMainLooper();
		assertEquals(1, ShadowToast.shownToastCount());
	}
}
