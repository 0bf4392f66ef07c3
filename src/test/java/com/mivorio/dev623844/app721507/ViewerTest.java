/*
 * Robolectric tests of the photo viewer activity. Each test opens it at a start index through
 * open, then drives the options menu, the photo's context menu and the storage rationale dialog
 * with the Screens helpers. It then checks page text, caption visibility, the chooser intents
 * started, the copied files and the wallpaper bitmap. page reads fragments straight from the pager
 * adapter, so a test can only inspect positions the pager currently holds.
 */
package com.mivorio.dev623844.app721507;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private static ActivityController<Gallery204232_Content> open(int index) {
        // The "index_position" extra picks the first page shown; the first test checks that
        // open(1) lands on item 1.
        Intent intent = new Intent().putExtra("index_position", index);
        ActivityController<Gallery204232_Content> controller = Robolectric.buildActivity(Gallery204232_Content.class, intent).setup();
        // setup alone can leave posted work pending, so draining the main looper lets the pager
        // create its fragments before any test calls page.
        Screens.idle();
        return controller;
    }

    /** The view of the page at that position, while the pager holds it. */
    private static View page(Gallery204232_Content viewer, int position) {
        // Only positions the pager holds have a fragment here: opening at 1 makes pages 0, 1 and 2
        // readable, and moving to 3 makes 2, 3 and 4 readable.
        PhotoViewerFragment fragment = (PhotoViewerFragment) viewer.pagerAdapter.fragmentReferences.get(position).get();
        return fragment.getView();
    }

    private static int captionVisibility(Gallery204232_Content viewer, int position) {
        return page(viewer, position).findViewById(R.id.caption).getVisibility();
    }

    @Test
    public void pagesThroughEveryPhotoFromThePassedOne() throws InterruptedException {
        Gallery204232_Content viewer = open(1).get();
        assertEquals(1, viewer.viewPager.getCurrentItem());
        String[] titles = viewer.getResources().getStringArray(R.array.Gallery204232_photo_titles);
        String[] captions = viewer.getResources().getStringArray(R.array.Gallery204232_photo_captions);
        assertEquals(titles.length, viewer.pagerAdapter.getCount());
        for (int i = 0; i < titles.length; i++) {
            // Passing false switches pages at once, with no scroll animation, so one idle is
            // enough for the page to exist before its views are read.
            viewer.viewPager.setCurrentItem(i, false);
            Screens.idle();
            assertEquals(titles[i], ((TextView) page(viewer, i).findViewById(R.id.title)).getText().toString());
            assertEquals(captions[i], ((TextView) page(viewer, i).findViewById(R.id.caption)).getText().toString());
            assertNotNull(Screens.awaitPhoto(page(viewer, i)));
        }
    }

    @Test
    public void captionsItemHidesAndShowsCaptionsAndSurvivesRecreation() {
        ActivityController<Gallery204232_Content> controller = open(1);
        Gallery204232_Content viewer = controller.get();
        assertEquals(View.VISIBLE, captionVisibility(viewer, 1));
        // A single toggle changes every held page, not just the current one, which is why
        // neighbours 0 and 2 are checked too.
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.captions));
        assertEquals(View.INVISIBLE, captionVisibility(viewer, 1));
        assertEquals(View.INVISIBLE, captionVisibility(viewer, 0));
        assertEquals(View.INVISIBLE, captionVisibility(viewer, 2));

        // After recreation the hidden state must be restored, and it must also apply to page 3,
        // which is only created afterwards.
        viewer = controller.recreate().get();
        Screens.idle();
        assertEquals(View.INVISIBLE, captionVisibility(viewer, 1));
        viewer.viewPager.setCurrentItem(3, false);
        Screens.idle();
        assertEquals(View.INVISIBLE, captionVisibility(viewer, 3));

        assertTrue(shadowOf(viewer).clickMenuItem(R.id.captions));
        assertEquals(View.VISIBLE, captionVisibility(viewer, 3));
        assertEquals(View.VISIBLE, captionVisibility(viewer, 2));
    }

    @Test
    public void setAsWallpaperFromTheMenuAndTheContextMenu() throws Exception {
        Screens.grant(STORAGE);
        Gallery204232_Content viewer = open(3).get();
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper));
        // The first copy is wallpaper.jpg and the second is wallpaper1.jpg, so repeating the
        // action adds a new file instead of overwriting the first copy.
        Screens.assertWallpaperOffered(viewer, "wallpaper.jpg", "purple_diamond.jpg");
        Screens.chooseFromContextMenu(page(viewer, 3).findViewById(R.id.photo), 0);
        Screens.assertWallpaperOffered(viewer, "wallpaper1.jpg", "purple_diamond.jpg");
    }

    @Test
    public void shareFromTheActionItemAndTheContextMenu() {
        Gallery204232_Content viewer = open(2).get();
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.share));
        Screens.assertShared(viewer, "blue_triangle.jpg");
        Screens.chooseFromContextMenu(page(viewer, 2).findViewById(R.id.photo), 1);
        Screens.assertShared(viewer, "blue_triangle.jpg");
    }

    @Test
    public void storagePermissionIsAskedWithItsRationale() {
        Gallery204232_Content viewer = open(0).get();
        // Forcing the rationale makes set_as_wallpaper show the dialog first. The negative button
        // requests nothing, and the positive button requests with code 2.
        shadowOf(viewer.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        Screens.clickRationale(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(viewer).getLastRequestedPermission());
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        Screens.clickRationale(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);

        // A denied result starts no chooser. Only a granted result, given after the grant, starts
        // one.
        viewer.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(Screens.nextChooser(viewer));
        Screens.grant(STORAGE);
        viewer.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(Screens.nextChooser(viewer));
    }

    @Test
    public void withNoSetAsAppTheWallpaperIsSetDirectlyAndToastedOnce() {
        Screens.grant(STORAGE);
        Gallery204232_Content viewer = open(0).get();
        // A wallpaper change the app did not start shows no toast.
        assertEquals(0, Screens.toastsAfterWallpaperChanges(viewer, 1));

        // With activity checking on, no app resolves the "Set as" intent, so the viewer sets the
        // wallpaper itself.
        shadowOf(viewer.getApplication()).checkActivities(true);
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        Screens.assertWallpaperSet(viewer);
        // Two change broadcasts after one set still give only one toast.
        assertEquals(1, Screens.toastsAfterWallpaperChanges(viewer, 2));
        assertEquals(viewer.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }
}
