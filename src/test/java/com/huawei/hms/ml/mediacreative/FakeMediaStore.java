/*
 * Serves image and video rows to content resolver queries on the MediaStore authority, drawing
 * them from two static lists. Tests fill these lists through addImage and addVideo, and a
 * media-scan broadcast adds a video. install must run first in a test: it empties both lists, then
 * registers the provider and the scan receiver. query picks a list by the URI and keeps only rows
 * under the current app's data root. It copies the requested columns from each kept row, while
 * inserts, updates and deletes change nothing.
 */
package com.huawei.hms.ml.mediacreative;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's gallery for the pickers: a "media" provider answering the MediaStore image and video queries with
 * the files a test adds or the app has scanned (newest first, as the pickers sort).
 */
public class FakeMediaStore extends ContentProvider {
    /**
     * Each row holds seven values in the order of the column array in query, with the file path at
     * index 0. The lists are static, so they outlive any provider instance and are shared by every
     * test in the process until install clears them.
     */
    private static final List<Object[]> IMAGES = new ArrayList<>();

    private static final List<Object[]> VIDEOS = new ArrayList<>();

    /** Installs the provider with no media, and the media scanner, which adds the videos apps ask it to scan. */
    public static void install() {
        IMAGES.clear();
        VIDEOS.clear();
        // Registering under MediaStore.AUTHORITY routes every resolver query for MediaStore URIs
        // to this class.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        IntentFilter scan = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // Only scan intents with a file: URI match, so getData().getPath() below yields the
        // scanned file's path.
        scan.addDataScheme("file");
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Sizes and length are not read here.
                addVideo(intent.getData().getPath(), 0, 0, 0L);
            }
        }, scan);
    }

    public static void addImage(String path, int width, int height) {
        // Inserting at index 0 keeps the latest addition first. The size is the file's length at
        // the time of the call, which is 0 when the file does not exist, and images carry a
        // duration of 0.
        IMAGES.add(0, new Object[] {path, new java.io.File(path).getName(), "image/png", new java.io.File(path).length(),
            width, height, 0L});
    }

    public static void addVideo(String path, int width, int height, long durationMs) {
        VIDEOS.add(0, new Object[] {path, new java.io.File(path).getName(), "video/mp4", new java.io.File(path).length(),
            width, height, durationMs});
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A URI whose path contains "video", such as the external video media URI, reads VIDEOS,
        // and every other URI reads IMAGES. Selection, its arguments and sortOrder are ignored.
        List<Object[]> rows = uri.getPath().contains("video") ? VIDEOS : IMAGES;
        String[] all = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT, MediaStore.Video.VideoColumns.DURATION};
        // A null projection returns all seven columns; a requested column that is neither among
        // them nor _ID stays null.
        String[] columns = projection == null ? all : projection;
        MatrixCursor cursor = new MatrixCursor(columns);
        // _ID is numbered per query over the rows that pass the root check, so the first row
        // returned is 1 and the second is 2, whatever their place in the list.
        long id = 1;
        // A recording that another test saves late lies in that test's folders and is left out.
        String root = RuntimeEnvironment.getApplication().getFilesDir().getParentFile().getParent();
        for (Object[] row : rows) {
            // root is the parent of the app's data directory, so a file written to the current
            // cache directory passes.
            if (!((String) row[0]).startsWith(root)) {
                continue;
            }
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                if (MediaStore.MediaColumns._ID.equals(columns[i])) {
                    values[i] = id;
                    continue;
                }
                for (int j = 0; j < all.length; j++) {
                    if (all[j].equals(columns[i])) {
                        values[i] = row[j];
                    }
                }
            }
            cursor.addRow(values);
            id++;
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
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
