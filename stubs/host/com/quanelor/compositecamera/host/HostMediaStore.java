// Stand-in for the phone's media store, a host part that Robolectric lacks: a provider for
// content://media that indexes each file handed to index() (HostDevice does so for every
// ACTION_MEDIA_SCANNER_SCAN_FILE broadcast), answers the images query with _id, _data and
// bucket_display_name, and opens a row's file for reading.
package com.quanelor.compositecamera.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class HostMediaStore extends ContentProvider {

    private static final String[] COLUMNS = {MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};

    private final List<String> paths = new ArrayList<String>();

    /** Indexes the file once and gives its row's content Uri. */
    public synchronized Uri index(String path) {
        if (!paths.contains(path)) {
            paths.add(path);
        }
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                paths.indexOf(path) + 1);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Projection, selection and sort order are ignored here, unlike the real media store, which
     * honours them.
     */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        long rowId = rowId(uri);
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        for (int i = 0; i < paths.size(); i++) {
            if (rowId == -1 || rowId == i + 1) {
                File file = new File(paths.get(i));
                cursor.addRow(new Object[] {i + 1, file.getPath(), file.getParentFile().getName()});
            }
        }
        return cursor;
    }

    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        long rowId = rowId(uri);
        if (rowId < 1 || rowId > paths.size()) {
            throw new FileNotFoundException("no media row for " + uri);
        }
        return ParcelFileDescriptor.open(new File(paths.get((int) rowId - 1)),
                ParcelFileDescriptor.MODE_READ_ONLY);
    }

    private static long rowId(Uri uri) {
        try {
            return ContentUris.parseId(uri);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    public String getType(Uri uri) {
        return rowId(uri) == -1 ? null : "image/jpeg";
    }

    /**
     * Inserting, deleting and updating change nothing here, unlike the real media store.
     */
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
