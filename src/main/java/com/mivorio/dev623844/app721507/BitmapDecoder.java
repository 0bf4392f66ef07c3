package com.mivorio.dev623844.app721507;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes images subsampled by a power of two until they fit the given size. The static limits
 * are the largest bitmap the device can show; 0 means no limit.
 */
public final class BitmapDecoder {
    static int maxWidth = 0;
    static int maxHeight = 0;

    private BitmapDecoder() {
    }

    public static boolean hasMaxSize() {
        return maxWidth > 0 && maxHeight > 0;
    }

    public static int getMaxWidth() {
        return maxWidth;
    }

    public static int getMaxHeight() {
        return maxHeight;
    }

    /**
     * Reads the stream to its end but does not close it; the caller does.
     */
    public static Bitmap decode(InputStream inputStream, int width, int height) throws IOException {
        // The stream is read once and decoded twice: first the bounds, then the pixels.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The whole image is held in memory, since the bounds pass and the pixel pass each need
        // the data.
        byte[] buffer = new byte[8192];
        int read;
        while ((read = inputStream.read(buffer)) != -1) {
            bytes.write(buffer, 0, read);
        }
        byte[] data = bytes.toByteArray();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Only outWidth and outHeight are filled here. Data that cannot be decoded leaves them at
        // -1, so the loop below ends at once.
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sampleSize = 1;
        // Halves until each bounded side fits; a bound of 0 or less leaves that side free.
        // Example: 320x480 into 100x100 takes sample size 8, giving 40x60.
        while ((width > 0 && options.outWidth / sampleSize > width)
                || (height > 0 && options.outHeight / sampleSize > height)) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
