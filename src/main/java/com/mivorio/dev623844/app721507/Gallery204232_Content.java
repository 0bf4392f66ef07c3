/*
 * Shows a swipeable gallery of photos bundled as assets, with one PhotoViewerFragment page for
 * each entry of the photo-files string array and titles and captions taken from parallel arrays.
 * The pager adapter builds the pages and keeps weak references to them, so the caption toggle can
 * reach pages that already exist. From the options or context menu the user can share the current
 * photo through a content URI or set it as wallpaper. Setting a wallpaper first checks storage
 * permission, then either streams the asset to WallpaperManager or copies it to shared Pictures
 * storage, finds or registers it in the media store and offers an attach-data chooser. A receiver
 * registered in onCreate and removed in onDestroy shows a toast for a pending wallpaper write.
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
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery204232_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * One static helper serves every instance of this activity; shouldShowAds passes the current
     * activity to it on each call.
     */
    private static MivorioActivity.AdHelper helper = new MivorioActivity.AdHelper();
    PhotoViewPager viewPager;
    PhotoPagerAdapter pagerAdapter;
    private int permissionRequestCode;
    int lastIndex = -1;
    private boolean restorePosition = true;
    /**
     * Fixed when the activity is constructed; when false, onCreateOptionsMenu and
     * onCreateContextMenu drop the wallpaper entries and setAsWallpaper does nothing.
     */
    private boolean wallpaperEnabled = !DeviceSupport.isWallpaperBlocked();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;

    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperSetReceiver();
    /**
     * Set just before a direct WallpaperManager write and cleared when that write fails or when
     * the receiver handles the change, so the success toast appears only while a write started
     * here is pending.
     */
    private boolean wallpaperPending = false;
    /**
     * This field initialiser only sets a starting value; onCreate overwrites it from saved state
     * or from captionsEnabled.
     */
    private boolean captionsVisible  = captionsEnabled;
    /**
     * Created in onCreate before the adapter, so every page built by getItem receives the same
     * loader.
     */
    private AsyncImageLoader imageLoader = null;

    /**
     * Reacts to the wallpaper-changed broadcast only while wallpaperPending is set, showing one
     * success toast and clearing the flag so a later change does not repeat it.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        public PhotoPagerAdapter(final FragmentManager fm) {
            super(fm);
        }
        /**
         * Maps page position to a weak reference, so cached pages can be reached without keeping
         * them alive after the pager releases them; destroyItem clears the reference but leaves
         * its key in the map.
         */
        Map<Integer, WeakReference<Fragment>> fragmentReferences = new HashMap<>();

        @Override
        public int getCount() {
            // The array is read again on every call, so the page count always equals the number of
            // photo-file entries.
            final Resources res = getResources();
            final String[] photos = res.getStringArray(R.array.Gallery204232_photo_files);
            return photos.length;
        }

        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            super.destroyItem(container, position, object);
            final WeakReference<Fragment> wr = fragmentReferences.get(position);
            if (wr != null) {
                wr.clear();
            }
        }

        @Override
        public Fragment getItem(final int position) {
            // Returns null when resources or any array are missing; the three arrays are indexed
            // by the same position, so titles and captions need at least as many entries as photos
            // or the lookup throws.
            PhotoViewerFragment fragment = null;
            final Resources res = getResources();
            if (res != null) {
                final String[] photos = res.getStringArray(R.array.Gallery204232_photo_files);
                final String[] titles = res.getStringArray(R.array.Gallery204232_photo_titles);
                final String[] captions = res.getStringArray(R.array.Gallery204232_photo_captions);
                if (photos != null && titles != null && captions != null) {
                    // The asset path uses the same prefix as getPhotoPath, so a page and the share
                    // and wallpaper actions for the same position refer to the same asset.
                    fragment = PhotoViewerFragment.newInstance(
                            "Gallery204232/gallery_721507_623844_204232/" + photos[position],
                            titles[position], captions[position], captionsVisible, imageLoader);
                }
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            // The superclass returns the fragment it already holds for this position or creates
            // one through getItem; either way the map is updated to point at the returned object.
            final Object obj = super.instantiateItem(container, position);
            if (obj != null) {
                // Every object returned here comes from getItem, so the cast to
                // PhotoViewerFragment holds.
                final Fragment fragment = (PhotoViewerFragment) obj;
                final WeakReference<Fragment> wr = fragmentReferences.get(position);
                if (wr != null) {
                    wr.clear();
                }
                fragmentReferences.put(position, new WeakReference<>(fragment));
            }
            return obj;
        }

    }

    /**
     * Positions outside the adapter are ignored; for example, onPageScrolled on the last of five
     * pages passes 5 for the next page, and that call does nothing.
     */
    private void refreshFragment(final int position, final boolean captionVisible, final boolean optionsMenuClickCall) {
        if (position >= 0 && position < pagerAdapter.getCount()) {

            // instantiateItem is used as a lookup: it returns the page the pager already holds, or
            // builds one if none exists yet.
            final PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, position);

            if (fragment != null)
            {
                fragment.setCaptionVisible(captionVisible, optionsMenuClickCall);
            }
        }
    }

    /**
     * Copies the asset to the file in 8192-byte chunks and prints then rethrows any IOException.
     * The input is closed first, and the nested finally still closes the output if closing the
     * input throws.
     */
    private static void copyAssetToFile(AssetFileDescriptor file, File toFile) throws IOException {
        BufferedInputStream is = null;
        BufferedOutputStream os = null;
        try {
            byte[] buffer = new byte[8192];
            is = new BufferedInputStream(file.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(toFile));
            int read = 0;
            // read returns -1 at the end of the stream, and only the bytes actually read are
            // written; a final chunk of 100 bytes writes 100, not 8192.
            while((read = is.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                try {
                    if (is != null) {
                        is.close();
                    }
                } finally {
                    if (os != null) {
                        os.close();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    private static String uniqueFileUri (String basePath, String name, String ext) {
        int nameIndex = 0;
        String nameExt = name + ext;
        File uniqueFile = new File(basePath, nameExt);
        while (uniqueFile.exists()) {
            nameExt = name + ++nameIndex + ext;
            uniqueFile = new File(basePath, nameExt);
        }
        return "file://" + basePath + File.separator + nameExt;
    }

    /**
     * Copies the asset at the given position to a unique file in the Pictures folder and returns
     * that file's URI, or null when the position has no photo. The URI is set before the copy, so
     * after a failed copy it still points at the deleted file, and setAsWallpaper checks whether
     * the file exists.
     */
    private Uri copyImageToStorage(final int position, final boolean forWallpaper) {
        Uri copiedUri = null;
        String filePath = getPhotoPath(position);
        if (filePath != "") {
            Uri fileUri = Uri.parse(filePath);
            if (fileUri != null) {
                AssetFileDescriptor afd = null;
                String ext = null;
                String baseName = null;
                String relativePath = null;
                String pic = fileUri.getLastPathSegment();
                // A file name with no dot has no extension.
                ext = pic.lastIndexOf(".") >= 0 ? pic.substring(pic.lastIndexOf(".")) : "";
                // Wallpaper copies are always named wallpaper plus the asset's extension, with
                // .jpg when the asset name has none.
                if (forWallpaper) {
                    if ("".equals(ext)) {
                        ext = ".jpg";
                    }
                    baseName = "wallpaper";
                    relativePath = "Abstract Wallpapers";
                } else {
                    if (pic == null || "".equals(pic)) {
                        baseName = "image";
                        ext = ".jpg";
                    } else {
                        baseName = pic;
                    }
                    relativePath = "Abstract Wallpapers";
                }

                File sharedDir = null;
                // Below API level 8 there is no public Pictures directory call, so the same folder
                // is built by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    sharedDir = new File (Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + relativePath);
                } else {
                    sharedDir = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures" + File.separator + relativePath);
                }
                // The folder is created on demand so the copy has a parent directory.
                if(!sharedDir.exists()) {
                    sharedDir.mkdirs();
                }

                String uniqueFileUri = sharedDir.getAbsolutePath();
                if(uniqueFileUri != null) {
                    uniqueFileUri = uniqueFileUri(uniqueFileUri, baseName, ext);
                }
                File destFile = null;
                if(uniqueFileUri != null) {
                    copiedUri = Uri.parse(uniqueFileUri);
                    if(copiedUri != null) {
                        // The file path is taken back out of the file URI, so destFile is the same
                        // file that uniqueFileUri chose.
                        destFile = new File(copiedUri.getPath());
                    }
                }
                if(destFile != null) {
                    try {
                        afd = getResources().getAssets().openFd(filePath);
                        copyAssetToFile(afd, destFile);
                        // Asks the media scanner to index the new file, so the _data query in
                        // setAsWallpaper can find it.
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, copiedUri);
                        sendBroadcast(scanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // No partial copy is left behind, so setAsWallpaper finds no file to offer.
                        destFile.delete();
                    }
                }
            }
        }
        return copiedUri;
    }

    /**
     * Starts the wallpaper action, going to setAsWallpaper at once when the write-storage
     * permission is already granted. Otherwise it requests the permission with code 2, which
     * onRequestPermissionsResult matches, and first shows an explanation dialog when Android asks
     * for one.
     */
    private void ensureStoragePermission() {
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            // Copied into a final local so the anonymous click listener can use it.
            final int requestCode = permissionRequestCode;
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                final String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener askFileSavePermission = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(final DialogInterface dialog, final int which) {
                        // Only the OK button requests the permission; Cancel closes the dialog
                        // without asking again.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery204232_Content.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, requestCode);
                                break;
                        }
                    }
                };
                new AlertDialog.Builder(this)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, askFileSavePermission)
                        .setNegativeButton(android.R.string.cancel, askFileSavePermission)
                        .create()
                        .show();
            } else {
                ActivityCompat.requestPermissions(this, new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"}, permissionRequestCode);
            }
        } else {
            final int position = viewPager.getCurrentItem();
            setAsWallpaper(position);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults) {
        // Only code 2 resumes the wallpaper action, using the page that is current when the answer
        // arrives; a denial or an empty result does nothing.
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                int position = viewPager.getCurrentItem();
                setAsWallpaper(position);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Wraps the share intent in a system chooser titled with share_using. It returns null when
     * sharing is off or the position has no photo.
     */
    private Intent createShareIntent(final int position) {
        Intent sharingIntent = null;
        if (shareEnabled) {
            sharingIntent = buildShareIntent(position);
        }
        if (sharingIntent != null) {
            sharingIntent = Intent.createChooser(sharingIntent, getString(R.string.share_using));
        }
        return sharingIntent;
    }

    private Intent buildShareIntent(final int position) {
        Intent sharingIntent = null;
        if (shareEnabled) {
            sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("image/jpeg");
            final String filePath = getPhotoPath(position);
            if (filePath != "") {
                // The asset path is appended to the provider's authority, so the receiving app
                // reads the photo through that content provider rather than from a file on
                // storage.
                sharingIntent.putExtra(Intent.EXTRA_STREAM,
                        Uri.parse("content://com.mivorio.dev623844.app721507.provider.FileAssetProvider/" + filePath));
            } else {
                sharingIntent = null;
            }
        }
        return sharingIntent;
    }

    /**
     * Returns an empty string when the position is out of range or its array entry is empty, and
     * callers skip their action in that case; for example, position 3 with three photos returns an
     * empty string.
     */
    private String getPhotoPath(int position) {
        String photoPath = "";
        final Resources res = getResources();
        final String[] photos = res.getStringArray(R.array.Gallery204232_photo_files);
        if (position >= 0 && position < photos.length && !"".equals(photos[position])) {
            photoPath = "Gallery204232/gallery_721507_623844_204232/" + photos[position];
        }
        return photoPath;
    }

    /**
     * Sets the photo at a position as wallpaper in one of two ways. Below API level 9, unless
     * WallpaperSupport prefers a chooser, the asset is streamed straight into WallpaperManager.
     * Otherwise the asset is copied to shared storage and offered to other apps through an
     * attach-data chooser.
     */
    private void setAsWallpaper(int position) {
        if (wallpaperEnabled) {
            final String filePath;
            InputStream inputStream = null;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.prefersChooser()) {
                filePath = getPhotoPath(position);
                if (filePath != "") {
                    try {
                        // Marked pending before the write, so the wallpaper-changed broadcast that
                        // follows produces the success toast.
                        wallpaperPending = true;
                        inputStream = getResources().getAssets().open(filePath);
                        final WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        try {
                            wallpaperManager.setStream(inputStream);
                        } finally {
                            // The stream is closed even if setStream throws, and that exception
                            // still reaches the outer catch, which clears the flag and shows the
                            // failure toast.
                            inputStream.close();
                        }
                    } catch (final IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (wallpaperEnabled) {
                filePath = getPhotoPath(position);
                if (filePath != "") {
                    // wallpaperEnabled is always true on this branch, so the copy gets the
                    // wallpaper name.
                    final Uri imageUri = copyImageToStorage(position, wallpaperEnabled);
                    final File imageFile = new File(imageUri.getPath());
                    final String absolutePath = imageFile.getAbsolutePath();
                    // Look up the copied image in the media store, or register it there
                    final Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{"_id"}, "_data=? ", new String[]{absolutePath}, null);
                    final Uri contentUri;
                    // If the scanner has already indexed the file, its row id gives the content
                    // URI; for example, id 42 gives the images URI followed by /42.
                    if (cursor != null && cursor.moveToFirst()) {
                        final int id = cursor.getInt(cursor.getColumnIndex("_id"));
                        contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (imageFile.exists()) {
                        final ContentValues values = new ContentValues();
                        // From API level 29 the media store takes a file's folder and name, and no longer _data.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "Abstract Wallpapers");
                            values.put(MediaStore.MediaColumns.DISPLAY_NAME, imageFile.getName());
                        } else {
                            values.put("_data", absolutePath);
                        }
                        contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    } else {
                        contentUri = null;
                    }
                    // The cursor is closed on every branch once the URI has been chosen.
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (contentUri != null) {
                        final Intent setIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        setIntent.setDataAndType(contentUri, "image/*");
                        setIntent.putExtra("mimeType", "image/*");
                        // The chosen app gets read and write access to this URI only through these
                        // flags.
                        setIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        final Intent imageChooserIntent = Intent.createChooser(setIntent, getString(R.string.set_as_chooser_title));
                        // Added on the chooser so it can start as a new task.
                        imageChooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            startActivity(imageChooserIntent);
                        } catch (ActivityNotFoundException activityNotFound) {
                            // When no app handles the intent, WallpaperSupport's fallback is
                            // opened if one exists; otherwise the asset is streamed directly, as
                            // on the older-API path.
                            if (WallpaperSupport.hasFallback()) {
                                WallpaperSupport.openFallback(this);
                            } else {

                                //Generic Android wallpaper approach
                                try {
                                    if (filePath != "") {
                                        try {
                                            wallpaperPending = true;
                                            inputStream = getResources().getAssets().open(filePath);
                                            final WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                            try {
                                                wallpaperManager.setStream(inputStream);
                                            } finally {
                                                inputStream.close();
                                            }
                                        } catch (final IOException e) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException stillNoHandler) {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery204232_activity_title);

    }

    @Override
    protected final void setMainLayout() {
        setContentView(R.layout.photo_main);
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final boolean shouldShowAds() {
        return helper.shouldShowAds(this, "none");
    }

    @Override
    protected final String getIndexName() {
        return "Photo";
    }

    @Override
    protected final boolean isAdEnabled() {
        return true;
    }

    @Override
    protected final int getDetailTheme() {
        // Unpinned detail themes are swapped for their pinned counterparts, and any other theme is
        // returned unchanged.
        final int backTheme = super.getDetailTheme();
        int newBackTheme = backTheme;
        if (backTheme == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            newBackTheme = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (backTheme == R.style.DetailOverrides_UnpinnedNoImage) {
            newBackTheme = R.style.DetailOverrides_PinnedNoImage;
        }
        return newBackTheme;
    }

    @Override
    public final void onPageScrollStateChanged(final int state) {
    }

    @Override
    public final void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        // During a swipe both the current page and the next one can be on screen, so both get the
        // current caption state.
        refreshFragment(position, captionsVisible, false);
        refreshFragment(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageSelected(final int position) {
        viewPager.activeView = null;
        refreshFragment(position, captionsVisible, false);
    }

    @Override
    public final void initAds() {
        super.initAds();
        // Loads the content banner into the layout's ad container after the base class has set up
        // its ads.
        AdBanner.load(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = viewPager.getCurrentItem();
        // A current item of -1 is left to the superclass.
        if (position == -1) {
            return super.onContextItemSelected(item);
        } else {
            // The group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is
            // share. Group 2 is consumed without any action, and every other group goes to the
            // superclass.
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        ensureStoragePermission();
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (shareEnabled) {
                        final Intent intent = createShareIntent(position);
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpViews();
        if (savedInstanceState != null) {
            // Without a saved value, captions default to visible.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsEnabled;
        }
        this.imageLoader = AsyncImageLoader.create(this);
        final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with the unregisterReceiver call in onDestroy.
        registerReceiver(wallpaperChangedReceiver, filter);
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = (PhotoViewPager) findViewById(R.id.pager);
        // Converts a 16dp gap between pages to pixels; at a display density of 2.0 this gives 32.
        viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        // The index_position extra chooses the starting page; when it is missing or -1, the pager
        // stays on page 0.
        if (restorePosition) {
            int position = -1;
            final Bundle extras = getIntent().getExtras();
            if (extras != null) {
                position = extras.getInt("index_position", -1);
            }
            if (position != -1) {
                // false jumps to the page without a scroll animation.
                viewPager.setCurrentItem(position, false);
            }
        }
        AdBanner.load(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            // Group ids 1 and 3 are what onContextItemSelected switches on; item ids are all 0.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {

            // The share item is added in code instead of coming from the inflated menu, and it
            // always shows as an icon in the action bar.
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperChangedReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int itemID = item.getItemId();
        switch (itemID) {
            case R.id.captions:
                // Toggles the caption state and applies it to the current page with the menu-click
                // flag set. The loop then applies it, without that flag, to other pages still held
                // in the map. Pages created later receive the new state through getItem.
                captionsVisible = !captionsVisible;
                final int position = viewPager.getCurrentItem();
                refreshFragment(position, captionsVisible, true);
                for (int i = 0; i < pagerAdapter.getCount(); ++i) {
                    Fragment cached = null;
                    final WeakReference<Fragment> wr = pagerAdapter.fragmentReferences.get(i);
                    if (wr != null) {
                        cached = wr.get();
                    }
                    final PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
                    if (i != position && fragment != null) {
                        fragment.setCaptionVisible(captionsVisible, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                ensureStoragePermission();
                return true;
            case R.id.share:
                final Intent shareIntent = createShareIntent(viewPager.getCurrentItem());
                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Reads the same key that onSaveInstanceState writes, with captions visible as the
        // default.
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    }
