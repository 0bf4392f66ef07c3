/*
 * Shows a grid of bundled asset photos and lets the user open one, set it as wallpaper or share
 * it. onCreate sizes square cells from the display and binds PhotoAdapter, whose view holders send
 * taps to openContent and build a long-press menu whose item ids carry the adapter position.
 * onContextItemSelected sends that position to sharing through a content URI, or to setAsWallpaper
 * once the storage permission is granted, either there or in onRequestPermissionsResult.
 * setAsWallpaper copies the asset into the public Pictures folder and hands it to a "set as"
 * chooser, or sets it directly. The wallpaperPending flag links a direct set to
 * WallpaperChangeReceiver, which reports success when the system broadcasts the change.
 */
package com.mivorio.dev623844.app721507;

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

public class Gallery204232 extends MivorioActivity implements PhotoClickListener {
    /**
     * Both flags are static so the nested static PhotoViewHolder can read them when choosing which
     * long-press items to offer; canSetWallpaper is the negation of
     * DeviceSupport.isWallpaperBlocked(), fixed once at class load.
     */
    private static boolean canShare;
    private static boolean canSetWallpaper;
    private static MivorioActivity.AdHelper adHelper;
    /**
     * -1 means not yet looked up; onCreate fills it from AppIdentity only while it still holds -1.
     */
    int appId = -1;
    private int lastIndex = -1;
    /**
     * Set just before a direct WallpaperManager write and cleared by the change broadcast or by a
     * failed write, so only wallpapers set directly by this screen produce the success toast.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver;
    /**
     * Cell side in pixels and grid column count, both computed in onCreate from the display size.
     */
    private int itemWidth = 0;
    private int spanCount = 0;
    /**
     * 1 selects a grid with spacing; any other value gives a vertical list.
     */
    private int layoutType = 1;
    PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Request code for the storage permission prompt; the wallpaper action sets it to 2, the one
     * code onRequestPermissionsResult handles itself.
     */
    int permissionRequestCode;
    /**
     * Adapter position of the photo awaiting wallpaper, kept across the permission request so the
     * result callback can finish the action.
     */
    private int pendingContextItemId;

    static {
        canShare = true;
        canSetWallpaper = !DeviceSupport.isWallpaperBlocked();
        adHelper = new MivorioActivity.AdHelper();
    }

    public Gallery204232() {
        // Made per instance because the receiver is an inner class that reads and clears this
        // activity's wallpaperPending flag.
        wallpaperReceiver = new WallpaperChangeReceiver();
    }

    private Uri saveImageToGallery(int itemIndex, boolean forWallpaper) {
        String photoPath = getPhotoPath(itemIndex);
        Uri uri;
        if (photoPath == "" || (uri = Uri.parse(photoPath)) == null)
            return null;
        String fileName = uri.getLastPathSegment();
        // The suffix keeps its dot, so "sky.png" gives ".png", while a name with no dot gives an
        // empty suffix.
        String suffix = fileName.lastIndexOf(".") >= 0 ? fileName.substring(fileName.lastIndexOf(".")) : "";
        if (forWallpaper) {
            if ("".equals(suffix))
                suffix = ".jpg";
            fileName = "wallpaper";
        } else if (fileName == null || "".equals(fileName)) {
            fileName = "image";
            suffix = ".jpg";
        }
        // From API level 8 the platform's public pictures directory is used; older versions build
        // the same Pictures/Abstract Wallpapers path under external storage by hand.
        final File file = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Abstract Wallpapers") : new File((Environment.getExternalStorageDirectory() + File.separator + "Pictures") + File.separator + "Abstract Wallpapers"));
        // mkdirs also creates missing parent folders; its result is not checked, so a failure
        // shows up later as an IOException from the copy.
        if (!file.exists())
            file.mkdirs();
        String filePath = file.getAbsolutePath();
        if (filePath != null)
            filePath = uniqueFilePath(filePath, fileName, suffix);
        uri = (filePath != null ? Uri.parse(filePath) : null);
        File copyFile = (uri != null ? new File(uri.getPath()) : null);
        if (copyFile != null) {
            try {
                copyStream(getResources().getAssets().openFd(photoPath), copyFile);
                // The scan broadcast asks the media scanner to add the new file, so the media
                // store query in setAsWallpaper can find it.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                return uri;
            } catch (IOException ioException) {
                ioException.printStackTrace();
                copyFile.delete();
            }
        }
        // On a copy failure the partial file is deleted and the target URI is still returned;
        // setAsWallpaper then checks f.exists() before inserting a media row.
        return uri;
    }

