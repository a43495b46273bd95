/*
 * Creates the SQLite schema that persists downloads, with one row per task in download_task and
 * one row per slice in download_slice, keyed by task id and slice id. The helper adds no query
 * code of its own.
 */
package com.huawei.hms.framework.network.download.internal.storage;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadDataDbHelper extends SQLiteOpenHelper {
    public DownloadDataDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);

    }

    public DownloadDataDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
        DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    /**
     * Left empty, so raising the version changes no schema and keeps existing rows.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Drops any old tables first so that creation never fails on existing ones. taskId is unique
     * apart from the autoincrement id, so each task id has at most one row.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS download_task");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS download_slice");

        String sqldowntask = "create table download_task ( " + "id INTEGER primary key autoincrement,"
            + "taskId INTEGER unique," + "name TEXT," + "progress INTEGER," + "fileSize INTEGER," + "bakFileSize INTEGER,"
            + "alreadyDownloadSize INTEGER," + "filePath TEXT," + "downloadRate INTEGER," + "comment TEXT,"
            + "status INTEGER," + "isInterrupt TEXT," + "interruptReason INTEGER," + "fileSha256 TEXT,"
            + "startPostition INTEGER,manager TEXT )";
        sqLiteDatabase.execSQL(sqldowntask);

        // The column order taskId, sliceId, start, end, finished, manager matches the six bind
        // indexes of TmpDownloadSlice.toRecord and the cursor indexes of toBean. The composite key
        // rejects a second row for the same task and slice.
        String sqldownslice =
            "create table download_slice ( " + "taskId INTEGER ," + "sliceId INTEGER ," + "start INTEGER ,"
                + "end INTEGER ," + "finished INTEGER ,manager TEXT , " + "primary key(taskId, sliceId) )";
        sqLiteDatabase.execSQL(sqldownslice);

    }

}
