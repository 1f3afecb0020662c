package com.pelvodex.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone's media store, as far as the gallery needs it: the pictures that the user gives to a pick
 * ({@code pick FILE.png}), each a row of {@code content://media/external/images/media/N} whose columns
 * tell its file ({@code _data}), name, type and size.
 */
public class PhoneGallery extends ContentProvider {
    private static final List<File> PICTURES = new ArrayList<>();

    /** The picture's row in the media store. */
    static Uri add(File picture) {
        Robolectric.setupContentProvider(PhoneGallery.class, MediaStore.AUTHORITY);
        PICTURES.add(picture);
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(PICTURES.size()));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The picture of the row, or null. */
    private static File picture(Uri uri) {
        try {
            int id = Integer.parseInt(uri.getLastPathSegment());
            return id < 1 || id > PICTURES.size() ? null : PICTURES.get(id - 1);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File picture = picture(uri);
        if (picture == null) {
            return null;
        }
        String[] columns = projection != null ? projection : new String[] {MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.SIZE};
        Object[] row = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            switch (columns[i]) {
                case MediaStore.Images.Media._ID:
                    row[i] = Long.parseLong(uri.getLastPathSegment());
                    break;
                case MediaStore.Images.Media.DATA:
                    row[i] = picture.getAbsolutePath();
                    break;
                case MediaStore.Images.Media.DISPLAY_NAME:
                    row[i] = picture.getName();
                    break;
                case MediaStore.Images.Media.MIME_TYPE:
                    row[i] = URLConnection.guessContentTypeFromName(picture.getName());
                    break;
                case MediaStore.Images.Media.SIZE:
                    row[i] = picture.length();
                    break;
                default:
                    row[i] = null;
            }
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        File picture = picture(uri);
        return picture == null ? null : URLConnection.guessContentTypeFromName(picture.getName());
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
