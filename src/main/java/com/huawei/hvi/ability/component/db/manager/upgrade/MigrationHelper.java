/*
 * Rebuilds the tables of the given DAO classes so they match the current entity definitions while
 * keeping existing rows. For each class, the columns that both the entity and the old table have
 * are copied into a "_TEMP" table. Then every DaoMaster table is dropped and recreated from the
 * current schema, and the rows are copied back from the temp tables. Only columns present in both
 * the new schema and the temp table survive, so removed fields are lost and new fields start
 * empty. getColumns supplies the live column list at both stages.
 */
package com.huawei.hvi.ability.component.db.manager.upgrade;

import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import com.huawei.hvi.ability.component.db.dao.DaoMaster;
import com.huawei.hvi.ability.component.db.manager.report.DatabaseReportManager;
import com.huawei.hvi.ability.component.exception.TypeMatchException;
import com.huawei.hvi.ability.component.log.Logger;
import com.huawei.hvi.ability.util.CloseUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The database upgrade auxiliary processing unit that can automatically recognize the database update caused by the
 * change, add and delete of the table column.
 *
 */
public final class MigrationHelper {

    /**
     * Log Tag.
     */
    public static final String TAG = "DBCM_MigrationHelper";

    /**
     * Single instance.
     */
    public static final MigrationHelper INSTANCE = new MigrationHelper();

    /**
     * Single instance method.
     *
     * @return Single instance.
     */
    public static MigrationHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Database migration method.
     *
     * @param database Database.
     * @param clazzes Class collection.
     */
    public void migrate(Database database, Class<? extends AbstractDao<?, ?>>... clazzes) {
        // The temp copies must exist before the drop on the next line, because only the classes
        // passed here get a temp table to restore from.
        generateTempTables(database, clazzes);
        DaoMaster.dropAllTables(database);
        // Tables are recreated from the current entity definitions, so restoreData inserts into
        // the new layout.
        DaoMaster.createAllTables(database);
        restoreData(database, clazzes);
    }

    private void generateTempTables(Database database, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        for (int tableNum = 0; tableNum < daoClasses.length; tableNum++) {
            Logger.d(TAG, "generateTempTables, dao class" + daoClasses[tableNum]);
            // DaoConfig reads the table name and the Property array of the DAO class, which
            // describe the current entity, not the old table.
            DaoConfig currentTableInfo = new DaoConfig(database, daoClasses[tableNum]);
            String tableName = currentTableInfo.tablename;
            // restoreData rebuilds this same name from the table name, so the two suffixes must
            // stay equal.
            String tempTableName = tableName.concat("_TEMP");
            String type;
            List<String> properties = new ArrayList<>();
            StringBuilder createTableStringBuilder = new StringBuilder();
            createTableStringBuilder.append("CREATE TABLE ").append(tempTableName).append(" (");
            String separator = "";
            for (int ncolumn = 0; ncolumn < currentTableInfo.properties.length; ncolumn++) {
                String columnName = currentTableInfo.properties[ncolumn].columnName;
                // Entity columns missing from the old table are skipped, so fields added in this
                // version never reach the temp table. For example, if the old NOTE table has _id
                // and TITLE and the entity adds BODY, NOTE_TEMP gets only _id and TITLE.
                if (getColumns(database, tableName).contains(columnName)) {
                    properties.add(columnName);
                    try {
                        // If the Java type has no mapping, the TypeMatchException is caught here,
                        // type stays null and the column is still appended.
                        type = getTypeByClass(currentTableInfo.properties[ncolumn].type);
                    } catch (Exception ex) {
                        type = null;
                        Logger.e(TAG, ex);
                    }
                    createTableStringBuilder.append(separator).append(columnName).append(' ').append(type);
                    // The primary-key flag is carried over, so the temp table keeps the same key
                    // column as the entity.
                    if (currentTableInfo.properties[ncolumn].primaryKey) {
                        createTableStringBuilder.append(" PRIMARY KEY");
                    }
                    // The separator is empty before the first column and a comma after it, giving
                    // for example "_id INTEGER PRIMARY KEY,TITLE TEXT".
                    separator = ",";
                }
            }
            createTableStringBuilder.append(");");
            database.execSQL(createTableStringBuilder.toString());
            StringBuilder tableInfoStringBuilder = new StringBuilder();
            // The same column list is used on both sides of INSERT ... SELECT, so each value lands
            // in the column of the same name.
            tableInfoStringBuilder.append("INSERT INTO ").append(tempTableName).append(" (")
                .append(TextUtils.join(",", properties)).append(") SELECT ").
                append(TextUtils.join(",", properties)).append(" FROM ").append(tableName).append(';');
            // A failed copy is logged, reported and rethrown, so migration stops before any table
            // has been dropped.
            try {
                database.execSQL(tableInfoStringBuilder.toString());
            } catch (SQLException ex) {
                Logger.e(TAG, "generateTempTables,migration err,table name:" + tableName, ex);
                DatabaseReportManager.getInstance().sendExceptionEvent(ex);
                throw ex;
            }
        }
    }

