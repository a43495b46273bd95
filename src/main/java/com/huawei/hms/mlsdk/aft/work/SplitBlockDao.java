/*
 * Reads and writes SplitBlock rows in the split_file table through the shared database from
 * AftTaskDatabase. Each public query or write first calls isDatabaseReady and returns an empty or
 * failure value, instead of touching the database, when the key is missing or the table is
 * unavailable. toContentValues and cursorToBlock are the two mapping directions, and both return
 * null on an IllegalArgumentException. Every cursor opened here is released in a finally block
 * through AftTaskDatabase.close.
 */
package com.huawei.hms.mlsdk.aft.work;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SplitBlockDao {
    public static final String TAG = UploadFileDao.class.getSimpleName();

    /**
     * Returns the new row id, or -1 when the block is null or the database is not ready; the
     * conflict policy skips a row that clashes with an existing one instead of throwing.
     */
    public static long insertBlock(SplitBlock block) {

        if (!isDatabaseReady(block)) {
            return -1L;
        }

        ContentValues values = toContentValues(block);
        return AftTaskDatabase.getDatabase().insertWithOnConflict("split_file",
            null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Looks the block up by block_path: when a row exists it is updated and the result is the
     * number of rows changed, otherwise the block is inserted and the result is a row id. An empty
     * path or an unready database skips the lookup and goes to insertBlock, which returns -1 if
     * the database itself is not ready.
     */
    public static long upsertBlock(SplitBlock block) {
        if (block == null) {
            return -1L;
        }
        long result;
        String filePath = block.getBlockPath();
        boolean isExist = false;
        if (isDatabaseReady(filePath)) {
            Cursor cursor = null;
            try {
                cursor = AftTaskDatabase.getDatabase().query("split_file",
                    null, "block_path=?",
                    new String[] {filePath}, null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    isExist = true;
                }
            } finally {
                AftTaskDatabase.close(cursor);
            }
        }
        if (!isExist) {
            result = insertBlock(block);
        } else {
            ContentValues values = toContentValues(block);
            result = AftTaskDatabase.getDatabase().updateWithOnConflict("split_file",
                values, "block_path=?",
                new String[] {block.getBlockPath()}, SQLiteDatabase.CONFLICT_IGNORE);
        }
        return result;
    }

    /**
     * Returns only rows whose taskNum equals the argument and whose status is 0, that is, blocks
     * still waiting for upload; rows cursorToBlock cannot map are skipped, and an unready database
     * gives an empty list, never null.
     */
    public static List<SplitBlock> queryBlocksByTaskNum(String uri) {
        List<SplitBlock> listBlocks = new ArrayList<SplitBlock>();
        if (!isDatabaseReady(uri)) {
            return listBlocks;
        }
        Cursor cursor = null;
        try {
            cursor = AftTaskDatabase.getDatabase().query("split_file",
                null, "taskNum=? and status=0",
                new String[] {uri}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                SplitBlock block = cursorToBlock(cursor);
                if (block != null) {
                    listBlocks.add(block);
                }
            }
        } finally {
            AftTaskDatabase.close(cursor);
        }

        return listBlocks;
    }

    /**
     * Returns the number of deleted rows, or -1 when the key is empty or the database is not
     * ready, so 0 means that nothing matched.
     */
    public static int deleteBlocksByTaskNum(String uri) {
        if (!isDatabaseReady(uri)) {
            return -1;
        }

        return AftTaskDatabase.getDatabase().delete("split_file",
            "taskNum=?", new String[] {uri});
    }

    /**
     * A String argument counts as missing when it is empty; any other non-null object only needs
     * the database to be open and the split_file table to exist.
     */
    public static boolean isDatabaseReady(Object object) {
        if (object == null || (object instanceof String && TextUtils.isEmpty((String) object))) {
            return false;
        }
        SQLiteDatabase db = AftTaskDatabase.getDatabase();
        return db != null && db.isOpen() && AftTaskDatabase.isTableExist("split_file");
    }

    /**
     * Status, block number and create time are always written; each string field is written only
     * when it is non-null, so an update through upsertBlock keeps the stored value of any field
     * that the block leaves null.
     */
    public static ContentValues toContentValues(SplitBlock splitBlock) {
        ContentValues values = null;
        try {
            values = new ContentValues();

            values.put("status", splitBlock.getStatus());
            values.put("block_no", splitBlock.getBlockNo());
            values.put("create_time", splitBlock.getCreateTime());
            if (splitBlock.getBlockPath() != null) {
                values.put("block_path", splitBlock.getBlockPath());
            }
            if (splitBlock.getBlockId() != null) {
                values.put("block_id", splitBlock.getBlockId());
            }
            if (splitBlock.getUri() != null) {
                values.put("uri", splitBlock.getUri());
            }
            if (splitBlock.getTaskNum() != null) {
                values.put("taskNum", splitBlock.getTaskNum());
            }
            if (splitBlock.getTaskId() != null) {
                values.put("taskId", splitBlock.getTaskId());
            }
            if (splitBlock.getEncryptPath() != null) {
                values.put("encrypt_path",
                    splitBlock.getEncryptPath());
            }

            return values;
        } catch (IllegalArgumentException e) {
            LogUtils.logError(TAG, "IllegalArgumentException");
        }

        return null;
    }

    /**
     * Maps the cursor's current row to a new SplitBlock. A missing column makes
     * getColumnIndexOrThrow throw IllegalArgumentException, and the method then returns null. A
     * string column that is empty or holds the literal text "null" leaves the field null, so a
     * block_id stored as "null" reads back as getBlockId() == null.
     */
    public static SplitBlock cursorToBlock(Cursor cursor) {

        try {
            SplitBlock splitBlock = new SplitBlock();

            int dataColumn = cursor.getColumnIndexOrThrow("block_no");
            splitBlock.setBlockNo(cursor.getInt(dataColumn));
            dataColumn = cursor.getColumnIndexOrThrow("status");
            splitBlock.setStatus(cursor.getInt(dataColumn));
            dataColumn = cursor.getColumnIndexOrThrow("create_time");
            splitBlock.setCreateTime(cursor.getLong(dataColumn));

            dataColumn = cursor.getColumnIndexOrThrow("block_path");
            String blockPath = cursor.getString(dataColumn);
            if (!TextUtils.isEmpty(blockPath) && !blockPath.equals("null")) {
                splitBlock.setBlockPath(blockPath);
            }
            dataColumn = cursor.getColumnIndexOrThrow("block_id");
            String blockId = cursor.getString(dataColumn);
            if (!TextUtils.isEmpty(blockId) && !blockId.equals("null")) {
                splitBlock.setBlockId(blockId);
            }
            dataColumn = cursor.getColumnIndexOrThrow("uri");
            String uri = cursor.getString(dataColumn);
            if (!TextUtils.isEmpty(uri) && !uri.equals("null")) {
                splitBlock.setUri(uri);
            }
            dataColumn = cursor.getColumnIndexOrThrow("taskId");
            String taskId = cursor.getString(dataColumn);
            if (!TextUtils.isEmpty(taskId) && !taskId.equals("null")) {
                splitBlock.setTaskId(taskId);
            }
            dataColumn = cursor.getColumnIndexOrThrow("taskNum");
            String taskNum = cursor.getString(dataColumn);
            if (!TextUtils.isEmpty(taskNum) && !taskNum.equals("null")) {
                splitBlock.setTaskNum(taskNum);
            }
            dataColumn = cursor.getColumnIndexOrThrow("encrypt_path");
            String encryptPath = cursor.getString(dataColumn);
            if (!TextUtils.isEmpty(encryptPath) && !encryptPath.equals("null")) {
                splitBlock.setEncryptPath(encryptPath);
            }
            return splitBlock;
        } catch (IllegalArgumentException e) {
            LogUtils.logError(TAG, "IllegalArgumentException");
            return null;
        }
    }

    /**
     * When several rows share the block id, only the first row the cursor returns is mapped; no
     * match, an unready database or an unmappable row gives null.
     */
    public static SplitBlock queryBlockById(String blockId) {

        if (!isDatabaseReady(blockId)) {
            return null;
        }

        SplitBlock taskInfoResult = null;
        Cursor cursor = null;
        try {
            cursor = AftTaskDatabase.getDatabase().query("split_file",
                null, "block_id=?",
                new String[] {blockId}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                taskInfoResult = cursorToBlock(cursor);
            }
        } finally {
            AftTaskDatabase.close(cursor);
        }
        return taskInfoResult;
    }
}
