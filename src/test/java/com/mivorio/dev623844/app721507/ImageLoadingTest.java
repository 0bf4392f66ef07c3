/*
 * Tests BitmapDecoder's power-of-two subsampling on a 320x480 asset, and AsyncImageLoader's path
 * from a queued load to a main-thread callback and then to its cache. The decoder's static limits
 * are shared across tests in the process, so noLimits puts them back to 0 after each one.
 */
package com.mivorio.dev623844.app721507;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ImageLoadingTest {
    private static final String PHOTO = Screens.PHOTOS + "green_square.jpg";

    @After
    public void noLimits() {
        BitmapDecoder.maxWidth = 0;
        BitmapDecoder.maxHeight = 0;
    }

    private static Bitmap decode(int width, int height) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(PHOTO)) {
            return BitmapDecoder.decode(in, width, height);
        }
    }

    @Test
    public void decodeHalvesTheSizeUntilThePhotoFits() throws Exception {
        // A sample size of 1 gives 320x480, 2 gives 160x240, 4 gives 80x120 and 8 gives 40x60.
        // Size 8 is the first where both sides are at most 100.
        Bitmap fitted = decode(100, 100);
        assertEquals(40, fitted.getWidth());
        assertEquals(60, fitted.getHeight());
        // A width of 0 sets no limit, so only the height counts: 480 / 2 = 240 fits within 300,
        // giving a width of 160.
        assertEquals(160, decode(0, 300).getWidth());
        // With both limits 0 the loop never runs and the photo comes out at full size.
        Bitmap whole = decode(0, 0);
        assertEquals(320, whole.getWidth());
        assertEquals(480, whole.getHeight());
    }

    @Test
    public void aQueuedLoadIsDeliveredOnTheMainThreadThenServedFromTheCache() throws Exception {
        // The 80-pixel width checked below is a quarter of the asset's 320, which is a sample size
        // of 4.
        BitmapDecoder.maxWidth = 200;
        BitmapDecoder.maxHeight = 200;
        AsyncImageLoader loader = AsyncImageLoader.create(RuntimeEnvironment.getApplication());
        final List<BitmapDrawable> delivered = new ArrayList<>();
        AsyncImageLoader.LoadCallback callback = new AsyncImageLoader.LoadCallback() {
            @Override
            public void onLoaded(BitmapDrawable drawable) {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                delivered.add(drawable);
            }
        };
        // A null return means nothing was cached yet, so the result arrives later through the
        // callback.
        assertNull(loader.load(PHOTO, callback));
        Screens.await(() -> !delivered.isEmpty());
        assertEquals(1, delivered.size());
        assertEquals(80, delivered.get(0).getBitmap().getWidth());

        BitmapDrawable cached = loader.load(PHOTO, callback);
        assertSame(delivered.get(0).getBitmap(), cached.getBitmap());
        // The pause and idle give any stray second delivery time to arrive. A size still at 1 then
        // shows that the cached load made no callback.
        Thread.sleep(100);
        Screens.idle();
        assertEquals(1, delivered.size());
    }
}
