/*
 * Stores upload task records as TaskInfo rows in the aft_upload_file SQLite table and reads them
 * back. The save, query and delete methods first check isUsable or isDatabaseReady. A missing
 * database or table, or a null or empty key, makes them return -1, null or an empty list instead
 * of touching SQL. toContentValues and readFromCursor are the two halves of the column mapping.
 * Rows are identified by the taskNum column, which holds TaskInfo's file URI.
 */
package com.huawei.hms.mlsdk.aft.work;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class UploadFileDao {

    public static final String TAG = "g";

    /**
     * DB insert upload file information
     */
    public static long saveUploadFile(TaskInfo uploadFile) {
        // isUsable also requires a ready database, so a closed database or missing table returns
        // -1 before any lookup.
        if (!isUsable(uploadFile)) {
            return -1;
        }
        // Stays -1 when nothing is written. Otherwise it holds the affected row count on the
        // update path and the new row ID on the insert path.
        long record = -1;
        String taskNum = uploadFile.getFileUri();
        // update when a record with the same taskNum already exists, insert otherwise
        boolean isExist = false;
        // With a null or empty file URI no lookup is done, so the record is inserted rather than
        // updated.
        if (isUsable(taskNum)) {
            Cursor cursor = null;
            try {
                cursor = AftTaskDatabase.getDatabase().query("aft_upload_file", null, "taskNum=?", new String[] {taskNum}, null, null, null);
                isExist = cursor != null && cursor.getCount() > 0;
            } finally {
                AftTaskDatabase.close(cursor);
            }
        }
        if (isExist) {
            ContentValues values = toContentValues(uploadFile);
            String column = "taskNum=?";
            String[] whereArgs = new String[] {uploadFile.getFileUri()};
            // Conflict algorithm 4 is SQLiteDatabase.CONFLICT_IGNORE. A constraint violation skips
            // the row instead of throwing, giving 0 rows here and -1 from the insert below.
            record = AftTaskDatabase.getDatabase().updateWithOnConflict("aft_upload_file", values, column, whereArgs, 4);
        } else if (isUsable(uploadFile)) {
            ContentValues values = toContentValues(uploadFile);
            record = AftTaskDatabase.getDatabase().insertWithOnConflict("aft_upload_file", null, values, 4);
        }
        return record;
    }

    /**
     * DB Query By File Num
     */
    public static TaskInfo queryByTaskNum(String taskNum) {
        // Only the first matching row is read. null comes back for an empty key, an unready
        // database, no match, or a row readFromCursor cannot map.
        if (!isUsable(taskNum)) {
            return null;
        }
        TaskInfo uploadFile = null;
        String selection = "taskNum=?";
        String[] selectionArgs = new String[] {taskNum};

        Cursor cursor = null;
        try {
            cursor = AftTaskDatabase.getDatabase().query("aft_upload_file", null, selection, selectionArgs, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                uploadFile = readFromCursor(cursor);
            }
        } finally {
            AftTaskDatabase.close(cursor);
        }
        return uploadFile;
    }

    /**
     * Query Upload files
     */
    public static List<TaskInfo> queryByUri(String uri) {
        // Never returns null: bad input, an unready database or no matches give an empty list, and
        // rows that fail mapping are skipped.
        List<TaskInfo> uploadFiles = new ArrayList<>();
        if (!isUsable(uri)) {
            return uploadFiles;
        }
        // Builds "uri=? and status<1". The status bound is fixed in the SQL, so rows with status 0
        // or negative match but 1 and above don't, while the URI is passed as a bound argument.
        String selection = "uri=? and status<". concat(String.valueOf(1));
        String[] selectionArgs = new String[] {String.valueOf(uri)};
        Cursor cursor = null;
        try {
            cursor = AftTaskDatabase.getDatabase().query("aft_upload_file", null, selection, selectionArgs, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                TaskInfo uploadFile = readFromCursor(cursor);
                if (uploadFile != null) {
                    uploadFiles.add(uploadFile);
                }
            }
        } finally {
            AftTaskDatabase.close(cursor);
        }
        return uploadFiles;
    }

    public static boolean isDatabaseReady() {
        SQLiteDatabase db = AftTaskDatabase.getDatabase();
        boolean isDbUsable = db != null && db.isOpen();
        // isTableExist runs only when the database is open, because && short-circuits on a null or
        // closed database.
        boolean isExistTable = isDbUsable && AftTaskDatabase.isTableExist("aft_upload_file");

        return isDbUsable && isExistTable;
    }

    /**
     * judge the variable is available
     */
    public static boolean isUsable(Object value) {
        // A non-String object such as a TaskInfo passes once it is non-null, but every value also
        // requires the database to be ready.
        if (value == null) {
            return false;
        } else if (value instanceof String && TextUtils.isEmpty((String) value)) {
            return false;
        } else if (!isDatabaseReady()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Numeric fields are always put; string fields only when non-null, so an update leaves a
     * stored column unchanged when its getter returns null. Column names don't match getter names,
     * e.g. create_time takes getExpireTime and expire_time takes getUpdateTime. readFromCursor
     * maps each column back through its own setter, so edit both methods together. Returns null if
     * an IllegalArgumentException occurs while filling.
     */
    public static ContentValues toContentValues(TaskInfo uploadFile) {
        ContentValues values = new ContentValues();
        try {
            values.put("file_length", uploadFile.getFileLength());
            values.put("audio_length", uploadFile.getAudioLength());
            values.put("sampleRate", uploadFile.getSampleRate());
            values.put("bitDepth", uploadFile.getBitDepth());
            values.put("blockSize", uploadFile.getDoneBlocks());
            values.put("split_counts", uploadFile.getSplitCounts());
            values.put("upload_num", uploadFile.getUploadNum());
            values.put("status", uploadFile.getStatus());
            values.put("create_time", uploadFile.getExpireTime());
            values.put("expire_time", uploadFile.getUpdateTime());

            if (uploadFile.getUri() != null) {
                values.put("uri", uploadFile.getUri());
            }
            if (uploadFile.getPath() != null) {
                values.put("path", uploadFile.getPath());
            }
            if (uploadFile.getFileUri() != null) {
                values.put("taskNum", uploadFile.getFileUri());
            }
            if (uploadFile.getFilePath() != null) {
                values.put("taskId", uploadFile.getFilePath());
            }
            if (uploadFile.getContentHash() != null) {
                values.put("contentHash", uploadFile.getContentHash());
            }
            if (uploadFile.getContentMd() != null) {
                values.put("contentMd", uploadFile.getContentMd());
            }
            if (uploadFile.getSecretKey() != null) {
                values.put("secretKey", uploadFile.getSecretKey());
            }
            if (uploadFile.getEncoding() != null) {
                values.put("encoding", uploadFile.getEncoding());
            }
            return values;
        } catch (IllegalArgumentException e) {
            LogUtils.logError(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * DB 删除指定taskNum文件
     */
    public static long deleteByTaskNum(String taskNum) {
        // Returns the number of rows deleted (0 when none match), or -1 for an empty key or an
        // unready database.
        if (!isUsable(taskNum)) {
            return -1;
        }
        String selection = "taskNum=?";
        String[] selectionArgs = new String[] {taskNum};
        return AftTaskDatabase.getDatabase().delete("aft_upload_file", selection, selectionArgs);
    }

    /**
     * DB 查询大于超时时间的文件
     */
    public static List<TaskInfo> getExpiredFiles() {
        // Returns rows whose expire_time column is at or before the current time in milliseconds.
        // toContentValues stores getUpdateTime in that column, so that is the value compared.
        List<TaskInfo> list = new ArrayList<>();
        long nowTime = System.currentTimeMillis();
        if (!isDatabaseReady()) {
            return list;
        }
        // The current time is concatenated into the SQL as a literal rather than passed as a bound
        // argument.
        String selection = "expire_time<=" + nowTime;
        Cursor cursor = null;
        try {
            cursor = AftTaskDatabase.getDatabase().query("aft_upload_file", null, selection, null, null, null, null);
            // On an empty result the cursor is already after the last row, giving an empty list. A
            // row readFromCursor can't map adds a null entry, so callers must allow nulls.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                TaskInfo file = readFromCursor(cursor);
                list.add(file);
                cursor.moveToNext();
            }
        } finally {
            AftTaskDatabase.close(cursor);
        }
        return list;
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException for a missing column; that is logged
     * and the whole result becomes null. String columns that are empty or hold the text "null" are
     * left unset on the TaskInfo. Columns feed setters that are not named after them, e.g.
     * file_length goes to setCreateTime.
     */
    public static TaskInfo readFromCursor(Cursor cursor) {
        try {
            TaskInfo fileBean = new TaskInfo();
            fileBean.setCreateTime(cursor.getLong(cursor.getColumnIndexOrThrow("file_length")));
            fileBean.setFileSize(cursor.getLong(cursor.getColumnIndexOrThrow("audio_length")));
            fileBean.setBlockSize(cursor.getInt(cursor.getColumnIndexOrThrow("sampleRate")));
            fileBean.setTotalBlocks(cursor.getInt(cursor.getColumnIndexOrThrow("bitDepth")));
            fileBean.setDoneBlocks(cursor.getInt(cursor.getColumnIndexOrThrow("blockSize")));
            fileBean.setChunkCount(cursor.getInt(cursor.getColumnIndexOrThrow("split_counts")));
            fileBean.setRetryCount(cursor.getInt(cursor.getColumnIndexOrThrow("upload_num")));
            fileBean.setState(cursor.getInt(cursor.getColumnIndexOrThrow("status")));
            fileBean.setExpireTime(cursor.getLong(cursor.getColumnIndexOrThrow("create_time")));
            fileBean.setUpdateTime(cursor.getLong(cursor.getColumnIndexOrThrow("expire_time")));

            String fileUri = cursor.getString(cursor.getColumnIndexOrThrow("uri"));
            String filePath = cursor.getString(cursor.getColumnIndexOrThrow("path"));
            String fileTaskId = cursor.getString(cursor.getColumnIndexOrThrow("taskNum"));
            String taskId = cursor.getString(cursor.getColumnIndexOrThrow("taskId"));
            String taskPath = cursor.getString(cursor.getColumnIndexOrThrow("contentHash"));
            // TextUtils.isEmpty doesn't catch the literal text "null", so that value is tested
            // separately.
            if (!TextUtils.isEmpty(fileUri) && !fileUri.equals("null")) {
                fileBean.setTaskPath(fileUri);
            }
            if (!TextUtils.isEmpty(filePath) && !filePath.equals("null")) {
                fileBean.setTaskId(filePath);
            }
            if (!TextUtils.isEmpty(taskId) && !taskId.equals("null")) {
                fileBean.setFilePath(taskId);
            }
            if (!TextUtils.isEmpty(fileTaskId) && !fileTaskId.equals("null")) {
                fileBean.setFileUri(fileTaskId);
            }
            if (!TextUtils.isEmpty(taskPath) && !taskPath.equals("null")) {
                fileBean.setFileName(taskPath);
            }

            String fileName = cursor.getString(cursor.getColumnIndexOrThrow("secretKey"));
            if (!TextUtils.isEmpty(fileName) && !fileName.equals("null")) {
                fileBean.setUploadUrl(fileName);
            }
            String fileMime = cursor.getString(cursor.getColumnIndexOrThrow("encoding"));
            if (!TextUtils.isEmpty(fileMime) && !fileMime.equals("null")) {
                fileBean.setToken(fileMime);
            }

            return fileBean;
        } catch (IllegalArgumentException e) {
            LogUtils.logError(TAG, e.getMessage());
        }
        return null;
    }
}
