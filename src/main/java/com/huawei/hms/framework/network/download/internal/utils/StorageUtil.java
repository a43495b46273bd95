/*
 * Copies download task and slice data between the runtime DownloadTask and DownloadSlice objects
 * and their TmpDownloadTask and TmpDownloadSlice storage forms, and moves TmpDownloadTask fields
 * to and from SQLite. toRecord binds a task's fields to statement parameters 1 to 15, and toBean
 * reads them back from cursor columns 1 to 15 in the same order, so both must change together with
 * the table layout. Each converter copies field by field into a newly created object.
 */
package com.huawei.hms.framework.network.download.internal.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.huawei.hms.framework.network.download.DownloadTaskBean;
import com.huawei.hms.framework.network.download.internal.core.DownloadSlice;
import com.huawei.hms.framework.network.download.internal.core.DownloadTask;
import com.huawei.hms.framework.network.download.internal.storage.TmpDownloadSlice;
import com.huawei.hms.framework.network.download.internal.storage.TmpDownloadTask;

public class StorageUtil {

    /**
     * The task bean is not carried over, and changeToTask builds a new one when reading back.
     */
    public static TmpDownloadTask changeToTaskDB (DownloadTask task) {
        TmpDownloadTask mdownloadTask = new TmpDownloadTask();
        mdownloadTask.setId(task.getId());
        mdownloadTask.setName(task.getName());
        mdownloadTask.setProgress(task.getProgress());
        mdownloadTask.setFileSize(task.getFileSize());
        mdownloadTask.setStartPostition(task.getStartPostition());
        mdownloadTask.setBakFileSize(task.getBackupFileSize());
        mdownloadTask.setAlreadyDownloadSize(task.getAlreadDownloadSize());
        mdownloadTask.setFilePath(task.getFilePath());
        mdownloadTask.setDownloadRate(task.getDownloadRate());
        mdownloadTask.setComment(task.getComment());
        mdownloadTask.setStatus(task.getStatus());
        mdownloadTask.setInterrupt(task.isInterrupt(), task.getInterruptReason());
        mdownloadTask.setFileSha256(task.getSha256());
        mdownloadTask.setManagerName(task.getManagerName());
        return mdownloadTask;
    }

    public static DownloadTask changeToTask (TmpDownloadTask task) {
        DownloadTask mdownloadTask = new DownloadTask();
        mdownloadTask.setId(task.getId());
        mdownloadTask.setName(task.getName());
        mdownloadTask.setProgress(task.getProgress());
        mdownloadTask.setFileSize(task.getFileSize());
        mdownloadTask.setStartPostition(task.getStartPostition());
        mdownloadTask.setBackupFileSize(task.getBakFileSize());
        mdownloadTask.setAlreadDownloadSize(task.getAlreadyDownloadSize());
        mdownloadTask.setFilePath(task.getFilePath());
        mdownloadTask.setDownloadRate(task.getDownloadRate());
        mdownloadTask.setComment(task.getComment());
        mdownloadTask.setStatus(task.getStatus());
        mdownloadTask.setInterrupt(task.isInterrupt(), task.getInterruptReason());
        mdownloadTask.setSha256(task.getFileSha256());
        mdownloadTask.setManagerName(task.getManagerName());
        // The rebuilt DownloadTaskBean gets only the id, name, size, start position, path, status,
        // progress, downloaded size, rate and hash. The comment, backup size, interrupt state and
        // manager name stay only on the DownloadTask.
        DownloadTaskBean mdownloadTaskbean =  new DownloadTaskBean();
        mdownloadTaskbean.setId(task.getId());
        mdownloadTaskbean.setName(task.getName());
        mdownloadTaskbean.setFileSize(task.getFileSize());
        mdownloadTaskbean.setStartPostition(task.getStartPostition());
        mdownloadTaskbean.setFilePath(task.getFilePath());
        mdownloadTaskbean.setStatus(task.getStatus());
        mdownloadTaskbean.setProgress(task.getProgress());
        mdownloadTaskbean.setAlreadyDownloadSize(task.getAlreadyDownloadSize());
        mdownloadTaskbean.setDownloadRate(task.getDownloadRate());
        mdownloadTaskbean.setSha256(task.getFileSha256());
        mdownloadTask.setTaskBean(mdownloadTaskbean);
        return mdownloadTask;
    }


