/*
 * Persists download tasks and their slices in a SQLite database file named DownloadData.db.
 * DownloadTask and DownloadSlice objects are turned into TmpDownloadTask and TmpDownloadSlice rows
 * through StorageUtil, and turned back when read. One shared instance comes from getInstance. On
 * API 24 and above its constructor moves the database into device protected storage once, records
 * that in a preferences file, and then opens the writable handle kept in dbWrite. Each method that
 * runs a write statement compiles it, binds values and executes it inside its own transaction,
 * then ends the transaction and closes the statement in finally; reads close their cursor the same
 * way. When dbWrite is null, methods return at once with nothing done, an empty list or null, and
 * SQL errors are logged rather than thrown.
 */
package com.huawei.hms.framework.network.download.internal.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;
import android.util.Log;

import com.huawei.hms.framework.common.IoUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.download.internal.core.DownloadSlice;
import com.huawei.hms.framework.network.download.internal.core.DownloadTask;
import com.huawei.hms.framework.network.download.internal.utils.HiAppLog;
import com.huawei.hms.framework.network.download.internal.utils.StorageUtil;
import com.huawei.hms.framework.network.download.internal.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DownloadDataSourceImpl extends DownloadDataSource {
    /**
     * Name of the preferences file that holds the one-time move flag; the flag inside it is keyed
     * by the database file name.
     */
    public static final String MOVE_TO_DE_RECORDS = "download_move2DE_records";

    public static final String TAG = "DownloadDataSourceImpl";

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance to another thread.
     */
    public static volatile DownloadDataSourceImpl sDownloadDataSourceImpl = null;

    // this dataBaseVersion should change, if DownloadData need upgrade!
    public static int dataBaseVersion = 1;

    /**
     * The single handle used for both reads and writes by every method. It stays null if the
     * context was null or opening failed, and checkAvailableForDB tests exactly that.
     */
    public SQLiteDatabase dbWrite = null;

    public DownloadDataSourceImpl(Context context) {
        Context appContext = context;

        // A null context leaves dbWrite null, so every method of this instance becomes a no-op.
        // Because getInstance caches the first instance, later calls with a real context still get
        // this same one.
        if (null == appContext) {
            Logger.e(TAG, "context is null, must call init method to set context");
            return;
        }
        // move the database into device protected storage once
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On API 24 and above the database lives in device protected storage, which Android
            // makes readable before the user unlocks the device.
            appContext = context.createDeviceProtectedStorageContext();
            SharedPreferences spRecords = appContext.getSharedPreferences(MOVE_TO_DE_RECORDS, Context.MODE_PRIVATE);
            // A false or absent flag means the file has not been moved yet, so the move is
            // attempted; once the flag is true, this branch is skipped on every later start.
            if (!spRecords.getBoolean("DownloadData.db", false)) {
                // moveDatabaseFrom moves the file from the original context's storage into this
                // context's storage and returns false if the move did not succeed.
                boolean state = appContext.moveDatabaseFrom(context, "DownloadData.db");
                if (state) {
                    SharedPreferences.Editor edt = spRecords.edit();
                    edt.putBoolean("DownloadData.db", true);
                    edt.apply();
                    HiAppLog.i(TAG, "the package file has moved to user_de");
                } else {
                    // On failure the original context is used, so the database opens where it
                    // already is. The flag stays false, so the next construction tries the move
                    // again.
                    appContext = context;
                }
            } else {
                HiAppLog.i(TAG, "the db has moved!");
            }

        } else {
            HiAppLog.i(TAG, "the version is smaller than 24");
        }
        try {
            // getWritableDatabase opens or creates the file; an SQLiteException here is logged and
            // leaves dbWrite null instead of failing the caller.
            DownloadDataDbHelper mDownloadDataDb = new DownloadDataDbHelper(appContext,
                "DownloadData.db", null, dataBaseVersion);
            dbWrite = mDownloadDataDb.getWritableDatabase();
        } catch (SQLiteException e) {
            HiAppLog.w(TAG, "the sqlite is not available! and exception name =" + e.getClass().getSimpleName());
            HiAppLog.i(TAG, "this time for dbWriting, dbWrite == null");
        }
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the context
     * argument matters only on the very first successful call.
     */
    public static DownloadDataSourceImpl getInstance(Context context) {
        if (null == sDownloadDataSourceImpl) {
            synchronized (DownloadDataSourceImpl.class) {
                if (null == sDownloadDataSourceImpl) {
                    sDownloadDataSourceImpl = new DownloadDataSourceImpl(context);
                }
            }
        }
        return sDownloadDataSourceImpl;
    }

    /**
     * The column list has 15 placeholders, and StorageUtil.toRecord must bind them in this same
     * order; adding a column means changing both places.
     */
    public void insertTask(TmpDownloadTask task) {
        if (!checkAvailableForDB()) {
            HiAppLog.i(TAG, "the db is not available and return");
            return;
        }
        SQLiteStatement msqLitestatement = null;
        try {
            msqLitestatement = dbWrite.compileStatement(
                "insert into download_task ( taskId,name,progress,fileSize,bakFileSize,alreadyDownloadSize,filePath,downloadRate,"
                    + "comment,status,isInterrupt,interruptReason,fileSha256,startPostition,manager )"
                    + " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
            // setTransactionSuccessful is reached only if execute does not throw. Otherwise
            // endTransaction in finally rolls the insert back.
            dbWrite.beginTransaction();
            msqLitestatement.clearBindings();
            StorageUtil.toRecord(msqLitestatement, task);
            msqLitestatement.execute();
            dbWrite.setTransactionSuccessful();
        } catch (SQLiteConstraintException e) {
            HiAppLog.i(" SQLiteTask", e.toString());
        } catch (SQLException e) {
            HiAppLog.i("SQLiteTask", e.toString());
        } finally {
            try {
                // endTransaction commits when the transaction was marked successful and rolls back
                // otherwise. Its own SQLiteException is caught so the statement is still closed.
                dbWrite.endTransaction();
            } catch (SQLiteException e1) {
                HiAppLog.i(TAG, "when endTransaction has error!,this time is insert");
            }
            IoUtils.closeSecure(msqLitestatement);
        }
    }

    @Override
    public void insertTask(DownloadTask task) {
        // Converts the core task to its storage form before the shared insert path runs.
        TmpDownloadTask mTmpDownloadTask = StorageUtil.changeToTaskDB(task);
        insertTask(mTmpDownloadTask);
    }

    @Override
    public void insertTask(List<DownloadTask> tasks) {
        // Each task is inserted in its own transaction, so one failing row does not undo the
        // others. A null list throws before anything is written.
        for (DownloadTask mDownloadTask : tasks) {
            insertTask(mDownloadTask);
        }
    }

    @Override
    public void deleteTask(long id) {
        if (!checkAvailableForDB()) {
            HiAppLog.i(TAG, "the db is not available and return it");
            return;
        }
        SQLiteStatement msqLitestatement = null;
        try {
            // Only the download_task row is removed; the task's slices stay in download_slice
            // until deleteSlice(taskId) or destroySlice removes them.
            msqLitestatement = dbWrite.compileStatement("delete from download_task where taskId =?");
            dbWrite.beginTransaction();
            msqLitestatement.clearBindings();
            msqLitestatement.bindLong(1, id);
            msqLitestatement.execute();
            dbWrite.setTransactionSuccessful();
        } catch (SQLException e) {
            HiAppLog.i(TAG, "deleteTask is failed!");
        } finally {
            try {
                dbWrite.endTransaction();
            } catch (SQLiteException e1) {
                HiAppLog.i(TAG, "when endTransaction has error! this time is delete");
            }
            IoUtils.closeSecure(msqLitestatement);
        }
    }

    @Override
    public void updateTask(DownloadTask mtask) {
        if (!checkAvailableForDB()) {
            HiAppLog.i(TAG, "the db is not available and return it");
            return;
        }
        SQLiteStatement msqLitestatement = null;
        TmpDownloadTask task = StorageUtil.changeToTaskDB(mtask);
        try {
            msqLitestatement = dbWrite.compileStatement(
                "update download_task set taskId =?,name =?,progress =?,fileSize =?,bakFileSize =?,alreadyDownloadSize =?,"
                    + "filePath =?,downloadRate =?,comment =?,status =?,isInterrupt =?,interruptReason =?,fileSha256 =?,startPostition =?,"
                    + "manager =? where taskId =?");
            dbWrite.beginTransaction();
            msqLitestatement.clearBindings();
            StorageUtil.toRecord(msqLitestatement, task);
            // toRecord fills indexes 1 to 15, including the SET taskId; index 16 is the WHERE key.
            // Both come from the same task, so the row is found and rewritten by its own id. A
            // task with no row updates nothing, and no error is raised.
            msqLitestatement.bindLong(16, task.getId());
            msqLitestatement.execute();
            dbWrite.setTransactionSuccessful();
        } catch (SQLException e) {
            HiAppLog.i(TAG, "updateTask is failed!");
        } finally {
            try {
                dbWrite.endTransaction();
            } catch (SQLiteException e1) {
                HiAppLog.i(TAG, "when endTransaction has error! this time is update");
            }
            IoUtils.closeSecure(msqLitestatement);
        }
    }

    @Override
    public List<DownloadTask> queryTask(String managerName) {
        List<DownloadTask> mDownloadTasks = new ArrayList<>();
        if (!checkAvailableForDB()) {
            HiAppLog.i(TAG, "the db is not available and return it");
            return mDownloadTasks;
        }

        String[] whereArgs = {managerName};
        Cursor cursor = null;
        try {
            // Null columns selects every column, which StorageUtil.toBean reads to fill each
            // TmpDownloadTask.
            cursor = dbWrite.query("download_task", null, "manager =?", whereArgs, null, null, null);
            // moveToFirst is false for an empty result, so an unknown manager yields an empty list
            // rather than null.
            if (cursor.moveToFirst()) {
                do {
                    TmpDownloadTask mDownloadTask = new TmpDownloadTask();
                    StorageUtil.toBean(cursor, mDownloadTask);
                    mDownloadTasks.add(StorageUtil.changeToTask(mDownloadTask));
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            HiAppLog.i(TAG, "queryTask is failed!");
        } finally {
            IoUtils.closeSecure(cursor);
        }
        return mDownloadTasks;
    }

    @Override
    public DownloadTask getTask(long taskId) {
        if (!checkAvailableForDB()) {
            HiAppLog.i(TAG, "the db is not available and return it");
            return null;
        }
        HiAppLog.i(TAG, "get task from DB!");
        TmpDownloadTask mDownloadTask = null;
        // The id is passed as a string argument; SQLite compares it against taskId using that
        // column's affinity.
        String[] whereArgs = {Long.toString(taskId)};
        Cursor cursor = null;
        try {
            cursor = dbWrite.query("download_task", null, "taskId =?", whereArgs, null, null, null);
            // Only the first matching row is read. With no match, mDownloadTask stays null and the
            // method returns null.
            if (cursor.moveToFirst()) {
                mDownloadTask = new TmpDownloadTask();
                StorageUtil.toBean(cursor, mDownloadTask);
            }
        } catch (SQLException e) {
            HiAppLog.i(TAG, "queryTask is failed!");
        } finally {
            IoUtils.closeSecure(cursor);
        }
        return null == mDownloadTask ? null : StorageUtil.changeToTask(mDownloadTask);
    }

    @Override
    public void destroyTask(String managerName) {
        if (!checkAvailableForDB()) {
            HiAppLog.i(TAG, "the db is not available and return it");
            return;
        }
        String deleteSql;
        // When StringUtils.isEmpty reports the name empty, the statement has no WHERE clause and
        // removes every task row for all managers.
        if (StringUtils.isEmpty(managerName)) {
            deleteSql = "delete from download_task";
        } else {
            deleteSql = "delete from download_task where manager =?";
        }
        SQLiteStatement msqLitestatement = null;
        try {
            msqLitestatement = dbWrite.compileStatement(deleteSql);
            dbWrite.beginTransaction();
            msqLitestatement.clearBindings();
            // The same emptiness test as above, so a value is bound only when the SQL actually has
            // a placeholder.
            if (!StringUtils.isEmpty(managerName)) {
                msqLitestatement.bindString(1, managerName);
            }
            msqLitestatement.execute();
            dbWrite.setTransactionSuccessful();
        } catch (SQLException e) {
            HiAppLog.i(TAG, "queryTask is failed!");
        } finally {
            try {
                dbWrite.endTransaction();
            } catch (SQLiteException e1) {
                HiAppLog.i(TAG, "when endTransaction has error! this time is destroy");
            }
            IoUtils.closeSecure(msqLitestatement);
        }
    }

    /**
     * get File path
     */
    @Override
    public List<String> queryFilePath(String managerName) {
        List<String> filePathList = new ArrayList<>();
        if (!checkAvailableForDB()) {
            HiAppLog.i(TAG, "the db is not available and return it");
            return filePathList;
        }
        // Null selection and arguments make the query return filePath for every row when no
        // manager name is given.
        String selection = null;
        String[] whereArgs = null;
        String[] columns = {"filePath"};
        if (!StringUtils.isEmpty(managerName)) {
            selection = "manager =?";
            whereArgs = new String[] {managerName};

        }
        Cursor cursor = null;
        try {
            cursor = dbWrite.query("download_task", columns, selection, whereArgs, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    // Index 0 is filePath, because it is the only column requested.
                    filePathList.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            HiAppLog.i(TAG, "queryTask is failed!");
        } finally {
            IoUtils.closeSecure(cursor);
        }
        return filePathList;
    }

    @Override
    public void inserSlice(DownloadSlice slice) {
        if (!checkAvailableForDB()) {
            HiAppLog.i(TAG, "the db is not available and return it");
            return;
        }
        SQLiteStatement msqLitestatement = null;
        // The slice is converted before the statement is compiled, so a conversion failure never
        // opens a transaction.
        TmpDownloadSlice loadslice = StorageUtil.changeToSliceDB(slice);
        try {
            msqLitestatement = dbWrite.compileStatement(
                "insert into download_slice ( taskId,sliceId,start,end,finished,manager ) VALUES (?,?,?,?,?,?)");
            dbWrite.beginTransaction();
            msqLitestatement.clearBindings();
            loadslice.toRecord(msqLitestatement);
            msqLitestatement.execute();
            dbWrite.setTransactionSuccessful();
        } catch (SQLiteConstraintException e) {
            // A constraint violation is logged with Log.d rather than HiAppLog and rolled back;
            // the caller is not told.
            Log.d(" SQLiteSlice", e.toString());
        } catch (SQLException e) {
            HiAppLog.i(TAG, "queryTask is failed!");
        } finally {
            try {
                dbWrite.endTransaction();
            } catch (SQLiteException e1) {
                HiAppLog.i(TAG, "when endTransaction has error! this time is inserSlice");
            }
            IoUtils.closeSecure(msqLitestatement);
        }
    }

    @Override
    public void deleteSlice(long taskId, long sliceId) {
        if (!checkAvailableForDB()) {
            HiAppLog.i(TAG, "the db is not available and return it");
            return;
        }
        SQLiteStatement msqLitestatement = null;
        try {
            // A slice is identified by the pair of taskId and sliceId; both must match for the row
            // to be removed.
            msqLitestatement = dbWrite.compileStatement("delete from download_slice where taskId =? AND sliceId =?");
            dbWrite.beginTransaction();
            msqLitestatement.clearBindings();
            msqLitestatement.bindLong(1, taskId);
            msqLitestatement.bindLong(2, sliceId);
            msqLitestatement.execute();
            dbWrite.setTransactionSuccessful();
        } catch (SQLException e) {
            HiAppLog.i(TAG, "queryTask is failed!");
        } finally {
            try {
                dbWrite.endTransaction();
            } catch (SQLiteException e1) {
                HiAppLog.i(TAG, "when endTransaction has error! this time is deleteSlice");
            }
            IoUtils.closeSecure(msqLitestatement);
        }
    }

    /**
     * delete all slices of the task
     *
     */
    @Override
    public void deleteSlice(long taskId) {
        if (!checkAvailableForDB()) {
            HiAppLog.i(TAG, "the db is not available and return it");
            return;
        }
        SQLiteStatement msqLitestatement = null;
        try {
            // Removes every slice of the task in one statement; this is the companion call that
            // deleteTask leaves to the caller.
            msqLitestatement = dbWrite.compileStatement("delete from download_slice where taskId =?");
            dbWrite.beginTransaction();
            msqLitestatement.clearBindings();
            msqLitestatement.bindLong(1, taskId);
            msqLitestatement.execute();
            dbWrite.setTransactionSuccessful();
        } catch (SQLiteConstraintException e) {
            HiAppLog.w(" SQLiteSlice ", e.toString());
        } catch (SQLException e) {
            HiAppLog.i(TAG, "queryTask is failed!");
        } finally {
            try {
                dbWrite.endTransaction();
            } catch (SQLiteException e1) {
                HiAppLog.i(TAG, "when endTransaction has error! this time is deleteSlice");
            }
            IoUtils.closeSecure(msqLitestatement);
        }
    }

    @Override
    public void updateSlice(DownloadSlice loadslice) {
        if (!checkAvailableForDB()) {
            HiAppLog.i(TAG, "the db is not available and return it");
            return;
        }
        SQLiteStatement msqLitestatement = null;
        TmpDownloadSlice slice = StorageUtil.changeToSliceDB(loadslice);
        try {
            msqLitestatement = dbWrite.compileStatement(
                "update download_slice set taskId =?,sliceId =?,start=?,end =?,finished =?,manager =? where taskId =? AND sliceId =?");
            dbWrite.beginTransaction();
            msqLitestatement.clearBindings();
            slice.toRecord(msqLitestatement);
            msqLitestatement.bindLong(7, slice.getTaskId());
            msqLitestatement.bindLong(8, slice.getSliceId());
            msqLitestatement.execute();
            dbWrite.setTransactionSuccessful();
        } catch (SQLException e) {
            HiAppLog.i(TAG, "queryTask is failed!");
        } finally {
            try {
                dbWrite.endTransaction();
            } catch (SQLiteException e1) {
                HiAppLog.i(TAG, "when endTransaction has error! this time is deleteSlice");
            }
            IoUtils.closeSecure(msqLitestatement);
        }
    }

    @Override
    public List<DownloadSlice> querySlice(long taskId) {
        List<DownloadSlice> mDownloadSlices = new ArrayList<>();
        if (!checkAvailableForDB()) {
            HiAppLog.i(TAG, "the db is not available and return it");
            return mDownloadSlices;
        }
        String[] whereArgs = {Long.toString(taskId)};
        Cursor cursor = null;
        try {
            // No ORDER BY is given, so slices come back in whatever order SQLite returns them, not
            // sorted by sliceId.
            cursor = dbWrite.query("download_slice", null, "taskId =?", whereArgs, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    TmpDownloadSlice mDownloadTask = new TmpDownloadSlice();
                    // toBean fills the storage object from the current cursor row, and
                    // changeToSlice then builds the core DownloadSlice from it.
                    mDownloadTask.toBean(cursor);
                    mDownloadSlices.add(StorageUtil.changeToSlice(mDownloadTask));
                } while (cursor.moveToNext());
            }

        } catch (SQLException e) {
            HiAppLog.i(TAG, "queryTask is failed!");
        } finally {
            IoUtils.closeSecure(cursor);
        }
        return mDownloadSlices;
    }

    @Override
    public DownloadSlice getSlice(long taskId, long sliceId) {
        if (!checkAvailableForDB()) {
            HiAppLog.i(TAG, "the db is not available and return it");
            return null;
        }
        TmpDownloadSlice mDownloadSlice = null;
        String[] whereArgs = new String[] {Long.toString(taskId), Long.toString(sliceId)};
        Cursor cursor = null;
        try {
            // Both ids go in as string arguments; only the first matching row is read, and the
            // method returns null when none matches.
            cursor = dbWrite.query("download_slice", null, "taskId =? and sliceId =?", whereArgs, null, null, null);
            if (cursor.moveToFirst()) {
                mDownloadSlice = new TmpDownloadSlice();
                mDownloadSlice.toBean(cursor);
            }
        } catch (SQLException e) {
            HiAppLog.i(TAG, "queryTask is failed!");
        } finally {
            IoUtils.closeSecure(cursor);
        }
        return null == mDownloadSlice ? null : StorageUtil.changeToSlice(mDownloadSlice);
    }

    @Override
    public void destroySlice(String managerName) {
        if (!checkAvailableForDB()) {
            HiAppLog.i(TAG, "the db is not available and return it");
            return;
        }
        String deleteSql;
        // An empty manager name removes every slice row, mirroring destroyTask.
        if (StringUtils.isEmpty(managerName)) {
            deleteSql = "delete from download_slice";
        } else {
            deleteSql = "delete from download_slice where manager =?";
        }
        SQLiteStatement msqLitestatement = null;
        try {
            msqLitestatement = dbWrite.compileStatement(deleteSql);
            dbWrite.beginTransaction();
            msqLitestatement.clearBindings();
            // The bind happens only when the WHERE placeholder exists, matching the branch that
            // chose the SQL above.
            if (!StringUtils.isEmpty(managerName)) {
                msqLitestatement.bindString(1, managerName);
            }
            msqLitestatement.execute();
            dbWrite.setTransactionSuccessful();
        } catch (SQLException e) {
            HiAppLog.i(TAG, "queryTask is failed!");
        } finally {
            try {
                dbWrite.endTransaction();
            } catch (SQLiteException e1) {
                HiAppLog.i(TAG, "when endTransaction has error! this time is deleteSlice");
            }
            IoUtils.closeSecure(msqLitestatement);
        }
    }

    @Override
    public void close() {
        if (!checkAvailableForDB()) {
            HiAppLog.i(TAG, "the db is not available and return it");
            return;
        }
        IoUtils.closeSecure(dbWrite);
    }

    /**
     * Only checks for null; it does not ask whether the database is still open.
     */
    private boolean checkAvailableForDB() {
        return null != dbWrite;
    }
}