    private void restoreData(Database database, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        for (int nclass = 0; nclass < daoClasses.length; nclass++) {
            // This config describes the table just recreated by DaoMaster, which now has the new
            // layout.
            DaoConfig tableInfo = new DaoConfig(database, daoClasses[nclass]);
            String tableName = tableInfo.tablename;
            String tempTableName = tableName.concat("_TEMP");
            List<String> properties = new ArrayList<>();

            for (int ncolumn = 0; ncolumn < tableInfo.properties.length; ncolumn++) {
                String columnName = tableInfo.properties[ncolumn].columnName;

                // Reading the temp table's columns limits the copy to columns that exist in both
                // the new entity and the saved data. In the NOTE example, BODY is not copied back
                // and stays empty in every restored row.
                if (getColumns(database, tempTableName).contains(columnName)) {
                    properties.add(columnName);
                }
            }

            StringBuilder tableStringBuilder = new StringBuilder();
            tableStringBuilder.append("INSERT INTO ").append(tableName).append(" (").append(TextUtils.join(",",
                    properties)).append(") SELECT ").append(TextUtils.join(",", properties))
                    .append(" FROM ").append(tempTableName).append(';');
            StringBuilder tableInfoStringBuilder = new StringBuilder();
            tableInfoStringBuilder.append("DROP TABLE ").append(tempTableName);
            try {
                database.execSQL(tableStringBuilder.toString());
            } catch (SQLException ex) {
                Logger.e(TAG, "restoreData, save failed,tableName:" + tableName, ex);
                DatabaseReportManager.getInstance().sendExceptionEvent(ex);
                throw ex;
            }
            // The temp table is dropped only after the insert above succeeded, so its rows are kept
            // if the insert failed.
            try {
                // A failed drop is only logged and reported, not rethrown, so the remaining
                // classes are still restored.
                database.execSQL(tableInfoStringBuilder.toString());
            } catch (SQLException ex) {
                Logger.e(TAG, "restoreData, drop failed,tableName:" + tableName, ex);
                DatabaseReportManager.getInstance().sendExceptionEvent(ex);
            }
        }
    }

    /**
     * Matches by comparing class names: String maps to TEXT, Long, Integer and long map to
     * INTEGER, and Boolean maps to BOOLEAN. Any other class throws TypeMatchException.
     */
    private String getTypeByClass(Class<?> type) throws TypeMatchException {
        if (String.class.getName().equals(type.getName())) {
            return "TEXT";
        }
        if (Long.class.getName().equals(type.getName())
                || Integer.class.getName().equals(type.getName())
                || long.class.getName().equals(type.getName())) {
            return "INTEGER";
        }
        if (Boolean.class.getName().equals(type.getName())) {
            return "BOOLEAN";
        }
        throw new TypeMatchException(type);
    }

    /**
     * Gets the name of the column in the database table.
     *
     * @param database Database.
     * @param tableName Table Name.
     * @return List of column names.
     */
    public static List<String> getColumns(Database database, String tableName) {
        List<String> columns = new ArrayList<>();
        Cursor myCursor = null;
        try {
            // "limit 1" keeps the query cheap, since only the cursor's column names are read, not
            // its rows.
            myCursor = database.rawQuery("SELECT * FROM " + tableName + " limit 1", null);
            if (null != myCursor) {
                // The list is copied into an ArrayList so callers get a list they can change, not
                // the fixed-size view returned by Arrays.asList.
                columns = new ArrayList<>(Arrays.asList(myCursor.getColumnNames()));
            }
        } catch (Exception ex) {
            // Any failure, such as a missing table, is logged with the table name as the tag and
            // yields an empty list.
            Logger.e(tableName, ex.getMessage(), ex);
        } finally {
            // The cursor is closed in finally whether or not the query succeeded.
            CloseUtils.close(myCursor);
        }
        return columns;
    }
}
