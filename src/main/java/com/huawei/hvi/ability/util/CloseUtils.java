/*
 * Closes streams, cursors and HTTP connections, accepting null, so callers in finally blocks need
 * no checks of their own.
 */
package com.huawei.hvi.ability.util;

import android.database.Cursor;

import com.huawei.hvi.ability.component.log.Logger;

import java.io.Closeable;
import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Quiet close of streams, cursors and connections.
 */
public final class CloseUtils {
    private static final String TAG = "CloseUtils";

    private CloseUtils() {
    }

    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // The failure is logged as a warning and not rethrown.
            Logger.w(TAG, "close failed: " + e.getMessage());
        }
    }

    public static void close(Cursor cursor) {
        // An already closed cursor is skipped.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    public static void close(HttpURLConnection connection) {
        if (connection != null) {
            connection.disconnect();
        }
    }
}
