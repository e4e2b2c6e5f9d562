/*
 * Helpers that the screen tests share. They wait on Glide loads by pumping the main looper, find
 * grid tiles, open context menus and read photo bytes from assets. They also hold the assertions
 * for the set-as chooser, the permission wait and the share chooser. A photo position maps through
 * Gallery83387_photo_files to an asset under Gallery83387/gallery_0, and copies are checked in a
 * folder of the public Pictures directory.
 */
package com.elnorix.D3.HD.Wallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: waiting for Glide, the context menu, and the results that both screens share.
 */
final class Robo {
	static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		// Up to 500 rounds of idling the main looper and sleeping 10 ms, about 5 seconds, so
		// results posted by background loads get delivered.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		// Checked once more, so a condition met on the last round still passes.
		if (!condition.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}

	static ImageView tile(Activity activity, int position) {
		return (ImageView) tileView(activity, position).findViewById(R.id.thumbnail);
	}

	static View tileView(Activity activity, int position) {
		RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
		// Works only for positions already laid out; for others findViewHolderForAdapterPosition
		// returns null.
		return recycler.findViewHolderForAdapterPosition(position).itemView;
	}

	/** Long-presses the view and returns the context menu's dialog. */
	static AlertDialog longPress(View view) {
		// Fails unless something consumed the long click, such as a registered context menu.
		assertTrue(view.performLongClick());
		// Idles so the menu dialog is shown before it is fetched.
		ShadowLooper.idleMainLooper();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static byte[] asset(Context context, int photo) throws IOException {
		String name = context.getResources().getStringArray(R.array.Gallery83387_photo_files)[photo];
		try (InputStream in = context.getAssets().open("Gallery83387/gallery_0/" + name)) {
			return in.readAllBytes();
		}
	}

	static File pictures(String name) {
		return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "3D HD Wallpaper.."), name);
	}

	/** Photo was copied to Pictures as fileName, recorded in MediaStore, and offered to "Set as". */
	static void assertSetAsChooser(Activity activity, int photo, String fileName) throws IOException {
		assertArrayEquals(asset(activity, photo), Files.readAllBytes(pictures(fileName).toPath()));
		List<ShadowContentResolver.InsertStatement> inserts = shadowOf(activity.getContentResolver()).getInsertStatements();
		// The last insert belongs to this copy, since earlier copies in the same test were
		// inserted first.
		ShadowContentResolver.InsertStatement row = inserts.get(inserts.size() - 1);
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getUri());
		assertEquals(pictures(fileName).getAbsolutePath(), row.getContentValues().getAsString("_data"));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(activity.getString(R.string.set_as_chooser_title), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
		assertEquals("image/*", setAs.getType());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString(), setAs.getData().toString().replaceAll("/\\d+$", ""));
		int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
		// Both grants must be set, whatever other flags the intent carries.
		assertEquals(grants, setAs.getFlags() & grants);
	}

	/** Storage was requested with code 2; a denial or an empty result sets nothing, a grant sets the photo. */
	static void assertWaitsForGrant(Activity activity, int photo) throws IOException {
		assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
		// The request appears as a started permission activity.
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
		String[] write = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
		// Neither a denial nor an empty result, as from an interrupted request, starts anything.
		activity.onRequestPermissionsResult(2, write, new int[]{PackageManager.PERMISSION_DENIED});
		activity.onRequestPermissionsResult(2, write, new int[0]);
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Only a grant continues to the copy, named wallpaper.jpg as the first in the test.
		activity.onRequestPermissionsResult(2, write, new int[]{PackageManager.PERMISSION_GRANTED});
		assertSetAsChooser(activity, photo, "wallpaper.jpg");
	}

	/** The share chooser's stream opens to the photo's bytes through the app's ContentResolver. */
	static Intent assertShareChooser(Activity activity, int photo) throws IOException {
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(activity.getString(R.string.share_using), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// Opening the stream goes through the content provider, so this checks that the Uri
		// resolves and serves the photo's exact bytes.
		try (InputStream in = activity.getContentResolver().openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM))) {
			assertArrayEquals(asset(activity, photo), in.readAllBytes());
		}
		return send;
	}
}