    /**
     * Slice conversion copies the task id, slice id, start, end, finished and manager name in both
     * directions, so a round trip keeps all six.
     */
    public static TmpDownloadSlice changeToSliceDB (DownloadSlice slice) {
        TmpDownloadSlice mdownloadSlice = new TmpDownloadSlice();
        mdownloadSlice.setTaskId(slice.getTaskId());
        mdownloadSlice.setSliceId(slice.getSliceId());
        mdownloadSlice.setStart(slice.getStart());
        mdownloadSlice.setEnd(slice.getEnd());
        mdownloadSlice.setFinished(slice.getFinished());
        mdownloadSlice.setManagerName(slice.getManagerName());
        return mdownloadSlice;
    }

    public static DownloadSlice changeToSlice (TmpDownloadSlice slice) {
        DownloadSlice mdownloadTask = new DownloadSlice();
        mdownloadTask.setTaskId(slice.getTaskId());
        mdownloadTask.setSliceId(slice.getSliceId());
        mdownloadTask.setStart(slice.getStart());
        mdownloadTask.setEnd(slice.getEnd());
        mdownloadTask.setFinished(slice.getFinished());
        mdownloadTask.setManagerName(slice.getManagerName());
        return  mdownloadTask;
    }

    /**
     * The binding order must match the statement's placeholders: id, name, progress, size, backup
     * size, downloaded size, path, rate, comment, status, interrupt flag, interrupt reason, hash,
     * start position, manager name. The name, path, comment and hash pass through
     * StringUtils.nullStrToEmpty first.
     */
    public static void toRecord(SQLiteStatement sql, TmpDownloadTask dbtask) {
        sql.bindLong(1, dbtask.getId());
        sql.bindString(2, StringUtils.nullStrToEmpty(dbtask.getName()));
        sql.bindLong(3, dbtask.getProgress());
        sql.bindLong(4, dbtask.getFileSize());
        sql.bindLong(5, dbtask.getBakFileSize());
        sql.bindLong(6, dbtask.getAlreadyDownloadSize());
        sql.bindString(7, StringUtils.nullStrToEmpty(dbtask.getFilePath()));
        sql.bindLong(8, dbtask.getDownloadRate());
        sql.bindString(9, StringUtils.nullStrToEmpty(dbtask.getComment()));
        sql.bindLong(10, dbtask.getStatus());
        // The interrupt flag is stored as the text "true" or "false", and toBean turns it back
        // into a boolean by comparing with "true".
        sql.bindString(11, dbtask.isInterrupt() ? "true" : "false");
        sql.bindLong(12, dbtask.getInterruptReason());
        sql.bindString(13, StringUtils.nullStrToEmpty(dbtask.getFileSha256()));
        sql.bindLong(14, dbtask.getStartPostition());
        sql.bindString(15, dbtask.getManagerName());
    }

    /**
     * Reads columns 1 to 15 in the order toRecord binds them, and column 0 is not read. Progress,
     * rate, status and interrupt reason are read as long and narrowed to int with a cast.
     */
    public static void toBean(Cursor cursor, TmpDownloadTask mdownloadtask) {
        mdownloadtask.setId(cursor.getLong(1));
        mdownloadtask.setName(cursor.getString(2));
        mdownloadtask.setProgress((int) cursor.getLong(3));
        mdownloadtask.setFileSize(cursor.getLong(4));
        mdownloadtask.setBakFileSize(cursor.getLong(5));
        mdownloadtask.setAlreadyDownloadSize(cursor.getLong(6));
        mdownloadtask.setFilePath(cursor.getString(7));
        mdownloadtask.setDownloadRate((int) cursor.getLong(8));
        mdownloadtask.setComment(cursor.getString(9));
        mdownloadtask.setStatus((int) cursor.getLong(10));
        mdownloadtask.setInterrupt(cursor.getString(11).equals("true")? true: false, (int) cursor.getLong(12));
        mdownloadtask.setFileSha256(cursor.getString(13));
        mdownloadtask.setStartPostition(cursor.getLong(14));
        mdownloadtask.setManagerName(cursor.getString(15));
    }
}
