/*
 * Runs under Robolectric with native graphics, so drawing the window yields real pixels. The
 * launcher activity is resolved through the package manager rather than named in the test, then
 * driven through setup. Robo.idleUntil is given a check that holds only once each index of the
 * photo-index array has a tile with a drawable. Only after that check are sizes printed and the
 * decor view captured.
 */
package com.elnorix.D3.HD.Wallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start here: launches the screen that the manifest marks MAIN/LAUNCHER, lets the
 * thumbnails load, prints the screen's title and its tiles, and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// launch is null when the manifest declares no launcher entry, so this line then throws
		// NullPointerException; asSubclass throws ClassCastException for a non-Activity class.
		Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
		String[] files = activity.getResources().getStringArray(R.array.Gallery83387_photo_index_files);
		Robo.idleUntil(() -> {
			for (int i = 0; i < files.length; i++) {
				if (Robo.tile(activity, i).getDrawable() == null) {
					return false;
				}
			}
			return true;
		});
		System.out.println(activity.getTitle());
		for (int i = 0; i < files.length; i++) {
			ImageView tile = Robo.tile(activity, i);
			System.out.println("tile " + i + ": " + files[i] + " " + tile.getWidth() + "x" + tile.getHeight()
					+ (tile.getDrawable() != null ? ", photo shown" : ", no photo"));
		}
		View window = activity.getWindow().getDecorView();
		// createBitmap throws IllegalArgumentException on a zero width or height, so the window
		// must already be laid out by setup.
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(shot));
		// The path is relative to the working directory; if target is missing, FileOutputStream
		// throws FileNotFoundException.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
