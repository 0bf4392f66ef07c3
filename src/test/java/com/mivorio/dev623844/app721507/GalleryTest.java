/*
 * Drives the Gallery204232 grid under Robolectric. start builds the activity and waits for its
 * thumbnails, and cell finds the item view at a grid position. Each test then taps or long-presses
 * cells and checks the intents, permission requests, dialogs and toasts that follow. In these
 * tests context-menu item 0 sets the wallpaper and item 1 shares, and storage permission is
 * requested with code 2.
 */
package com.mivorio.dev623844.app721507;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Waiting for the thumbnails first means the grid's cells are laid out, which cell relies on.
     */
    private Gallery204232 start() throws InterruptedException {
        Gallery204232 activity = Robolectric.buildActivity(Gallery204232.class).setup().get();
        Screens.awaitThumbnails(activity);
        return activity;
    }

    private static View cell(Gallery204232 activity, int position) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so this
        // throws if the grid is not yet filled.
        return ((RecyclerView) activity.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void startShowsTheTitleAndAThumbnailForEachIndexFile() throws InterruptedException {
        // Built directly rather than through start, because the count that awaitThumbnails returns
        // is what is checked: one thumbnail per entry in the index file array.
        Gallery204232 activity = Robolectric.buildActivity(Gallery204232.class).setup().get();
        assertEquals("Abstract Wallpapers", activity.getTitle().toString());
        assertEquals(activity.getResources().getStringArray(R.array.Gallery204232_photo_index_files).length, Screens.awaitThumbnails(activity));
    }

    @Test
    public void aTapOpensTheViewerAtThatPhoto() throws InterruptedException {
        Gallery204232 activity = start();
        cell(activity, 2).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery204232_Content.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("index_position", -1));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The viewer is built from that very intent to check that it opens on the tapped photo.
        Gallery204232_Content viewer = Robolectric.buildActivity(Gallery204232_Content.class, intent).setup().get();
        assertEquals(2, viewer.viewPager.getCurrentItem());
    }

    @Test
    public void setAsWallpaperCopiesThePhotoAndOffersIt() throws Exception {
        Screens.grant(STORAGE);
        Gallery204232 activity = start();
        Screens.chooseFromContextMenu(cell(activity, 2), 0);
        Screens.assertWallpaperOffered(activity, "wallpaper.jpg", "blue_triangle.jpg");
        // Copying the same photo again is expected under wallpaper1.jpg rather than wallpaper.jpg.
        Screens.chooseFromContextMenu(cell(activity, 2), 0);
        Screens.assertWallpaperOffered(activity, "wallpaper1.jpg", "blue_triangle.jpg");
    }

    @Test
    public void shareSendsTheProviderUri() throws InterruptedException {
        Gallery204232 activity = start();
        Screens.chooseFromContextMenu(cell(activity, 1), 1);
        Screens.assertShared(activity, "green_square.jpg");
    }

    @Test
    public void storagePermissionIsAskedBeforeTheCopy() throws InterruptedException {
        Gallery204232 activity = start();
        Screens.chooseFromContextMenu(cell(activity, 0), 0);
        // Without the permission, no chooser appears and only the request goes out.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNull(Screens.nextChooser(activity));

        // Both a denial and an empty result array, as from a cancelled request, must leave the
        // action undone.
        activity.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(Screens.nextChooser(activity));
        activity.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[0]);
        assertNull(Screens.nextChooser(activity));

        // Once refused, the user is told why before the next request; only OK asks again.
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        // Robolectric now reports that a rationale should be shown, so the next attempt opens a
        // dialog instead of requesting straight away.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        Screens.chooseFromContextMenu(cell(activity, 0), 0);
        Screens.clickRationale(DialogInterface.BUTTON_NEGATIVE);
        // The same request record proves that the negative button sent no new request.
        assertSame(first, shadowOf(activity).getLastRequestedPermission());
        Screens.chooseFromContextMenu(cell(activity, 0), 0);
        Screens.clickRationale(DialogInterface.BUTTON_POSITIVE);
        assertNotSame(first, shadowOf(activity).getLastRequestedPermission());
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);

        // Granted in the shadow as well as in the result arguments, so a check of the current
        // permission state also passes.
        Screens.grant(STORAGE);
        activity.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(Screens.nextChooser(activity));
    }

    @Test
    public void withNoSetAsAppTheWallpaperIsSetDirectlyAndToastedOnce() throws Exception {
        Screens.grant(STORAGE);
        Gallery204232 activity = start();
        assertEquals(0, Screens.toastsAfterWallpaperChanges(activity, 1));

        // With activity checking on, intents that resolve to no registered activity cannot start,
        // as on a device with no Set as app.
        shadowOf(activity.getApplication()).checkActivities(true);
        Screens.chooseFromContextMenu(cell(activity, 0), 0);
        Screens.assertWallpaperSet(activity);
        assertEquals(1, Screens.toastsAfterWallpaperChanges(activity, 2));
        assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }
}
