/*
 * Maps MaterialsCutContentBean to the MATERIALS_CUT_CONTENT_BEAN table for greenDAO, keyed by the
 * text contentId. Column positions are fixed in three places that must agree: the Properties
 * indexes 0 to 8, the CREATE TABLE order and the cursor offsets in readEntity. The statement
 * bindings use the same order, counted from one. Null strings and a null type are left unbound so
 * they are stored as SQL NULL, and the reads turn NULL back into null.
 */
package com.huawei.hms.videoeditor.sdk.store.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.huawei.hms.videoeditor.sdk.store.database.bean.materials.MaterialsCutContentBean;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

/**
 * DAO for MaterialsCutContentBean entities stored in table MATERIALS_CUT_CONTENT_BEAN.
 */
@KeepOriginal
public class MaterialsCutContentBeanDao extends AbstractDao<MaterialsCutContentBean, String> {
    /**
     * Table name; it must match the name written in createTable and dropTable.
     */
    public static final String TABLENAME = "MATERIALS_CUT_CONTENT_BEAN";

    /**
     * Properties of entity MaterialsCutContentBean; the index is the column position.
     */
    @KeepOriginal
    public static class Properties {
        /**
         * The true flag marks this as the primary key column, the only key of the table.
         */
        public final static Property CONTENT_ID = new Property(0, String.class, "contentId", true, "CONTENT_ID");

        public final static Property CONTENT_NAME = new Property(1, String.class, "contentName", false, "CONTENT_NAME");

        /**
         * long.class matches the NOT NULL column, which is read with getLong and no null check.
         */
        public final static Property DURATION = new Property(2, long.class, "duration", false, "DURATION");

        /**
         * Long.class because this column may hold NULL.
         */
        public final static Property TYPE = new Property(3, Long.class, "type", false, "TYPE");

        public final static Property DOWNLOAD_URL = new Property(4, String.class, "downloadUrl", false, "DOWNLOAD_URL");

        public final static Property LOCAL_UNZIP_PATH =
            new Property(5, String.class, "localUnzipPath", false, "LOCAL_UNZIP_PATH");

        public final static Property LOCAL_ZIP_PATH = new Property(6, String.class, "localZipPath", false, "LOCAL_ZIP_PATH");

        public final static Property PREVIEW_URL = new Property(7, String.class, "previewUrl", false, "PREVIEW_URL");

        public final static Property SDK_VERSION = new Property(8, String.class, "sdkVersion", false, "SDK_VERSION");
    }

    /**
     * Builds the DAO from its config alone, without a session.
     */
    public MaterialsCutContentBeanDao(DaoConfig config) {
        super(config);
    }

