/*
 * Shows a swipeable pager of photos bundled as assets under one gallery folder, with titles and
 * captions read from three parallel string arrays, and lets the user toggle captions, share a
 * photo or set it as the wallpaper from the options and context menus. The pager adapter builds a
 * viewer fragment for each position and keeps weak references to them, so a caption toggle can
 * reach pages that are still alive. Setting the wallpaper first checks the storage write
 * permission. Once it is granted, the photo is either streamed straight to the wallpaper service,
 * or exported to the public pictures folder, resolved to a media-store entry and offered through a
 * chooser. A receiver registered in onCreate and unregistered in onDestroy shows a success toast
 * when a wallpaper change arrives while a direct set is pending.
 */
package com.elnorix.D3.HD.Wallpaper;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery83387_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
	private static AndromoActivity.NavigationHelper activityHelper = new AndromoActivity.NavigationHelper();

	/**
	 * Supplies one viewer fragment per photo file name, and only the files array sets the page
	 * count; the titles and captions arrays are read at the same position, so each must have at
	 * least as many entries as the files array.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Maps each page position to the fragment last instantiated there; weak references let
		 * destroyed pages be collected while the caption toggle in onOptionsItemSelected still
		 * reaches live ones.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<>();

		public PhotoPagerAdapter(FragmentManager manager) {
			super(manager);
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);

			// Clearing the reference on destroy makes the caption loop see null for this position
			// and skip it.
			WeakReference<Fragment> reference = this.fragmentCache.get(position);
			if (reference != null) {
				reference.clear();
			}
		}

		@Override
		public final int getCount() {
			return Gallery83387_Content.this.getResources().getStringArray(R.array.Gallery83387_photo_files).length;
		}

		@Override
		public final Fragment getItem(int position) {
			Resources resources = Gallery83387_Content.this.getResources();
			if (resources == null) {
				return null;
			}

			String[] fileNames = resources.getStringArray(R.array.Gallery83387_photo_files);
			String[] titles = resources.getStringArray(R.array.Gallery83387_photo_titles);
			String[] captions = resources.getStringArray(R.array.Gallery83387_photo_captions);
			if ((fileNames != null) && (titles != null) && (captions != null)) {
				// The path prefix matches getPhotoAssetPath; passing captionsShown at creation
				// makes pages built later start in the current caption state, and every page
				// shares the same image cache.
				return PhotoViewerFragment.newInstance("Gallery83387/gallery_0/" + fileNames[position], titles[position], captions[position], Gallery83387_Content.this.captionsShown, Gallery83387_Content.this.imageCache);
			}

			return null;
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			// The superclass may hand back an already existing fragment for this position; either
			// way, its reference replaces the old one in the cache.
			Object object = super.instantiateItem(container, position);
			if (object != null) {
				PhotoViewerFragment fragment = (PhotoViewerFragment) object;
				WeakReference<Fragment> reference = this.fragmentCache.get(position);
				if (reference != null) {
					reference.clear();
				}
				this.fragmentCache.put(position, new WeakReference<>(fragment));
			}
			return object;
		}
	}

	final class WallpaperSetReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (Gallery83387_Content.this.wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				Gallery83387_Content.this.wallpaperPending = false;
			}
		}
	}

	int pendingIndex = -1;
	PhotoPagerAdapter pagerAdapter;
	/**
	 * Set to 2 before each wallpaper permission request; onRequestPermissionsResult only acts on
	 * code 2.
	 */
	private int permissionRequestCode;
	PhotoViewPager photoPager;
	/**
	 * When true, onCreate opens the pager at the "index_position" extra of the launching intent.
	 */
	private boolean useIntentIndex = true;
	/**
	 * Gates the wallpaper menu entries and both set paths, and is passed as the setAsWallpaper
	 * flag to exportPhotoToGallery, so exports from here use the "wallpaper" base name.
	 */
	private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
	private boolean shareEnabled = true;
	/**
	 * While false, the captions menu item is removed and a fresh start hides captions.
	 */
	private boolean captionsEnabled = false;

	private final BroadcastReceiver wallpaperSetReceiver = new WallpaperSetReceiver();
	/**
	 * Raised only by the direct WallpaperManager path, so a wallpaper-changed broadcast shows the
	 * success toast only after a direct set, and only once, since the receiver clears it.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Only an initial value; onCreate overwrites it from saved state or from captionsEnabled.
	 */
	private boolean captionsShown = this.captionsEnabled;
	private ImageCache imageCache = null;

	/**
	 * Returns the asset-relative path of the photo at the index, or an empty string when the index
	 * is out of range or the entry is empty. For example, index 0 with the entry "a.jpg" gives
	 * "Gallery83387/gallery_0/a.jpg". Callers test for the empty result before opening any asset.
	 */
	private String getPhotoAssetPath(int currentIndex)
	{
		String photoAssetFilePath = "";
		Resources resources = getResources();
		String[] photoFiles = resources.getStringArray(R.array.Gallery83387_photo_files);

		// Detect whether currentIndex is valid.
		if ((currentIndex >= 0) && (currentIndex < photoFiles.length)) {
			// Retrieve the current photo file (at currentIndex).
			String photoFile = photoFiles[currentIndex];

			// Detect whether the current photo file exists.
			if (!"".equals(photoFile)) {
				// Form the photo asset file path of the current photo file (at currentIndex).
				photoAssetFilePath = "Gallery83387/gallery_0" + "/" + photoFile;
			}
		}
		return photoAssetFilePath;
	}

	/**
	 * Ignores out-of-range ids, which lets onPageScrolled pass position + 1 on the last page.
	 * instantiateItem returns the page's existing fragment or creates one, so this call also
	 * records it in fragmentCache.
	 */
	private void applyCaptionState(int id, boolean visible, boolean animate) {
		if ((id >= 0) && (id < this.pagerAdapter.getCount())) {
			PhotoViewerFragment fragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(photoPager, id);
			if (fragment != null) {
				fragment.setCaptionVisible(visible, animate);
			}
		}
	}

	/**
	 * Copies the asset stream in 8 KB chunks until read returns -1. Errors are printed and
	 * rethrown, so exportPhotoToGallery can delete the partial file. The finally block closes the
	 * input before the output.
	 */
	private static void copyAssetToFile(AssetFileDescriptor afd, File dstFile) throws IOException {
		InputStream fin = null;
		OutputStream fout = null;
		try {
			byte[] data = new byte[8192];
			fin = new BufferedInputStream(afd.createInputStream());
			fout = new BufferedOutputStream(new FileOutputStream(dstFile));
			int count;
			while ((count = fin.read(data)) != -1) {
				fout.write(data, 0, count);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (fin != null) {
					fin.close();
				}
				if (fout != null) {
					fout.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	// Checks storage permission before starting wallpaper action.
	private void checkStoragePermissionThenSet() {
		// The same code 2 is hard-coded in the direct request below and in
		// onRequestPermissionsResult, so all three have to agree.
		permissionRequestCode = 2;
		if (ContextCompat.checkSelfPermission(Gallery83387_Content.this,
										Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
				PackageManager.PERMISSION_GRANTED) {
			// After an earlier denial, a dialog explains the need first; only its OK button issues
			// the request, and Cancel leaves the wallpaper unset.
			if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery83387_Content.this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				showPermissionRationale(getString(R.string.file_save_permission_request),
						new DialogInterface.OnClickListener() {
							@Override
							public final void onClick(DialogInterface dialog, int which) {
								if (which == DialogInterface.BUTTON_POSITIVE) {
									ActivityCompat.requestPermissions(Gallery83387_Content.this,
											new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
											permissionRequestCode);
								}
							}
						});
			} else {
				ActivityCompat.requestPermissions(Gallery83387_Content.this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						2);
			}
		} else {
			// Permission is already held, so the page currently shown is set at once.
			setWallpaperAt(photoPager.getCurrentItem());
		}
	}

	private Uri exportPhotoToGallery(int currentIndex, boolean setAsWallpaper) {
		// Retrieve photo at this position as 'Uri'.
		String assetPath = getPhotoAssetPath(currentIndex);
		if (assetPath != "") {
			Uri photoUri = Uri.parse(assetPath);
			if (photoUri != null) {
				// Get photo file name and extension with period (".").
				String photoFileName = photoUri.getLastPathSegment();
				// The extension keeps its leading dot, so "a.jpg" gives ".jpg".
				String photoFileExt = photoFileName.substring(photoFileName.lastIndexOf("."));

				// Detect whether to set as the wallpaper from this photo.
				if (setAsWallpaper) {
					// Detect whether photo file name exists.
					if ((photoFileName == null) || "".equals(photoFileName)) {
						// Set photo file name to "wallpaper" and the extension to ".jpg".
						photoFileName = "wallpaper";
						photoFileExt = ".jpg";
					} else {
						// Get the extension and set file name to "wallpaper".
						photoFileExt = photoFileName.substring(photoFileName.lastIndexOf("."));
						// In wallpaper mode, the extension is kept but the base name becomes
						// "wallpaper", so uniqueFileUri turns successive exports into
						// wallpaper.jpg, wallpaper1.jpg and so on.
						photoFileName = "wallpaper";
					}
				} else {
					// Detect whether photo file name exists.
					if ((photoFileName == null) || "".equals(photoFileName)) {
						// Set photo file name to "image" and the extension to ".jpg".
						photoFileName = "image";
						photoFileExt = ".jpg";
					}
				}

				// Create the directory at v8+ or pre-v8.
				File photoFile;
				// Both branches point to the same app-named folder inside Pictures; the newer call
				// asks the system where its pictures directory is.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					photoFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "3D HD Wallpaper..");
				} else {
					photoFile = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "3D HD Wallpaper..");
				}

				// Detect whether directory to store photo does not exist.
				if (!photoFile.exists()) {
					// Create directory to store photo.
					photoFile.mkdirs();
				}

				String photoFileDirPath = photoFile.getAbsolutePath();
				if (photoFileDirPath != null) {
					photoFileDirPath = uniqueFileUri(photoFileDirPath, photoFileName, photoFileExt);
				}
				// Dispose of photo file.
				photoFile = null;

				// Detect whether the target file Uri is valid.
				Uri fileUri = null;
				if (photoFileDirPath != null) {
					// Set photo file Uri from parsed target Uri.
					fileUri = Uri.parse(photoFileDirPath);
					if (fileUri != null) {
						// Set photo file from the file Uri and path.
						photoFile = new File(fileUri.getPath());
					}
				}

				// Detect whether we have a valid photo and child photo file.
				if (photoFile != null) {
					try {
						// Attempt to copy photo from "assets" to the child photo file.
						AssetManager assets = getResources().getAssets();
						AssetFileDescriptor afd = assets.openFd(assetPath);
						// The scanner broadcast is reached only after a complete copy, so it is
						// never told about a partial file.
						copyAssetToFile(afd, photoFile);
						// Add photo to media gallery.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
					} catch (IOException e) {
						e.printStackTrace();
						// A failed copy leaves no file behind, so nothing partial is offered.
						photoFile.delete();
					}
				}

				// Exit 'exportPhotoToGallery' function.
				return fileUri;
			}
		}
		// Photo is null or invalid, so exit 'exportPhotoToGallery' function, returning null.
		return null;
	}

	// Looks up the media store entry for the file, inserting one if the file exists but has no entry.
	private static Uri findMediaUri(Context context, File file) {
		// Matches the absolute path against the DATA column and appends the first row's _ID to the
		// images content Uri, so an id of 42 gives a Uri ending in "/42".
		String path = file.getAbsolutePath();
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.MediaColumns._ID}, MediaStore.Images.ImageColumns.DATA + "=? ", new String[]{path}, null);
		try {
			if ((cursor != null) && (cursor.moveToFirst())) {
				int columnMediaId = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
				int mediaId = cursor.getInt(columnMediaId);
				return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(mediaId));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// The scanner broadcast sent by the export may not have indexed the file yet, so inserting
		// a row by path gives the chooser a content Uri right away.
		if (file.exists()) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.ImageColumns.DATA, path);
			return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
		return null;
	}

	private static String uniqueFileUri(String directory, String name, String ext) {
		String fullFileName = name + ext;
		File wallpaperFile = new File(directory, fullFileName);
		int counter = 0;
		while (wallpaperFile.exists()) {
			counter++;
			fullFileName = name + counter + ext;
			wallpaperFile = new File(directory, fullFileName);
		}
		return "file://" + directory + File.separator + fullFileName;
	}

	private void showPermissionRationale(String message, DialogInterface.OnClickListener listener) {
		// Both buttons share one listener, which tells them apart by the which argument.
		AlertDialog alertDialog = new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create();
		alertDialog.show();
	}

	/**
	 * Copies the asset into the app's private files directory, under a name made from the current
	 * time in milliseconds plus the original extension. It then exposes the copy through a content
	 * Uri from the package's ".provider" authority and grants read access, so the receiving app
	 * can open it. Any failure while copying or getting the Uri returns null, and callers then
	 * start nothing.
	 */
	private Intent buildShareIntent(int currentIndex) {
		if (shareEnabled) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/*");
			String assetPath = getPhotoAssetPath(currentIndex);
			if (assetPath != "") {
				String extension = assetPath.substring(assetPath.lastIndexOf("."));
				String shareFileName = System.currentTimeMillis() + extension;
				File shareFile = new File(getFilesDir(), shareFileName);
				try (InputStream iStream = getAssets().open(assetPath);
						FileOutputStream outputStream = new FileOutputStream(shareFile)) {
					byte[] buffer = new byte[1024];
					int length;
					// The copy stops when read returns no bytes or -1.
					while ((length = iStream.read(buffer, 0, 1024)) > 0) {
						outputStream.write(buffer, 0, length);
					}
					Uri imageUri = FileProviderWrapper.getUriForFile(this.getApplicationContext(), getPackageName() + ".provider", shareFile);
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.putExtra(Intent.EXTRA_STREAM, imageUri);
					return intent;
				} catch (Exception e) {
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * Wraps the share intent in a chooser titled from resources; a null base intent propagates as
	 * null.
	 */
	private Intent createShareChooser(int currentIndex) {
		if (shareEnabled) {
			Intent baseIntent = buildShareIntent(currentIndex);
			if (baseIntent != null) {
				return Intent.createChooser(baseIntent, getString(R.string.share_using));
			}
		}
		return null;
	}

	/**
	 * Below API 9, unless WallpaperHelper prefers the chooser, streams the asset directly to
	 * WallpaperManager and returns. Otherwise it goes through setAsWallpaperViaChooser.
	 */
	private void setWallpaperAt(int index) {
		if (wallpaperEnabled) {
			if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && (!WallpaperHelper.prefersChooser())) {
				String assetPath = getPhotoAssetPath(index);
				if (assetPath != "") {
					try {
						// Raised before setStream so that the wallpaper-changed broadcast that
						// follows shows the toast; it is lowered again on failure so that a later
						// unrelated change shows none.
						wallpaperPending = true;
						Resources resources = getResources();
						AssetManager assetManager = resources.getAssets();
						InputStream ims = assetManager.open(assetPath);
						WallpaperManager manager = WallpaperManager.getInstance(this);
						manager.setStream(ims);
						ims.close();
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
				return;
			}

			setAsWallpaperViaChooser(index);
		}
	}

	/**
	 * Exports the photo, resolves it to a media-store content Uri and offers an ACTION_ATTACH_DATA
	 * chooser, so the user picks the app that applies it. If no activity can handle the chooser,
	 * WallpaperHelper's fallback is shown when one exists; otherwise the asset is streamed
	 * directly, as in setWallpaperAt.
	 */
	private void setAsWallpaperViaChooser(int currentIndex) {
		if (wallpaperEnabled) {
			String assetPath = getPhotoAssetPath(currentIndex);
			if (assetPath != "") {
				Uri wallpaperFileUri = exportPhotoToGallery(currentIndex, wallpaperEnabled);
				Uri wallpaperUri = findMediaUri(this, new File(wallpaperFileUri.getPath()));
				if (wallpaperUri != null) {
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(wallpaperUri, "image/*");
					intent.putExtra("mimeType", "image/*");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivityTitleForAnalytics();
					try {
						startActivity(chooserIntent);
					} catch (ActivityNotFoundException e) {
						if (WallpaperHelper.hasFallback()) {
							WallpaperHelper.showFallback(this);
						} else {
							try {
								if (assetPath != "") {
									try {
										wallpaperPending = true;
										Resources resources = getResources();
										AssetManager assetManager = resources.getAssets();
										InputStream ims = assetManager.open(assetPath);
										WallpaperManager manager = WallpaperManager.getInstance(this);
										manager.setStream(ims);
										ims.close();
										getActivityTitleForAnalytics();
									} catch (IOException ioe) {
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							} catch (NullPointerException npe) {
							}
						}
					}
				}
			}
		}
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// While scrolling, the page leaving and the page arriving both get the current caption
		// state without animation; position + 1 past the end is ignored by applyCaptionState.
		applyCaptionState(position, this.captionsShown, false);
		applyCaptionState(position + 1, this.captionsShown, false);
	}

	@Override
	public final void onPageSelected(int position) {
		this.photoPager.activePhotoView = null;
		applyCaptionState(position, this.captionsShown, false);
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery83387_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	@Override
	protected int getDetailOverridesResId() {
		int resId = super.getDetailOverridesResId();
		// Maps the two unpinned detail styles to their pinned counterparts; any other style passes
		// through unchanged.
		if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
			resId = R.style.DetailOverrides_PinnedNoImage;
		}
		return resId;
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		Resources resources = getResources();
		return resources.getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected boolean isParentReachable() {
		return activityHelper.isParentReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int currentIndex = photoPager.getCurrentItem();
		// Group ids match those given in onCreateContextMenu: 1 is wallpaper and 3 is share, while
		// group 2 is consumed without action.
		if (currentIndex != -1) {
			switch (item.getGroupId()) {
				case 1:
					if (wallpaperEnabled) {
						checkStoragePermissionThenSet();
					}
					return true;
				case 2:
					return true;
				case 3:
					if (shareEnabled) {
						Intent intent = createShareChooser(currentIndex);
						if (intent != null) {
							startActivity(intent);
						}
					}
					return true;
			}
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Gallery83387_activity_title);
		boolean show;
		if (savedInstanceState != null) {
			// A restored state defaults to captions shown if the key is missing, while a fresh
			// start follows captionsEnabled.
			show = savedInstanceState.getBoolean("CaptionState", true);
		} else {
			show = captionsEnabled;
		}
		this.captionsShown = show;
		imageCache = ImageCache.getInstance(this);
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// The receiver reacts only while wallpaperPending is true; this registration is paired
		// with unregisterReceiver in onDestroy.
		registerReceiver(this.wallpaperSetReceiver, filter);
		this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		this.photoPager = findViewById(R.id.pager);
		// Converts a 16 dp page gap to pixels, so a display density of 2.0 gives 32.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		this.photoPager.setPageMargin(padding);

		// The adapter is set before setCurrentItem below, so the intent index selects an existing
		// page.
		this.photoPager.setAdapter(this.pagerAdapter);
		this.photoPager.setOnPageChangeListener(this);
		int index = -1;
		if (useIntentIndex) {
			Bundle b = getIntent().getExtras();
			if (b != null) {
				index = b.getInt("index_position", -1);
			}
			if (index != -1) {
				photoPager.setCurrentItem(index, false);
			}
		}
		ContentAdHelper.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.Position.CONTENT);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperEnabled) {
			// These group ids are the ones onContextItemSelected switches on.
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
		if (menu != null) {
			// Removes the captions and wallpaper items when their features are off, then adds
			// share in code as an always-visible action with an icon.
			if (!captionsEnabled) {
				menu.removeItem(R.id.captions);
			}
			if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		if (shareEnabled) {
			MenuItem shareMenuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if (shareMenuItem != null) {
				shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		ContentAdHelper.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.Position.CONTENT);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperSetReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.captions:
				// Flips the state and animates it on the current page, then updates every other
				// live cached page without animation; pages not yet built pick up the new state in
				// getItem.
				this.captionsShown = !this.captionsShown;
				int currentIndex = this.photoPager.getCurrentItem();
				applyCaptionState(currentIndex, this.captionsShown, true);

				for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
					Fragment cachedFragment = null;
					WeakReference<Fragment> reference = this.pagerAdapter.fragmentCache.get(i);
					if (reference != null) {
						cachedFragment = reference.get();
					}
					PhotoViewerFragment fragment = (PhotoViewerFragment) cachedFragment;
					if ((i != currentIndex) && (fragment != null)) {
						fragment.setCaptionVisible(this.captionsShown, false);
					}
				}
				return true;
			case R.id.set_as_wallpaper:
				checkStoragePermissionThenSet();
				return true;
			case R.id.share:
				Intent shareIntent = createShareChooser(photoPager.getCurrentItem());
				if (shareIntent != null) {
					startActivity(shareIntent);
				}
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 2:
				// Only a grant continues to set the wallpaper for the page currently shown; a
				// denial does nothing.
				if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
					setWallpaperAt(photoPager.getCurrentItem());
				}
				return;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		if (state != null) {
			// Uses the same key and default as onCreate, so both restore paths agree.
			this.captionsShown = state.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(state);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			// Stored under the key read by onCreate and onRestoreInstanceState.
			outState.putBoolean("CaptionState", this.captionsShown);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}
}
