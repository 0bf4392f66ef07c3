/*
 * Checks the app's content provider through a ContentResolver, the way another app would reach it.
 * A photo under Screens.PHOTOS answers query with its name, size and MIME type, and its bytes open
 * both as a plain stream and as a typed asset descriptor. An unknown name fails to open with
 * FileNotFoundException, yet still answers query with its display name and no size column.
 */
package com.mivorio.dev623844.app721507;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
    private static final String PROVIDER = "content://com.mivorio.dev623844.app721507.provider.FileAssetProvider/";
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void servesASharedPhoto() throws Exception {
        Uri uri = Uri.parse(PROVIDER + Screens.PHOTOS + "red_circle.jpg");
        byte[] photo = Screens.asset("red_circle.jpg");
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("red_circle.jpg", cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            assertEquals(photo.length, cursor.getLong(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE)));
        }
        assertEquals("image/jpeg", resolver.getType(uri));
        try (InputStream in = resolver.openInputStream(uri)) {
            // The buffer is one byte longer than the photo. A read of exactly photo.length bytes
            // followed by -1 then shows the stream holds the photo and nothing more.
            byte[] read = new byte[photo.length + 1];
            assertEquals(photo.length, in.read(read));
            assertEquals(-1, in.read());
        }
        try (AssetFileDescriptor typed = resolver.openTypedAssetFileDescriptor(uri, "image/*", null)) {
            assertEquals(photo.length, typed.getLength());
        }
    }

    @Test
    public void aMissingPhotoIsNotFoundAndHasNoSize() {
        Uri uri = Uri.parse(PROVIDER + Screens.PHOTOS + "missing.jpg");
        // fail() throws an AssertionError, which is not an Exception, so a stream that opens
        // wrongly escapes this catch and fails the test.
        try {
            resolver.openInputStream(uri).close();
            fail();
        } catch (Exception e) {
            assertTrue(e instanceof FileNotFoundException);
            assertEquals("Unable to open file " + uri, e.getMessage());
        }
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // The row is still there, but the SIZE column is left out entirely, so getColumnIndex
            // gives -1 rather than a null value.
            assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
            assertEquals("missing.jpg", cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
        }
    }
}