    /**
     * Builds the DAO from its config and ties it to the given session.
     */
    public MaterialsCutContentBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the call also runs on a database that already has the table,
        // without an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column order here must match Properties and the readEntity offsets. CONTENT_ID is
        // TEXT PRIMARY KEY NOT NULL, so a plain insert of an id already stored fails, and a
        // replace insert overwrites the row.
        db.execSQL("CREATE TABLE " + constraint + "\"MATERIALS_CUT_CONTENT_BEAN\" (" +
            "\"CONTENT_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: contentId
            "\"CONTENT_NAME\" TEXT," + // 1: contentName
            "\"DURATION\" INTEGER NOT NULL ," + // 2: duration
            "\"TYPE\" INTEGER," + // 3: type
            "\"DOWNLOAD_URL\" TEXT," + // 4: downloadUrl
            "\"LOCAL_UNZIP_PATH\" TEXT," + // 5: localUnzipPath
            "\"LOCAL_ZIP_PATH\" TEXT," + // 6: localZipPath
            "\"PREVIEW_URL\" TEXT," + // 7: previewUrl
            "\"SDK_VERSION\" TEXT);"); // 8: sdkVersion
    }

    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS is added only when ifExists is true; otherwise dropping a missing table raises
        // an error.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MATERIALS_CUT_CONTENT_BEAN\"");
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, MaterialsCutContentBean entity) {
        // Clearing first matters because null values are skipped below; without it a reused
        // statement would keep the previous entity's value at that index.
        stmt.clearBindings();
        // Bind indexes start at one, so column 0 (contentId) binds at 1 and column 8 (sdkVersion)
        // at 9.
        bindString(stmt, 1, entity.getContentId());
        bindString(stmt, 2, entity.getContentName());
        // Duration is always bound, since its column is NOT NULL.
        stmt.bindLong(3, entity.getDuration());
        // A null type leaves index 4 unbound, and after clearBindings SQLite stores it as NULL.
        Long type = entity.getType();
        if (type != null) {
            stmt.bindLong(4, type);
        }
        // The remaining strings go through bindString, which skips null values in the same way.
        bindString(stmt, 5, entity.getDownloadUrl());
        bindString(stmt, 6, entity.getLocalUnzipPath());
        bindString(stmt, 7, entity.getLocalZipPath());
        bindString(stmt, 8, entity.getPreviewUrl());
        bindString(stmt, 9, entity.getSdkVersion());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, MaterialsCutContentBean entity) {
        // Same bindings as the DatabaseStatement version, for the Android statement type; the two
        // methods must be changed together.
        stmt.clearBindings();
        bindString(stmt, 1, entity.getContentId());
        bindString(stmt, 2, entity.getContentName());
        stmt.bindLong(3, entity.getDuration());
        Long type = entity.getType();
        if (type != null) {
            stmt.bindLong(4, type);
        }
        bindString(stmt, 5, entity.getDownloadUrl());
        bindString(stmt, 6, entity.getLocalUnzipPath());
        bindString(stmt, 7, entity.getLocalZipPath());
        bindString(stmt, 8, entity.getPreviewUrl());
        bindString(stmt, 9, entity.getSdkVersion());
    }

    /**
     * Binds only non-null text; a skipped index stays NULL after clearBindings.
     */
    private static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    private static void bindString(SQLiteStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's columns at offset; NULL gives null.
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    public MaterialsCutContentBean readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, so with offset 0 the nine
        // values come from columns 0 to 8 in constructor order.
        return new MaterialsCutContentBean(
            readString(cursor, offset),
            readString(cursor, offset + 1),
            cursor.getLong(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3),
            readString(cursor, offset + 4),
            readString(cursor, offset + 5),
            readString(cursor, offset + 6),
            readString(cursor, offset + 7),
            readString(cursor, offset + 8));
    }

    /**
     * Refills an existing entity from the row, with the same offsets as the constructing form.
     */
    @Override
    public void readEntity(Cursor cursor, MaterialsCutContentBean entity, int offset) {
        entity.setContentId(readString(cursor, offset));
        entity.setContentName(readString(cursor, offset + 1));
        entity.setDuration(cursor.getLong(offset + 2));
        // The isNull check keeps a NULL type as null instead of turning it into a number.
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setDownloadUrl(readString(cursor, offset + 4));
        entity.setLocalUnzipPath(readString(cursor, offset + 5));
        entity.setLocalZipPath(readString(cursor, offset + 6));
        entity.setPreviewUrl(readString(cursor, offset + 7));
        entity.setSdkVersion(readString(cursor, offset + 8));
    }

    /**
     * Turns a NULL column into null instead of reading it as a string.
     */
    private static String readString(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    @Override
    public final String updateKeyAfterInsert(MaterialsCutContentBean entity, long rowId) {
        // rowId is not used: the key is the text contentId already set on the entity, not SQLite's
        // row id.
        return entity.getContentId();
    }

    @Override
    public String getKey(MaterialsCutContentBean entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.getContentId() : null;
    }

    @Override
    public boolean hasKey(MaterialsCutContentBean entity) {
        // Unlike getKey, this reads the entity without a null check, so a null entity throws.
        return entity.getContentId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
}
