/*
 * Ties both entity DAOs to one database. The constructor registers the two DAO classes under
 * schema version 1, createAllTables and dropAllTables run each DAO's table SQL, and newSession
 * opens a DaoSession over the registered configs. DBManager opens the file through OpenHelper,
 * which builds the tables on first open and drops and rebuilds them when the version changes.
 */
package com.huawei.hms.videoeditor.sdk.store.database.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the editor's database: creates the tables of both DAOs and opens sessions on it.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this number makes OpenHelper.onUpgrade run on databases that already exist, which
     * drops both tables and every row in them.
     */
    public static final int SCHEMA_VERSION = 1;

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Both DAOs must be registered here, or sessions have no config for their tables.
        registerDaoClass(MaterialsCutContentBeanDao.class);
        registerDaoClass(HveProjectBeanDao.class);
    }

    public static void createAllTables(Database db, boolean ifNotExists) {
        // Each DAO creates only its own table; a new DAO needs a line here and in dropAllTables.
        MaterialsCutContentBeanDao.createTable(db, ifNotExists);
        HveProjectBeanDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        MaterialsCutContentBeanDao.dropTable(db, ifExists);
        HveProjectBeanDao.dropTable(db, ifExists);
    }

    @Override
    public DaoSession newSession() {
        // The default session uses a session-scoped identity cache, so one key loaded twice in a
        // session gives the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Opens the database and creates its tables on first use; an older schema is dropped and made
     * anew.
     */
    public static class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // The schema version is passed on here so that Android compares it with the version
            // stored in the file.
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // ifNotExists is false because onCreate only runs on a database that has no tables
            // yet.
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // onUpgrade gets the plain Android database, so it is wrapped for the greenDAO
            // Database calls.
            Database database = new StandardDatabase(db);
            // IF EXISTS avoids an error when a table is already missing; every previous row is
            // lost before the tables are made again.
            dropAllTables(database, true);
            createAllTables(database, false);
        }
    }
}
