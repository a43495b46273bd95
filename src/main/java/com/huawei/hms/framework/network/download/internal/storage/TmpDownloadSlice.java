/*
 * Carries one slice row between SQLite and memory. toRecord binds the fields into a prepared
 * statement and toBean fills them from a cursor row, both by fixed position in download_slice
 * column order.
 */
package com.huawei.hms.framework.network.download.internal.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

public class TmpDownloadSlice {
    public long taskId = 0L;

    public long sliceId = 0L;

    public long start = 0L;

    public long end = 0L;

    public long finished = 0L;

    /**
     * Defaults to empty. bindString in toRecord throws on null, so setting null here makes
     * toRecord fail.
     */
    public String managerName = "";

    public TmpDownloadSlice() {
    }

    /**
     * The int arguments widen into the long fields.
     */
    public TmpDownloadSlice(int taskId, int sliceId, int start, int end, int finished) {
        this.taskId = taskId;
        this.sliceId = sliceId;
        this.start = start;
        this.end = end;
        this.finished = finished;
    }

    public long getTaskId() {
        return taskId;
    }

    public long getSliceId() {
        return sliceId;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public long getFinished() {
        return finished;
    }

    public String getManagerName() {
        return managerName;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public void setSliceId(long sliceId) {
        this.sliceId = sliceId;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public void setFinished(long finished) {
        this.finished = finished;
    }

    public void setManagerName(String managerName) {
        this.managerName = managerName;
    }

    public void toRecord(SQLiteStatement stmt) {
        // Statement parameters 1 to 6 are bound in table order, so the statement's placeholders
        // must list the columns in that same order.
        stmt.bindLong(1, getTaskId());
        stmt.bindLong(2, getSliceId());
        stmt.bindLong(3, getStart());
        stmt.bindLong(4, getEnd());
        stmt.bindLong(5, getFinished());
        stmt.bindString(6, getManagerName());
    }

    public void toBean(Cursor cursor) {
        // Reads columns 0 to 5 by position, so the query must return them in table order, as
        // SELECT * on download_slice does.
        setTaskId(cursor.getLong(0));
        setSliceId(cursor.getLong(1));
        setStart(cursor.getLong(2));
        setEnd(cursor.getLong(3));
        setFinished(cursor.getLong(4));
        setManagerName(cursor.getString(5));
    }

    @Override
    public String toString() {
        // managerName is left out of this text.
        return "TmpDownloadSlice taskId: " + taskId + " sliceId: " + sliceId + " start: " + start + " end: " + end
            + " finished: " + finished;
    }
}
