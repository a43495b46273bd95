/*
 * Builds one UPDATE statement that sets each named column to its paired value on every row of a
 * table, since no WHERE clause is added. Values are joined into the SQL text as given, so callers
 * pass SQL literals, with text already quoted. Bad input is logged and ignored, and SQL errors are
 * logged without being rethrown.
 */
package com.huawei.hvi.ability.component.db.manager.upgrade;

import android.database.SQLException;

import org.greenrobot.greendao.database.Database;
import com.huawei.hvi.ability.component.log.Logger;
import com.huawei.hvi.ability.util.ArrayUtils;

/**
 * Database upgrade auxiliary processing unit.
 *
 */
public final class UpgradeUtil {

    /**
     * Log Tag.
     */
    public static final String TAG = "DBCM_UpgradeUtil";

    /**
     * Perform update methods of multiple fields.
     *
     * @param database Database.
     * @param tableName Table Name.
     * @param columnName Column Name.
     * @param columnValue Column value.
     */
    public static void updateValues(Database database, String tableName, String[] columnName, String[] columnValue) {

        // A null database or table, or an empty name or value array, skips the update.
        if (null == database || null == tableName || ArrayUtils.isEmpty(columnName)
                || ArrayUtils.isEmpty(columnValue)) {
            Logger.w(TAG, "update conditions is not meet ");
            return;
        }
        // Names and values are matched by index, so the two arrays must have the same length.
        if (columnName.length != columnValue.length) {
            Logger.w(TAG, "columnName length != columnValue.length");
            return;
        }

        int defineColmCount = columnName.length;
        StringBuilder updateStringBuilder = new StringBuilder();
        // A comma goes between pairs but not after the last one. For example, names {A, B} and
        // values {1, 'x'} give "update T set A = 1,B = 'x'".
        for (int index = 0; index < defineColmCount; index++) {
            String pair = columnName[index] + " = " + columnValue[index];
            if (index < defineColmCount - 1) {
                updateStringBuilder.append(pair).append(",");
            } else {
                updateStringBuilder.append(pair);
            }
        }
        StringBuilder defineColmsStringBuilder = new StringBuilder();
        defineColmsStringBuilder.append("update ").append(tableName).append(" set ").append(updateStringBuilder.toString());
        try {
            database.execSQL(defineColmsStringBuilder.toString());
        } catch (SQLException ex) {
            // The SQLException is swallowed, so a caller cannot tell that the update failed.
            Logger.e(TAG, "updateValues is error , tableName = " + tableName);
        }
    }

}
