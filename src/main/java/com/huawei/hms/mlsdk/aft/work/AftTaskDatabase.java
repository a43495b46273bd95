/*
 * Keeps one process-wide SQLite handle for the transcription task tables. init opens or creates
 * the database once, getDatabase hands it out, and release closes it so a later init reopens it.
 * The read helpers return false or null while the handle is absent or closed, and close their
 * cursors in finally blocks.
 */
package com.huawei.hms.mlsdk.aft.work;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of long transcription tasks: table aft_upload_file (one row per task, keyed by
 * taskNum) and table split_file (the blocks of each task).
 */
public final class AftTaskDatabase {
    private static final String DB_NAME = "ml_aft_task.db";

    /**
     * Raising this runs onUpgrade, which only reruns the CREATE TABLE IF NOT EXISTS statements:
     * missing tables are added and existing ones keep their columns.
     */
    private static final int DB_VERSION = 1;

    /**
     * taskNum is UNIQUE, so the table holds at most one row per task number; getMetadata reads
     * only the first row.
     */
    private static final String CREATE_UPLOAD_FILE = "CREATE TABLE IF NOT EXISTS aft_upload_file ("
        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, taskNum TEXT UNIQUE, uri TEXT, path TEXT, taskId TEXT, "
        + "contentHash TEXT, contentMd TEXT, secretKey TEXT, encoding TEXT, file_length INTEGER, "
        + "audio_length INTEGER, sampleRate INTEGER, bitDepth INTEGER, blockSize INTEGER, split_counts INTEGER, "
        + "upload_num INTEGER, status INTEGER, create_time INTEGER, expire_time INTEGER)";

    /**
     * Many rows share one taskNum, one per block; block_path is UNIQUE, so each block file is
     * recorded once.
     */
    private static final String CREATE_SPLIT_FILE = "CREATE TABLE IF NOT EXISTS split_file ("
        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, taskNum TEXT, taskId TEXT, uri TEXT, block_id TEXT, "
        + "block_no INTEGER, block_path TEXT UNIQUE, encrypt_path TEXT, status INTEGER, create_time INTEGER)";

    /**
     * Static and shared by every caller; init, getDatabase and release touch them under the class
     * lock.
     */
    private static SQLiteOpenHelper helper;

    private static SQLiteDatabase database;

    private AftTaskDatabase() {
    }

    /**
     * Opens the database, creating its tables on first use.
     */
    public static synchronized void init(Context context) {
        if (database != null && database.isOpen()) {
            return;
        }
        // The application context is passed so the helper holds no shorter-lived context; onCreate
        // runs only when the database file is new.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL(CREATE_UPLOAD_FILE);
                db.execSQL(CREATE_SPLIT_FILE);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                onCreate(db);
            }
        };
        // A failure to open propagates as an SQLiteException.
        database = helper.getWritableDatabase();
    }

    /**
     * The open database, or null before init and after release.
     */
    public static synchronized SQLiteDatabase getDatabase() {
        return database;
    }

    public static boolean isTableExist(String tableName) {
        SQLiteDatabase db = getDatabase();
        if (db == null || !db.isOpen()) {
            return false;
        }
        Cursor cursor = null;
        try {
            // The table name is bound as an argument, not concatenated into the SQL.
            cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[] {tableName});
            return cursor != null && cursor.getCount() > 0;
        } finally {
            close(cursor);
        }
    }

    public static void close(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    public static synchronized void release() {
        if (helper != null) {
            helper.close();
        }
        // Clearing both fields makes getDatabase return null and lets the next init build a new
        // helper.
        helper = null;
        database = null;
    }

    /**
     * A stored property of a task: the value of the aft_upload_file column named by key, null
     * when the task or the column is unknown.
     */
    public static Object getMetadata(String taskId, String key) {
        SQLiteDatabase db = getDatabase();
        if (db == null || !db.isOpen()) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = db.query("aft_upload_file", null, "taskNum=?", new String[] {taskId}, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            // An unknown column gives -1 here and so null. Key "status" returns a Long, and key
            // "uri" returns a String when set.
            int index = cursor.getColumnIndex(key);
            if (index < 0) {
                return null;
            }
            switch (cursor.getType(index)) {
                case Cursor.FIELD_TYPE_INTEGER:
                    return cursor.getLong(index);
                case Cursor.FIELD_TYPE_NULL:
                    return null;
                default:
                    return cursor.getString(index);
            }
        } finally {
            close(cursor);
        }
    }
}
