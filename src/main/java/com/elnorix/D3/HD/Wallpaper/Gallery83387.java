/*
 * Shows a grid of bundled asset photos and lets the user open one, set it as wallpaper, or share
 * it. Tapping a tile sends its adapter position from PhotoAdapter's view holder to onItemSelected,
 * which starts the detail activity with that position. A long press builds a context menu whose
 * item id is the position and whose group id is the action (1 wallpaper, 3 share), and
 * onContextItemSelected dispatches on those two values. Setting a wallpaper first needs the
 * external storage write permission, and pendingPosition carries the chosen photo across the
 * permission request to onRequestPermissionsResult. The wallpaper path either streams the asset
 * straight into WallpaperManager or copies it to public Pictures, registers it in MediaStore and
 * offers an ATTACH_DATA chooser; wallpaperPending lets the registered receiver toast only after a
 * direct set.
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
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery83387 extends AndromoActivity implements OnItemSelectedListener {

    // startup config flags
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private static boolean shareEnabled = true;

    /**
     * One helper shared by every instance, used only by isParentReachable.
     */
    private static AndromoActivity.NavigationHelper parentLinker = new AndromoActivity.NavigationHelper();

    /**
     * Created in onCreate only when the layout contains the recycler view, so it can stay null.
     */
    PhotoAdapter adapter;
    protected RecyclerView recyclerView;

    /**
     * -1 means not yet set; onCreate fills it from LayoutModeHelper.getIndex.
     */
    int index = -1;
    private int cachedIndex = -1;

    /* recycler view */
    protected RecyclerView.LayoutManager layoutManager;

    // request code used when asking for the storage permission
    int permissionRequestCode;
    // photo position waiting for the storage permission
    private int pendingPosition;

    /**
     * Inner, not static, so it can read and clear the activity's wallpaperPending flag. It toasts
     * for the first wallpaper change after a direct set by this activity, then clears the flag so
     * later changes made elsewhere stay silent.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // The current system wallpaper has changed.
            if (wallpaperPending) {
                // if wallpaperPending was true during a wallpaper image change,
                // then this change event was initiated by us, so we toast affirmatively
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * The same instance must be passed to registerReceiver in onCreate and unregisterReceiver in
     * onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * True from just before a direct setStream call until the next wallpaper-changed broadcast
     * arrives, or until the set fails with an IOException.
     */
    private boolean wallpaperPending = false;

    /**
     * Side length in pixels of each square tile, computed in onCreate and handed to the adapter.
     */
    private int columnWidth = 0;

    private int spanCount = 0;

    /**
     * 0 selects a list, 1 a grid with spacing; any other value falls back to a list.
     */
    private int layoutStyle = 1;

    /**
     * Finds the MediaStore row whose DATA column equals the file's absolute path and returns its
     * content Uri, e.g. id 42 gives EXTERNAL_CONTENT_URI/42. With no row but an existing file it
     * inserts a row holding only the path and returns the Uri from insert; otherwise it returns
     * null.
     */
    private static Uri getMediaUri(final Context ctx, final File file) {
        final String path = file.getAbsolutePath();
        final Cursor c = ctx.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{BaseColumns._ID},
                MediaStore.Images.ImageColumns.DATA + "=? ",
                new String[]{path}, null
        );
        try {
            if (c != null && c.moveToFirst()) {
                final int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else if (file.exists()) {
                final ContentValues values = new ContentValues();
                values.put(MediaStore.Images.ImageColumns.DATA, path);
                return ctx.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        } finally {
            // Runs on every return path above, so the cursor is closed whether a row was found,
            // inserted or neither.
            if (c != null) c.close();
        }
    }

    private static String buildUniqueFilePath(final String dir, final String fileName, final String fileExt) {
        int i = 0;
        String fileNameAttempt = fileName + fileExt;
        File newFile = new File(dir, fileNameAttempt);
        while (newFile.exists()) {
            i++;
            fileNameAttempt = fileName + i + fileExt;
            newFile = new File(dir, fileNameAttempt);
        }
        return "file://" + dir + File.separator + fileNameAttempt;
    }

    /**
     * Copies the asset in 8 KiB chunks; an IOException is printed and rethrown so the caller can
     * clean up.
     */
    private static void copyAssetFile(final AssetFileDescriptor srcFile, final File destFile) throws IOException {
        InputStream assetContentInputStream = null;
        OutputStream destinationContentOutputStream = null;
        try {
            final byte[] buffer = new byte[8 * 1024];
            int nBytesRead;
            assetContentInputStream = new BufferedInputStream(srcFile.createInputStream());
            destinationContentOutputStream = new BufferedOutputStream(new FileOutputStream(destFile));
            // read returns -1 at end of stream; writing only nBytesRead bytes keeps a short final
            // chunk from adding stale buffer bytes.
            while ((nBytesRead = assetContentInputStream.read(buffer)) != -1) {
                destinationContentOutputStream.write(buffer, 0, nBytesRead);
            }
        } catch (IOException x) {
            x.printStackTrace();
            throw x;
        } finally {
            try {
                if (assetContentInputStream != null) assetContentInputStream.close();
                // Closing the buffered output stream flushes its last buffered bytes, so the file
                // is complete only after this close.
                if (destinationContentOutputStream != null) destinationContentOutputStream.close();
            } catch (IOException x) {
                x.printStackTrace();
                throw x;
            }
        }
    }

    /**
     * Copies the current wallpaper image to the Pictures directory for use
     * by the external Set Wallpaper Intent.
     *
     * @return the Uri (file://...) pointing to the new image.
     */
    private Uri copyAssetToPictures(final int photoIndex, final boolean isWallpaper) {
        Uri newFileUri = null;
        // Empty when the photo array entry at this index is blank, in which case nothing is copied
        // and null is returned.
        final String filePath = getPhotoPath(photoIndex);
        File dest = null;
        if (filePath != "") {
            final Uri imageUri = Uri.parse(filePath);
            if (imageUri != null) {
                final String originalFilename = imageUri.getLastPathSegment();
                // Takes the extension with its dot from the last '.', e.g. "sea.png" gives ".png".
                String assetFileExt = originalFilename.substring(originalFilename.lastIndexOf("."));
                String destFileName;
                if (isWallpaper) {
                    if (originalFilename != null && !("".equals(originalFilename))) {
                        assetFileExt = originalFilename.substring(originalFilename.lastIndexOf("."));
                    } else {
                        assetFileExt = ".jpg";
                    }
                    // Wallpaper copies share the base name "wallpaper", e.g. "sea.png" becomes
                    // wallpaper.png, then wallpaper1.png on the next set.
                    destFileName = "wallpaper";
                } else {
                    if (originalFilename == null || "".equals(originalFilename)) {
                        destFileName = "image";
                        assetFileExt = ".jpg";
                    } else {
                        destFileName = originalFilename;
                    }

                }
                File destDir = null;
                // getExternalStoragePublicDirectory exists from API 8; older platforms build the
                // Pictures path under the storage root by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    destDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "3D HD Wallpaper..");
                } else {
                    destDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "3D HD Wallpaper..");
                }

                if (!destDir.exists()) {
                    // mkdirs also creates missing parent folders; its result is not checked.
                    destDir.mkdirs();
                }
                String destFilePath = destDir.getAbsolutePath();
                if (destFilePath != null) {
                    destFilePath = buildUniqueFilePath(destFilePath, destFileName, assetFileExt);
                }
                if (destFilePath != null) {
                    newFileUri = Uri.parse(destFilePath);
                    if (newFileUri != null) {
                        dest = new File(newFileUri.getPath());
                    }
                }
                if (dest != null) {
                    try {
                        // The same asset-relative path from getPhotoPath is opened from the APK's
                        // assets.
                        AssetFileDescriptor src = getResources().getAssets().openFd(filePath);
                        copyAssetFile(src, dest);
                        // Asks the media scanner to index the new file so other apps can find it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newFileUri));
                    } catch (IOException x) {
                        x.printStackTrace();
                        // A failed copy leaves no file behind, so nothing partial is offered.
                        dest.delete();
                    }
                }
            }
        }
        // newFileUri is set as soon as the destination path is built, before the copy runs.
        return newFileUri;
    }

    private String getPhotoPath(final int photoIndex) {
        // The same position indexes this array and the adapter's thumbnail array.
        final String[] photoFiles = this.getResources().getStringArray(R.array.Gallery83387_photo_files);
        // An index outside the array throws ArrayIndexOutOfBoundsException. Example: entry "a.jpg"
        // gives "Gallery83387/gallery_0/a.jpg"; a blank entry gives "".
        if (!"".equals(photoFiles[photoIndex])) {
            return "Gallery83387/gallery_0/" + photoFiles[photoIndex];
        } else {
            return "";
        }
    }

    /**
     * Directly opens a stream from our list of local assets and sets the system wallpaper.
     */

    private void applyWallpaper(int photoIndex) {
        // The whole method does nothing when wallpapers are disabled.
        if (wallpaperEnabled) {
            // set the wallpaper directly on platforms older than API 9,
            // unless the helper asks for the external Intent
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.prefersChooser()) {
                final String filePath = getPhotoPath(photoIndex);
                if (filePath != "") {
                    try {
                        // Set before setStream so the receiver already sees it when the
                        // wallpaper-changed broadcast arrives.
                        wallpaperPending = true;
                        InputStream is = getResources().getAssets().open(filePath);
                        WallpaperManager.getInstance(this).setStream(is);
                        is.close();
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        // Cleared so a later wallpaper change from elsewhere does not show the
                        // success toast.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                // Otherwise, copies the photo to a folder in external storage and
                // launches the Set Wallpaper Intent.
                launchSetWallpaper(photoIndex);
            }
        }
    }

    /**
     * Copies the photo to external storage (Pictures directory), via copyAssetToPictures()
     * and then builds and launches a system chooser containing all applications that can handle
     * an ATTACH_DATA Intent.
     */
    private void launchSetWallpaper(int photoIndex) {
        // Same guard as applyWallpaper, so it is also safe to call directly.
        if (wallpaperEnabled) {
            final String filePath = getPhotoPath(photoIndex);
            if (filePath != "") {
                // wallpaperEnabled is true inside this branch, so the copy gets the "wallpaper"
                // base name.
                final Uri newFileUri = copyAssetToPictures(photoIndex, wallpaperEnabled);

                // insert into MediaStore database
                final Uri mediaStoreUri = getMediaUri(this, new File(newFileUri.getPath()));

                // Null when the copied file does not exist, in which case no chooser is shown.
                if (mediaStoreUri != null) {
                    // implicit intent to allow user to load into any compatible app like set
                    // wallpaper, edit, more....
                    final Intent setAs = new Intent(Intent.ACTION_ATTACH_DATA);
                    setAs.setDataAndType(mediaStoreUri, "image/*");
                    setAs.putExtra("mimeType", "image/*");
                    setAs.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    final Intent chooser = Intent.createChooser(setAs, getString(R.string.set_as_chooser_title));
                    // NEW_TASK lets the chooser start as its own task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        // ActivityNotFoundException means no installed app accepts ATTACH_DATA, so
                        // the code falls back to WallpaperHelper or a direct set.
                        startActivity(chooser);
                    } catch (ActivityNotFoundException x) {
                        // fallthrough to direct set
                        if (WallpaperHelper.hasFallback()) {
                            WallpaperHelper.showFallback(this);
                        } else {
                            try {
                                if (filePath != "") {
                                    try {
                                        // Same direct set as applyWallpaper, with the same flag
                                        // handling for the receiver.
                                        wallpaperPending = true;
                                        InputStream is = getResources().getAssets().open(filePath);
                                        WallpaperManager.getInstance(this).setStream(is);
                                        is.close();
                                        getActivityTitleForAnalytics();
                                    } catch (IOException e) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npe) {
                                // ignored
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Static, so it keeps no implicit reference to the activity; it reads thumbnail names from the
     * index array and sizes every tile with imageSize.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private ImageCache imageLoader = null;
        private int imageSize;
        private OnItemSelectedListener clickListener;
        int photoArrayId = R.array.Gallery83387_photo_index_files;
        String[] photoFiles;
        Resources resources;

        /**
         * Simple ViewHolder that also acts as onClick and onCreateContextMenu listener.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private OnItemSelectedListener listener;

            /**
             * Gives the thumbnail square tileSize by tileSize layout params; the context menu is
             * registered only when at least one of its actions is enabled.
             */
            public PhotoViewHolder(final View view, final int tileSize, final OnItemSelectedListener listener) {
                super(view);
                this.listener = listener;
                view.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }
                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(tileSize, tileSize));
                }
            }

            @Override
            public final void onClick(View view) {
                if (null != listener) {
                    // Can be RecyclerView.NO_POSITION (-1) while the holder is being removed; it
                    // is passed on unchanged.
                    final int position = getAdapterPosition();
                    listener.onItemSelected(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id and is read back in onContextItemSelected,
                // where -1 is rejected.
                final int selectedItemIndex = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    // Group 1 is the wallpaper action, group 3 the share action;
                    // onContextItemSelected switches on these numbers.
                    menu.add(1, selectedItemIndex, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, selectedItemIndex, 0, R.string.photo_context_menu_share);
                }
            }
        }

        /**
         * Reads the list of asset file names from the resources.
         */
        public PhotoAdapter(Context ctx, int imageSize, OnItemSelectedListener listener) {
            super();
            inflater = LayoutInflater.from(ctx);
            imageLoader = ImageCache.getInstance(ctx);
            resources = ctx.getResources();
            // Read once, so the item count stays fixed for the adapter's lifetime.
            photoFiles = resources.getStringArray(photoArrayId);
            this.imageSize = imageSize;
            this.clickListener = listener;
        }

        /**
         * Number of photos held by the adapter.
         */
        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        /**
         * Associates the specified viewHolder with the photo at the specified position.
         * If the image is not cached yet, the callback updates the thumbnail later;
         * the tag records which path the view currently expects.
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder creates only PhotoViewHolder instances.
            final PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
            if (viewHolder != null) {
                if (viewHolder.thumbnail != null) {
                    // Thumbnails come from the index array but live in the same asset folder that
                    // getPhotoPath uses.
                    final String filePath = "Gallery83387/gallery_0/" + photoFiles[position];
                    final ImageLoadCallback imageLoadCallback = new ImageLoadCallback(viewHolder.thumbnail, filePath);
                    viewHolder.thumbnail.setTag(filePath);
                    final BitmapDrawable cachedBitmap = imageLoader.loadDrawable(filePath, imageLoadCallback);
                    if (cachedBitmap != null) {
                        viewHolder.thumbnail.setImageDrawable(cachedBitmap);
                        // A cached drawable is applied at once, so the tag is cleared to show that
                        // no load is pending for this view.
                        viewHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            // Inflate a new grid entry
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            // Every holder gets the same tile size and the activity as its click listener.
            return new PhotoViewHolder(view, imageSize, clickListener);
        }
    }

    @Override
    public final void onItemSelected(final int position) {
        // Launch detail activity
        try {
            // The detail class is looked up by name; if it is missing the exception is swallowed
            // and the tap does nothing.
            Intent myIntent = new Intent(this, Class.forName("com.elnorix.D3.HD.Wallpaper.Gallery83387_Content"));
            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The detail activity reads the tapped position from the "index_position" extra;
            // CLEAR_TOP reuses an existing detail activity in the stack.
            myIntent.putExtra("index_position", position);
            ActivityLauncher.launch(this, myIntent);
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery83387_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Parent activity class names come from a resource array rather than code.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * @see AndromoActivity#isDetailActivity()
     */
    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * @see AndromoActivity#isParentReachable()
     */
    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared helper, passing the "material" style name.
        return parentLinker.isParentReachable(this, "material");
    }

    /**
     * Determines whether this theme uses a toolbar.
     *
     * @see AndromoActivity#isToolbarEnabled()
     */
    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * @see android.app.Activity#onContextItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        Intent chooser = null;
        // Holds the adapter position stored as the item id when the menu was built.
        final int selectedItemIndex = item.getItemId();
        String photoFilePath;
        // The item id is NO_POSITION when the holder had no adapter position when the menu was
        // built.
        if (selectedItemIndex == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }
        // Group ids match those added in onCreateContextMenu; group 2 is never added there and is
        // accepted as a no-op.
        switch (item.getGroupId()) {
            case 1:
                // save as wallpaper
                if (wallpaperEnabled) {
                    // check storage permission, showing a rationale if the user denied it before
                    permissionRequestCode = 2;
                    // Saved in a field because the permission result arrives later in a separate
                    // callback.
                    pendingPosition = selectedItemIndex;
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // True when the user denied the permission before without blocking further
                        // prompts, so an explanation dialog is shown first.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            final String dialogMessage = getString(R.string.file_save_permission_request);
                            final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface
                                                            dialog, final int which) {
                                    // Cancel does nothing, so the wallpaper request ends there.
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        // permissionRequestCode is 2 here, the same code as the
                                        // direct request below and the case handled in
                                        // onRequestPermissionsResult.
                                        ActivityCompat.requestPermissions(Gallery83387.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                    }
                                }
                            };
                            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage(dialogMessage).setPositiveButton(android.R.string.ok, dialogClickListener).setNegativeButton(android.R.string.cancel, dialogClickListener);
                            builder.create().show();
                        } else {
                            // The literal 2 is the code onRequestPermissionsResult handles.
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        }
                    } else {
                        // With permission already granted, the wallpaper is applied at once.
                        applyWallpaper(pendingPosition);
                    }
                }
                break;
            case 2:
                break;
            case 3:
                // Share photo
                if (shareEnabled) {
                    final Intent shared = new Intent(Intent.ACTION_SEND);
                    // The MIME type is image/jpeg whatever the file's extension.
                    shared.setType("image/jpeg");
                    photoFilePath = getPhotoPath(selectedItemIndex);
                    if (photoFilePath != "") {
                        // The asset path is appended to the app's FileAssetProvider content Uri so
                        // the receiving app can read it from the assets.
                        shared.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.elnorix.D3.HD.Wallpaper.provider.FileAssetProvider/".concat(photoFilePath)));
                        chooser = Intent.createChooser(shared, getString(R.string.share_using));
                    }
                    // The chooser stays null for a blank photo entry, so nothing is started.
                    if (chooser != null) {
                        startActivity(chooser);
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }
        // True marks groups 1 to 3 as handled even when their feature flag is off.
        return true;
    }

    /**
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // for receiving system wallpaper changed actions
        final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered before the grid is built; onDestroy removes it.
        registerReceiver(wallpaperReceiver, intentFilter);

        if (index == -1) {
            // A new instance starts with -1, so this runs on each creation.
            index = LayoutModeHelper.getIndex(this);
        }

        setToolbarTitle(R.string.Gallery83387_activity_title);

        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {
            final WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            // Example: a 1080 by 1000 display gives min(360, 333) = 333, and 1080 / 333 = 3.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / columnWidth;
            // Compares with the exact quotient and adds a column when integer division cut it
            // short, e.g. 3.24 > 3 gives 4 spans, and columnWidth becomes 1080 / 4 = 270.
            if (spanCount < (double) display.getWidth() / columnWidth) {
                spanCount++;
            }
            // Recompute columnWidth so the spans fill the width evenly
            columnWidth = display.getWidth() / spanCount;

            // Fixed size tells RecyclerView that adapter changes do not change its own dimensions.
            recyclerView.setHasFixedSize(true);

            switch (layoutStyle) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            // columnWidth becomes the tile side, so the grid fills the display width.
            adapter = new PhotoAdapter(this, columnWidth, this);

            // Add spacing between grid tiles
            if (layoutStyle == 1) {
                // Spacing is added only in grid mode, with a value of 4.0F.
                recyclerView.addItemDecoration(
                        new SpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

        // Loads the content ad into its layout slot; onDelayedAdLoad loads it again later.
        ContentAdHelper.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.Position.CONTENT);
    }

    /**
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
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
        // Pairs with the registration in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * @see AndromoActivity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * @see android.app.Activity#onRequestPermissionsResult(int, String[], int[])
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // grantResults is empty when the request is interrupted, so the length check comes
                // before reading index 0.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the position saved in onContextItemSelected before the request.
                    applyWallpaper(pendingPosition);
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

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
        // The layout needs a view with id recycler; without it onCreate skips the grid setup.
        setContentView(R.layout.photo_index_main);
    }
}
