package com.mivorio.dev623844.app721507;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: what a user does on the app's screens, and what the app then hands on. */
final class Screens {
    /**
     * Ends in a slash because asset names are appended directly. The same path also forms the
     * content URI checked in assertShared.
     */
    static final String PHOTOS = "Gallery204232/gallery_721507_623844_204232/";

    private Screens() {
    }

    static void idle() {
        // Runs everything queued on the main looper, so work posted by clicks, broadcasts and
        // lifecycle calls has happened before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, or for five seconds. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // This never fails on timeout. Callers check the result themselves, which is why the
        // helpers below return what they saw.
        long end = System.currentTimeMillis() + 5000;
        // The condition is checked once before any sleep, so work that is already finished costs
        // no waiting.
        for (idle(); !done.getAsBoolean() && System.currentTimeMillis() < end; idle()) {
            // Sleeping lets background loaders post their results before the next idle.
            Thread.sleep(20);
        }
    }

    private static int thumbnailsShown(RecyclerView grid) {
        int shown = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            // This counts only cells the grid has laid out, and each must have a thumbnail view.
            // If fewer cells are laid out than there are items, the wait below runs the full five
            // seconds.
            if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() != null) {
                shown++;
            }
        }
        return shown;
    }

    /** Returns how many grid cells show an image once all have one, or after five seconds. */
    static int awaitThumbnails(Activity activity) throws InterruptedException {
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        await(() -> thumbnailsShown(grid) == grid.getAdapter().getItemCount());
        return thumbnailsShown(grid);
    }

    /** The drawable of the page's photo once loaded, or null after five seconds. */
    static Drawable awaitPhoto(View page) throws InterruptedException {
        ImageView photo = (ImageView) page.findViewById(R.id.photo);
        await(() -> photo.getDrawable() != null);
        return photo.getDrawable();
    }

    static void grant(String permission) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
    }

    /** A long press on the view, then a tap on the context menu's item at that index. */
    static void chooseFromContextMenu(View view, int index) {
        // Fails unless something handled the long press, such as a registered context menu.
        assertTrue(view.performLongClick());
        // Relies on the context menu appearing as the most recent AlertDialog.
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(index);
        idle();
    }

    static void clickRationale(int button) {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    static byte[] asset(String name) throws IOException {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(PHOTOS + name)) {
            // Treats available() as the whole asset size. The assertion fails if a single read
            // returns less.
            byte[] bytes = new byte[in.available()];
            assertEquals(bytes.length, in.read(bytes));
            return bytes;
        }
    }

    /** The next chooser the activity started, passing over permission requests; null when none. */
    static Intent nextChooser(Activity activity) {
        Intent intent;
        // Every started activity that is not a chooser is consumed and dropped. A later call
        // therefore sees only what was started afterwards.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null && !Intent.ACTION_CHOOSER.equals(intent.getAction())) {
        }
        return intent;
    }

    /** The photo was copied to Pictures/Abstract Wallpapers under that name and offered to a "Set as" app. */
    static void assertWallpaperOffered(Activity activity, String copyName, String photo) throws IOException {
        Intent chooser = nextChooser(activity);
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // The copy name is chosen by the app. A second copy gets a different name, as the viewer
        // test shows.
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Abstract Wallpapers/" + copyName);
        assertArrayEquals(asset(photo), Files.readAllBytes(copy.toPath()));
    }

    static void assertShared(Activity activity, String photo) {
        Intent chooser = nextChooser(activity);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.parse("content://com.mivorio.dev623844.app721507.provider.FileAssetProvider/" + PHOTOS + photo),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** Sends that many WALLPAPER_CHANGED broadcasts; returns how many toasts have shown. */
    static int toastsAfterWallpaperChanges(Activity activity, int changes) {
        for (int i = 0; i < changes; i++) {
            activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        }
        // A single idle after all sends, so every broadcast is handled before counting.
        idle();
        // This is the total number of toasts in the test, not the count since this call.
        return ShadowToast.shownToastCount();
    }

    static void assertWallpaperSet(Activity activity) {
        // A non-null bitmap means the system wallpaper was set directly rather than offered to
        // another app.
        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }
}
