/*
 * Stand-in for the support library's ActivityCompat (the served r7 is older than these calls):
 * the two permission calls the app makes, handed on to the framework's Activity.
 */
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {
	/**
	 * Skips the library's SDK check.
	 */
	public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
		activity.requestPermissions(permissions, requestCode);
	}

	public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
		return activity.shouldShowRequestPermissionRationale(permission);
	}
}
