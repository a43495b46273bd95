/*
 * Maps HveProjectBean objects to rows of the HVE_PROJECT_BEAN table through greenDAO, keyed by the
 * string ID column. createTable and dropTable run the schema SQL. The two bindValues overloads
 * write an entity into statement parameters 1 to 8. readKey and the two readEntity forms read the
 * same columns back from a cursor, starting at a given offset. Properties gives the column
 * ordinals 0 to 7 that both directions rely on. The column order in createTable, the bind indexes
 * and the cursor offsets must therefore change together.
 */
package com.huawei.hms.videoeditor.sdk.store.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;
import com.huawei.hms.videoeditor.sdk.store.database.bean.project.HveProjectBean;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

/**
 * DAO for HveProjectBean entities stored in table HVE_PROJECT_BEAN.
 *
 */
@KeepOriginal
public class HveProjectBeanDao extends AbstractDao<HveProjectBean, String> {

    /**
     * Must match the quoted table name written out in createTable and dropTable.
     */
    public static final String TABLENAME = "HVE_PROJECT_BEAN";

    /**
     * Properties of entity HveProjectBean.<br/>
     * Can be used for referencing column names.
     */
    @KeepOriginal
    public static class Properties {
        /**
         * The fourth argument, true, marks ID as the primary key. Ordinal n is read at cursor
         * offset + n and bound at parameter n + 1.
         */
        public final static Property ID = new Property(0, String.class, "id", true, "ID");

        public final static Property CREATE_TIME = new Property(1, long.class, "createTime", false, "CREATE_TIME");

        public final static Property UPDATE_TIME = new Property(2, long.class, "updateTime", false, "UPDATE_TIME");

        public final static Property DURATION = new Property(3, long.class, "duration", false, "DURATION");

        public final static Property STORAGE_SIZE = new Property(4, long.class, "storageSize", false, "STORAGE_SIZE");

        public final static Property NAME = new Property(5, String.class, "name", false, "NAME");

        public final static Property COVER_URL = new Property(6, String.class, "coverUrl", false, "COVER_URL");

        public final static Property PROJECT_URL = new Property(7, String.class, "projectUrl", false, "PROJECT_URL");
    }

    /**
     * Builds the DAO without a session; DaoSession uses the two-argument constructor below.
     */
    public HveProjectBeanDao(DaoConfig config) {
        super(config);
    }

    public HveProjectBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this against an existing table does nothing instead of
        // failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The four long columns are NOT NULL and are always bound from primitives. The three
        // string columns may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"HVE_PROJECT_BEAN\" (" +
            "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
            "\"CREATE_TIME\" INTEGER NOT NULL ," + // 1: createTime
            "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 2: updateTime
            "\"DURATION\" INTEGER NOT NULL ," + // 3: duration
            "\"STORAGE_SIZE\" INTEGER NOT NULL ," + // 4: storageSize
            "\"NAME\" TEXT," + // 5: name
            "\"COVER_URL\" TEXT," + // 6: coverUrl
            "\"PROJECT_URL\" TEXT);"); // 7: projectUrl
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HVE_PROJECT_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, HveProjectBean entity) {
        // Resets every parameter to NULL first, so a null string field skipped below is stored as
        // NULL instead of a value left over from an earlier bind.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, which the NOT NULL primary key rejects, so an
            // entity needs an id before it is stored.
            stmt.bindString(1, id);
        }
        stmt.bindLong(2, entity.getCreateTime());
        stmt.bindLong(3, entity.getUpdateTime());
        stmt.bindLong(4, entity.getDuration());
        stmt.bindLong(5, entity.getStorageSize());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }

        String coverUrl = entity.getCoverUrl();
        if (coverUrl != null) {
            stmt.bindString(7, coverUrl);
        }

        String projectUrl = entity.getProjectUrl();
        if (projectUrl != null) {
            stmt.bindString(8, projectUrl);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, HveProjectBean entity) {
        // Binds the same way as the DatabaseStatement overload but on the raw Android statement,
        // so any change must be made in both.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        stmt.bindLong(2, entity.getCreateTime());
        stmt.bindLong(3, entity.getUpdateTime());
        stmt.bindLong(4, entity.getDuration());
        stmt.bindLong(5, entity.getStorageSize());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }

        String coverUrl = entity.getCoverUrl();
        if (coverUrl != null) {
            stmt.bindString(7, coverUrl);
        }

        String projectUrl = entity.getProjectUrl();
        if (projectUrl != null) {
            stmt.bindString(8, projectUrl);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, at offset + 0. The offset is where this
        // entity's columns begin in the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public HveProjectBean readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor order id, createTime, updateTime, duration,
        // storageSize, name, coverUrl, projectUrl. The numeric columns are read with getLong and
        // no null check, since the table declares them NOT NULL.
        HveProjectBean entity = new HveProjectBean(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.getLong(offset + 1), // createTime
            cursor.getLong(offset + 2), // updateTime
            cursor.getLong(offset + 3), // duration
            cursor.getLong(offset + 4), // storageSize
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // name
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // coverUrl
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7)); // projectUrl
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HveProjectBean entity, int offset) {
        // Refills an existing entity in place instead of creating one, using the same offsets as
        // the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCreateTime(cursor.getLong(offset + 1));
        entity.setUpdateTime(cursor.getLong(offset + 2));
        entity.setDuration(cursor.getLong(offset + 3));
        entity.setStorageSize(cursor.getLong(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCoverUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setProjectUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    public final String updateKeyAfterInsert(HveProjectBean entity, long rowId) {
        // The SQLite rowId is ignored, because the string id set before the insert is already the
        // key.
        return entity.getId();
    }

    @Override
    public String getKey(HveProjectBean entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HveProjectBean entity) {
        // Needs a non-null entity. An entity whose id is still null counts as having no key.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true lets greenDAO write changes to existing entities back to their rows.
        return true;
    }

}
