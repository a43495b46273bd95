/*
 * Serves the paging library positional pages of media store rows, from the video collection or the
 * image collection as mVideo chooses. loadInitial counts every row and lets the base class pick
 * the first window, and loadRange reads later windows. Both build MediaData from a fresh query
 * sorted by date added, newest first.
 */
package com.huawei.hms.videoeditor.ui.mediapick;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.paging.PositionalDataSource;

import com.huawei.hms.videoeditor.ui.common.bean.MediaData;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the media store's pictures or videos, newest first.
 */
class MediaStoreDataSource extends PositionalDataSource<MediaData> {
    private final ContentResolver mResolver;

    /**
     * True reads the video collection, including duration; false reads images.
     */
    private final boolean mVideo;

    MediaStoreDataSource(ContentResolver resolver, boolean video) {
        mResolver = resolver;
        mVideo = video;
    }

    @Override
    public void loadInitial(@NonNull LoadInitialParams params, @NonNull LoadInitialCallback<MediaData> callback) {
        int total = count();
        // The base class picks the first window around the requested position and keeps it within
        // total; a total of 0 gives start 0 and an empty page.
        int start = computeInitialLoadPosition(params, total);
        callback.onResult(query(start, computeInitialLoadSize(params, start, total)), start, total);
    }

    @Override
    public void loadRange(@NonNull LoadRangeParams params, @NonNull LoadRangeCallback<MediaData> callback) {
        callback.onResult(query(params.startPosition, params.loadSize));
    }

    private Uri uri() {
        return mVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    private int count() {
        // Only the id column is asked for, since just the row count is used; a null cursor counts
        // as 0.
        try (Cursor cursor = mResolver.query(uri(), new String[] {MediaStore.MediaColumns._ID}, null, null, null)) {
            return cursor == null ? 0 : cursor.getCount();
        }
    }

    private List<MediaData> query(int start, int size) {
        List<MediaData> list = new ArrayList<>();
        // The column order here fixes the indexes read below; duration at index 6 exists only in
        // the video projection.
        String[] projection = mVideo
            ? new String[] {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.WIDTH,
                MediaStore.MediaColumns.HEIGHT, MediaStore.Video.VideoColumns.DURATION}
            : new String[] {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.WIDTH,
                MediaStore.MediaColumns.HEIGHT};
        try (Cursor cursor = mResolver.query(uri(), projection, null, null,
            MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            // moveToPosition fails when start is at or past the last row, and that gives an empty
            // page.
            if (cursor == null || !cursor.moveToPosition(start)) {
                return list;
            }
            // Reads until size rows are taken or the cursor ends; for example, start 30 and size
            // 30 over 45 rows gives rows 30 to 44, which is 15 items.
            do {
                MediaData data = new MediaData();
                data.setPath(cursor.getString(0));
                data.setName(cursor.getString(1));
                data.setMimeType(cursor.getString(2));
                data.setSize(cursor.getLong(3));
                data.setWidth(cursor.getInt(4));
                data.setHeight(cursor.getInt(5));
                if (mVideo) {
                    data.setDuration(cursor.getLong(6));
                }
                list.add(data);
            } while (list.size() < size && cursor.moveToNext());
        }
        return list;
    }
}
