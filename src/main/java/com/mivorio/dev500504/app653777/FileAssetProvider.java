/*
 * Content provider that exposes files bundled in the app's assets, mapping each URI path, minus
 * its leading slash, to an asset path. openAssetFile and openTypedAssetFile both open the asset
 * with AssetManager.openFd, and query reports name and size metadata for the same path. Every type
 * is reported as JPEG, and insert, update and delete change nothing.
 */
package com.mivorio.dev500504.app653777;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    /**
     * Set in onCreate from the provider's context; every open and query uses it.
     */
    private AssetManager assetManager;

    /**
     * Localized message with the URI formatted in, used for each FileNotFoundException thrown
     * here.
     */
    private static String getErrorMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public boolean onCreate() {
        this.assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // E.g. path /images/a.jpg becomes asset images/a.jpg. An IOException from openFd, such as
        // for a missing asset, comes out as FileNotFoundException.
        String assetPath = uri.getPath().substring(1);
        if (assetPath == null) {
            throw new FileNotFoundException(getErrorMessage(uri));
        }
        try {
            return this.assetManager.openFd(assetPath);
        } catch (IOException e) {
            throw new FileNotFoundException(getErrorMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // Same lookup as openAssetFile; the MIME filter and options are not consulted.
        String assetPath = uri.getPath().substring(1);
        if (assetPath == null) {
            throw new FileNotFoundException(getErrorMessage(uri));
        }
        try {
            return this.assetManager.openFd(assetPath);
        } catch (IOException e) {
            throw new FileNotFoundException(getErrorMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String assetPath = uri.getPath().substring(1);
        // Length stays 0 when the asset cannot be opened, and that drops the _size column below.
        long length = 0;
        if (assetPath != null) {
            try {
                AssetFileDescriptor descriptor = this.assetManager.openFd(assetPath);
                if (descriptor != null) {
                    // The descriptor is opened only to read its length and is closed straight
                    // away.
                    length = descriptor.getLength();
                    descriptor.close();
                } else {
                    length = 0;
                }
            } catch (IOException e) {
            }
        }
        // Always one row: display name and _data both hold the URI's last path segment, e.g.
        // a.jpg. _size appears only for a known nonzero length.
        String[] columns = length == 0 ? new String[]{"_display_name", "mime_type", "_data"} : new String[]{"_display_name", "_size", "mime_type", "_data"};
        MatrixCursor matrixCursor = new MatrixCursor(columns);
        if (length == 0) {
            matrixCursor.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
        } else {
            matrixCursor.addRow(new Object[]{uri.getLastPathSegment(), Long.valueOf(length), "image/jpeg", uri.getLastPathSegment()});
        }
        return matrixCursor;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }
}
