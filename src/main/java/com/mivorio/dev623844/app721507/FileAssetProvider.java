/*
 * Read-only content provider that serves app assets, taking the URI path without its leading slash
 * as the asset name. openAssetFile and openTypedAssetFile return an AssetManager file descriptor
 * and turn a failed open into FileNotFoundException with a localized message. query returns one
 * row with display name, MIME type, data and, when it can be read, size. Every URI is reported as
 * image/jpeg; insert, delete and update change nothing, and openFile returns null.
 */
package com.mivorio.dev623844.app721507;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider
{
    /**
     * Set in onCreate and shared by the open and query paths.
     */
    private AssetManager assetManager;
    /**
     * The message comes from the application singleton's resources, with the URI as its format
     * argument.
     */
    private static String getOpenErrorMessage(Uri uri)
    {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        return 0;
    }

    @Override
    public String getType(Uri uri)
    {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues)
    {
        return null;
    }

    @Override
    public boolean onCreate()
    {
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode)
    {
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException
    {
        // Forwards with null options; both open paths share one implementation.
        return openTypedAssetFile(uri, mode, null);
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mode, Bundle opts) throws FileNotFoundException
    {
        // Drops the leading slash: a path "/photos/a.jpg" opens the asset "photos/a.jpg".
        String imageName = uri.getPath().substring(1);
        if(imageName == null) throw new FileNotFoundException(getOpenErrorMessage(uri));

        try
        {
            //Try to open the image...
            return assetManager.openFd(imageName);
        }
        catch (IOException e)
        {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String imageName = uri.getPath().substring(1);

        //Get the asset size if we can.  Otherwise, just use zero.
        long fileSize = 0;
        try
        {
            AssetFileDescriptor fileDescriptor = imageName != null ? assetManager.openFd(imageName) : null;
            if(fileDescriptor != null)
            {
                fileSize = fileDescriptor.getLength();
                try
                {
                    fileDescriptor.close();
                }
                catch (IOException e)
                {
                    //The size has already been read; keep it.
                }
            }
        }
        catch (IOException e)
        {
            fileSize = 0;
        }

        // The SIZE column is left out entirely when the size is zero, so readers must check for
        // the column rather than assume it.
        String[] columns = fileSize != 0
                ? new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA }
                : new String[] { OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA };
        MatrixCursor cursor = new MatrixCursor(columns);
        // Values follow the column order above; DATA holds the last path segment, not a file path.
        // For a path ending "photos/a.jpg", both name and data are "a.jpg".
        cursor.addRow(fileSize != 0
                ? new Object[] { uri.getLastPathSegment(), fileSize, "image/jpeg", uri.getLastPathSegment() }
                : new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() });

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {

        return 0;
    }
}