    // Appends a counter to the base name until no file of that name exists.
    private static String uniqueFilePath(String basePath, String baseName, String extension) {
        String fileName = baseName + extension;
        File file = new File(basePath, baseName + extension);
        // Counting starts at 1 after the plain name: with wallpaper.jpg and wallpaper1.jpg
        // present, the loop stops at wallpaper2.jpg.
        int i = 0;
        while (file.exists()) {
            i++;
            fileName = baseName + i + extension;
            file = new File(basePath, fileName);
        }
        return "file://" + basePath + File.separator + fileName;
    }

    /**
     * Copies the asset's bytes into file in 8 KB chunks, replacing any earlier content, and
     * rethrows any read, write or close error after printing it.
     */
    private static void copyStream(AssetFileDescriptor assetFileDescriptor, File file) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte buffer[] = new byte[8192];
            inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            // read returns -1 only at end of stream; every other count is written exactly as read.
            while (true) {
                int i = inputStream.read(buffer);
                if (i != -1) {
                    outputStream.write(buffer, 0, i);
                } else {
                    break;
                }
            }
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
            throw ioexception;
        } finally {
            try {
                // The nested finally closes the output even when closing the input throws; closing
                // the buffered output also flushes its last partial chunk to the file.
                try {
                    if (inputStream != null)
                        inputStream.close();
                } finally {
                    if (outputStream != null)
                        outputStream.close();
                }
            } catch (IOException ioexception1) {
                ioexception1.printStackTrace();
                throw ioexception1;
            }
        }
    }

    /**
     * Maps an adapter position to the full-size asset path from Gallery204232_photo_files, or to
     * "" when that entry is empty. The grid shows Gallery204232_photo_index_files at the same
     * positions, so both arrays are read index for index.
     */
    private String getPhotoPath(int itemIndex) {
        String photoFiles[] = getResources().getStringArray(R.array.Gallery204232_photo_files);
        if (!"".equals(photoFiles[itemIndex]))
            return "Gallery204232/gallery_721507_623844_204232/" + photoFiles[itemIndex];
        else
            return "";
    }

    /**
     * Sets the photo at contextItemId as wallpaper in one of two ways. Below API level 9, unless
     * WallpaperSupport.prefersChooser() is true, the asset stream goes straight to
     * WallpaperManager. Otherwise the asset is copied to public storage, given a media store URI
     * (found by path or newly inserted) and offered to a "set as" chooser. If no app takes it,
     * WallpaperSupport's fallback or a direct write is used.
     */
    private void setAsWallpaper(int contextItemId) {
        String photoPath;
        if (!canSetWallpaper)
            return;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.prefersChooser()) {
            photoPath = getPhotoPath(contextItemId);
            if (photoPath != "") {
                try {
                    // Set before the write so the ACTION_WALLPAPER_CHANGED broadcast it triggers
                    // shows the success toast.
                    wallpaperPending = true;
                    InputStream inputStream = getResources().getAssets().open(photoPath);
                    try {
                        WallpaperManager.getInstance(this).setStream(inputStream);
                    } finally {
                        // The stream is closed whether or not setStream succeeds; an IOException
                        // from either step lands in the catch below.
                        inputStream.close();
                    }
                    return;
                } catch (IOException ioexception) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
            return;
        }
        if (canSetWallpaper) {
            photoPath = getPhotoPath(contextItemId);
            if (photoPath != "") {
                // canSetWallpaper is true at this point, so the copy is saved under the wallpaper
                // name.
                Uri savedUri = saveImageToGallery(contextItemId, canSetWallpaper);
                File f = new File(savedUri.getPath());
                String filePath = f.getAbsolutePath();
                // Looks for an existing media row whose _data column equals the copy's absolute
                // path, such as one the scan broadcast has already added.
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{filePath}, null);
                Uri imageUri;
                if (cursor != null && cursor.moveToFirst()) {
                    int imageId = cursor.getInt(cursor.getColumnIndex("_id"));
                    imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                } else if (f.exists()) {
                    ContentValues contentValues = new ContentValues();
                    // From API level 29 the media store takes a file's folder and name, and no longer _data.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "Abstract Wallpapers");
                        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, f.getName());
                    } else
                        contentValues.put("_data", filePath);
                    imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                } else
                    imageUri = null;
                if (cursor != null)
                    cursor.close();
                if (imageUri != null) {
                    // ACTION_ATTACH_DATA with an image type is the "set as" action that wallpaper
                    // and contact apps answer to.
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(imageUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // Read and write URI permission go to the receiving app; NEW_TASK is added to
                    // the chooser itself.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(intent);
                        return;
                    } catch (ActivityNotFoundException activitynotfoundexception) {
                        // When no chooser target exists, WallpaperSupport's fallback screen is
                        // preferred over writing the wallpaper directly.
                        if (WallpaperSupport.hasFallback()) {
                            WallpaperSupport.openFallback(this);
                            return;
                        }
                        // No app handles "set as", so set the wallpaper directly.
                        try {
                            // Same direct write as the older-platform branch above, with the
                            // success toast raised through wallpaperPending.
                            if (photoPath != "") {
                                try {
                                    wallpaperPending = true;
                                    InputStream inputStream = getResources().getAssets().open(photoPath);
                                    try {
                                        WallpaperManager.getInstance(this).setStream(inputStream);
                                    } finally {
                                        inputStream.close();
                                    }
                                    return;
                                } catch (IOException ioexception2) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                                return;
                            }
                        } catch (NullPointerException nullpointerexception) {

                        }
                        return;
                    }
                }
            }
        }
    }

    @Override
    public final void openContent(int itemIndex) {
        try {
            Class contentClass = Class.forName("com.mivorio.dev623844.app721507.Gallery204232_Content");
            Intent intent = new Intent(this, contentClass);
            // CLEAR_TOP reuses an open content screen rather than stacking it again.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", itemIndex);
            ActivityNav.start(this, intent);
            return;
        } catch (ClassNotFoundException e) {
            return;
        }
    }

    @Override
    protected final boolean isAdEnabled() {
        // Reports ads as disabled for this screen; the banner in contentAdLayout is loaded
        // separately through AdBanner.
        return false;
    }

    @Override
    public final String[] getActivityClasses() {
        // Class names of the app's screens, read from a shared resource array.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getIndexName() {
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery204232_activity_title);
    }

    @Override
    protected final boolean shouldShowAds() {
        // Delegates to the shared static AdHelper with the key "none".
        return adHelper.shouldShowAds(this, "none");
    }

    @Override
    protected final void setMainLayout() {
        // The layout must provide the recycler and contentAdLayout views that onCreate and initAds
        // look up.
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public final void initAds() {
        super.initAds();
        // Fills the same banner container that onCreate also loads.
        AdBanner.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id is the adapter position stored by PhotoViewHolder.onCreateContextMenu;
        // NO_POSITION means the holder was not bound when the menu opened, so the base class
        // handles it.
        int itemId = item.getItemId();
        if (itemId == RecyclerView.NO_POSITION)
            return super.onContextItemSelected(item);
        // Group ids match those added by PhotoViewHolder: 1 for wallpaper and 3 for share; group 2
        // is consumed without any action.
        switch (item.getGroupId()) {
            case 1:
                if (canSetWallpaper) {
                    permissionRequestCode = 2;
                    // The position is saved before any prompt because a permission result arrives
                    // later, in onRequestPermissionsResult.
                    pendingContextItemId = itemId;
                    // Without write access to external storage, the copy in saveImageToGallery
                    // cannot be made, so the action waits for the grant.
                    if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                        // When the platform says a rationale should be shown, a dialog asks first;
                        // only OK requests the permission, and Cancel drops the action.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener askFileSavePermission = new DialogInterface.OnClickListener() {

                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        default:
                                            return;

                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery204232.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, permissionRequestCode);
                                            break;
                                    }
                                }
                            };
                            new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, askFileSavePermission).setNegativeButton(android.R.string.cancel, askFileSavePermission).create().show();
                        } else {
                            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
                        }
                        // The menu event is consumed now; setAsWallpaper runs later only if the
                        // grant comes back.
                        return true;
                    }
                    setAsWallpaper(pendingContextItemId);
                }
                return true;

            case 3:
                if (canShare) {
                    Intent intent;
                    if (canShare) {
                        intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/jpeg");
                        String photoPath = getPhotoPath(itemId);
                        if (photoPath != "") {
                            // The photo is shared through the app's FileAssetProvider authority
                            // with the asset path appended, so no file is written to storage
                            // first.
                            Uri uri = Uri.parse("content://com.mivorio.dev623844.app721507.provider.FileAssetProvider/" + photoPath);
                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                            intent = Intent.createChooser(intent, getString(R.string.share_using));
                        } else {
                            intent = null;
                        }
                    } else {
                        intent = null;
                    }
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                return true;

            case 2:
                break;

            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
        if (appId == -1)
            appId = AppIdentity.getAppId(this);
        setUpViews();
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Cells aim for a third of the shorter side; the column count is then rounded up and
            // the width recomputed so the row is filled. On 1920x1080: min(640, 360) = 360, and
            // 1920/360 = 5 with a remainder, so 6 columns of 1920/6 = 320 pixels. On 1080x1920 it
            // stays 3 columns of 360.
            itemWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / itemWidth;
            if (spanCount < (double) display.getWidth() / itemWidth)
                spanCount++;
            itemWidth = display.getWidth() / spanCount;
            // The item count comes from a fixed resource array, so the list can skip measuring
            // itself again when items change.
            recyclerView.setHasFixedSize(true);
            switch (layoutType) {
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;

                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;

                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            // The activity passes itself as the click listener, so taps come back to openContent.
            adapter = new PhotoAdapter(this, itemWidth, this);
            if (layoutType == 1)
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            recyclerView.setAdapter(adapter);
        }
        AdBanner.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate, so the receiver does not outlive the
        // activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuitem) {
        return super.onOptionsItemSelected(menuitem);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int grantResults[]) {
        // Only request code 2, the storage request made for wallpaper, is handled here; other
        // codes go to the base class.
        switch (requestCode) {
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;

            case 2:
                break;
        }
        // An empty result array means the request was interrupted; only a grant resumes the saved
        // wallpaper action.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            setAsWallpaper(pendingContextItemId);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // The broadcast also fires when other apps change the wallpaper, so the flag limits
            // the toast to a direct set started here.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }

    }

    /**
     * Supplies one square thumbnail cell per entry of Gallery204232_photo_index_files, loading
     * each image from assets through AsyncImageLoader.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private AsyncImageLoader imageLoader = null;
        int photoArrayRes = R.array.Gallery204232_photo_index_files;
        String photoFiles[];
        Resources resources;
        private PhotoClickListener clickListener;
        private int itemWidth;

        public PhotoAdapter(Context context, int itemWidth, PhotoClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageLoader = AsyncImageLoader.create(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoArrayRes);
            this.itemWidth = itemWidth;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            // The count is the thumbnail array's length; getPhotoPath reads the full-size array at
            // the same positions.
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int itemIndex) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
            if (photoViewHolder != null && photoViewHolder.thumbnail != null) {
                // The view is tagged with the asset path it now shows before the load starts. When
                // load returns a drawable at once, the drawable is set directly and the tag
                // cleared; otherwise the ImageLoadTask holds the view and path.
                String assetPath = "Gallery204232/gallery_721507_623844_204232/" + photoFiles[itemIndex];
                photoViewHolder.thumbnail.setTag(assetPath);
                BitmapDrawable drawable = imageLoader.load(assetPath, new ImageLoadTask(photoViewHolder.thumbnail, assetPath));
                if (drawable != null) {
                    photoViewHolder.thumbnail.setImageDrawable(drawable);
                    photoViewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, itemWidth, clickListener);
        }

        /**
         * Holds one cell and sends both taps and long presses to the activity by adapter position.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            public PhotoViewHolder(View view, int itemWidth, PhotoClickListener clickListener) {
                super(view);
                this.clickListener = clickListener;
                view.setOnClickListener(this);
                // The long-press menu is attached only when at least one of its two actions is
                // enabled.
                if (canSetWallpaper || canShare)
                    view.setOnCreateContextMenuListener(this);
                thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                if (thumbnail != null)
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemWidth));
            }

            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    // The activity receives the holder's current adapter position, not the
                    // position it had when bound.
                    clickListener.openContent(getAdapterPosition());
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The position goes into each menu item's id, where onContextItemSelected reads it
                // back; group ids 1 and 3 select the action.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper)
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                if (canShare)
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
            }

        }

    }

}
