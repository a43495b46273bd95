/*
 * Maps HttpHeaderCache objects to the HTTP_HEADER_CACHE SQLite table for greenDAO. The table has
 * three text columns: CACHE_KEY as primary key, then LAST_MODIFY and EXPIRES. Their order must
 * match in three places: the Properties indexes 0, 1, 2, the bind positions 1, 2, 3 and the cursor
 * offsets used by the read methods. The key comes from the entity itself, not from the SQLite row
 * id.
 */
package com.huawei.hvi.ability.component.http.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;
import com.huawei.hvi.ability.component.db.dao.DaoSession;

/**
 * db操作类
 */
public class HttpHeaderCacheDao extends AbstractDao<HttpHeaderCache, String> {
    /**
     * 表名
     */
    public static final String TABLENAME = "HTTP_HEADER_CACHE";

    /**
     * 构造函数
     *
     * @param config config
     */
    public HttpHeaderCacheDao(DaoConfig config) {
        super(config);
    }

    /**
     * 构造函数
     *
     * @param config     config
     * @param daoSession daoSession
     */
    public HttpHeaderCacheDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * 创建表
     *
     * @param database database
     */
    public static void createTable(Database database) {
        StringBuilder createTableStatement = new StringBuilder();
        createTableStatement.append("CREATE TABLE").append("").append("\"HTTP_HEADER_CACHE\" (");
        // Precondition: the table must not exist yet, because the statement has no IF NOT EXISTS.
        createTableStatement.append("\"CACHE_KEY\" TEXT PRIMARY KEY NOT NULL ,");
        createTableStatement.append("\"LAST_MODIFY\" TEXT,");
        createTableStatement.append("\"EXPIRES\" TEXT);");
        database.execSQL(createTableStatement.toString());
    }

    /**
     * 删除表
     *
     * @param database database
     */
    public static void dropTable(Database database) {
        // IF EXISTS makes this do nothing when the table is absent.
        String sql = "DROP TABLE IF EXISTS \"HTTP_HEADER_CACHE\"";
        database.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, HttpHeaderCache entity) {
        // Bindings are cleared first because a reused statement would otherwise keep the previous
        // entity's values; a null field is then left unbound and stored as NULL.
        stmt.clearBindings();
        String cacheKey = entity.getCacheKey();
        if (cacheKey != null) {
            stmt.bindString(1, cacheKey);
        }
        String lastModify = entity.getLastModify();
        if (lastModify != null) {
            stmt.bindString(2, lastModify);
        }

        String expires = entity.getExpires();
        if (expires != null) {
            stmt.bindString(3, expires);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, HttpHeaderCache entity) {
        stmt.clearBindings();

        String cacheKey = entity.getCacheKey();
        if (cacheKey != null) {
            stmt.bindString(1, cacheKey);
        }

        String lastModify = entity.getLastModify();
        if (lastModify != null) {
            stmt.bindString(2, lastModify);
        }

        String expires = entity.getExpires();
        if (expires != null) {
            stmt.bindString(3, expires);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Unlike readEntity, a NULL key column gives null here.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public HttpHeaderCache readEntity(Cursor cursor, int offset) {
        // NULL columns become empty strings, so an entity read back has no null fields even if it
        // was saved with some.
        HttpHeaderCache entity = new HttpHeaderCache(
                cursor.isNull(offset + 0) ? "" : cursor.getString(offset + 0),
                cursor.isNull(offset + 1) ? "" : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? "" : cursor.getString(offset + 2));
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HttpHeaderCache entity, int offset) {
        entity.setCacheKey(cursor.isNull(offset + 0) ? "" : cursor.getString(offset + 0));
        entity.setLastModify(cursor.isNull(offset + 1) ? "" : cursor.getString(offset + 1));
        entity.setExpires(cursor.isNull(offset + 2) ? "" : cursor.getString(offset + 2));
    }

    @Override
    public final String updateKeyAfterInsert(HttpHeaderCache entity, long rowId) {
        return entity.getCacheKey();
    }

    @Override
    public String getKey(HttpHeaderCache entity) {
        if (entity != null) {
            return entity.getCacheKey();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HttpHeaderCache entity) {
        // Expects a non-null entity, unlike getKey.
        return entity.getCacheKey() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * 属性
     */
    public static class Properties {
        public static final Property CACHE_KEY = new Property(0, String.class, "cacheKey", true, "CACHE_KEY");
        public static final Property LAST_MODIFY = new Property(1, String.class, "lastModify", false, "LAST_MODIFY");
        public static final Property EXPIRES = new Property(2, String.class, "expires", false, "EXPIRES");
    }
}
