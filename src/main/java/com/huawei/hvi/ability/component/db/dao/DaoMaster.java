/*
 * Builds greenDAO masters, sessions and schemas from the DAO classes registered in ConfigMgr
 * rather than from a fixed list. Creating and dropping tables calls each class's static
 * createTable or dropTable through reflection, and the constructors register every class's config
 * before sessions are made. The schema version lives in the static databaseVersion, which an
 * OpenHelper built with an explicit version sets and which DaoMaster passes to greenDAO. That
 * helper therefore has to be constructed before any DaoMaster.
 */
package com.huawei.hvi.ability.component.db.dao;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.database.StandardDatabase;
import com.huawei.hvi.ability.component.db.manager.base.config.ConfigMgr;
import com.huawei.hvi.ability.component.db.manager.report.DatabaseReportManager;
import com.huawei.hvi.ability.component.log.Logger;
import com.huawei.hvi.ability.util.ReflectionUtils;

import java.util.List;

/**
 * dao主类
 *
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final String TAG = "DBCM_DaoMaster";

    /**
     * Shared by all instances; it stays 0 until an OpenHelper is built with an explicit version.
     */
    public static int databaseVersion;

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database database) {
        super(database, databaseVersion);
        registerDaoClasses();
    }

    /**
     * create the table for all database
     *
     * @param db database
     */
    public static void createAllTables(Database db) {
        List<Class<? extends AbstractDao<?, ?>>> allRegistedDaoClass = ConfigMgr.getInstance().getAllRegistedDaoClass();

        // Each class is tried on its own: a null entry is skipped, and an SQLException from one
        // class is logged and reported before the loop goes on with the rest.
        for (Class<? extends AbstractDao<?, ?>> dao : allRegistedDaoClass) {
            if (dao == null) {
                Logger.w(TAG, "createAllTables,dao is null.");
                continue;
            }

            try {
                ReflectionUtils.invokeStatic(dao, "createTable", new Class[] {Database.class}, db);
            } catch (SQLException sqlEx) {
                Logger.e(TAG, "createAllTables,err occur,dao name:" + dao);
                DatabaseReportManager.getInstance().sendExceptionEvent(sqlEx);
            }
        }
    }

    /**
     * drop all table for database
     *
     * @param db database
     */
    public static void dropAllTables(Database db) {
        List<Class<? extends AbstractDao<?, ?>>> allRegistedDaoClass = ConfigMgr.getInstance().getAllRegistedDaoClass();

        // Same per-class handling as createAllTables, calling dropTable instead.
        for (Class<? extends AbstractDao<?, ?>> dao : allRegistedDaoClass) {
            if (dao == null) {
                Logger.w(TAG, "dropAllTables,dao is null.");
                continue;
            }

            try {
                ReflectionUtils.invokeStatic(dao, "dropTable", new Class[] {Database.class}, db);
            } catch (SQLException sqlEx) {
                Logger.e(TAG, "dropAllTables,err occur,dao name:" + dao);
                DatabaseReportManager.getInstance().sendExceptionEvent(sqlEx);
            }
        }
    }

    /**
     * Opens a writable database through DevOpenHelper and returns a session with Session identity
     * scope.
     */
    public static DaoSession newDevSession(Context context, String name) {
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    private void registerDaoClasses() {
        List<Class<? extends AbstractDao<?, ?>>> allRegistedDaoClass = ConfigMgr.getInstance().getAllRegistedDaoClass();

        for (Class<? extends AbstractDao<?, ?>> daoClass : allRegistedDaoClass) {
            registerDaoClass(daoClass);
        }
    }

    @Override
    public DaoSession newSession() {
        // The session receives the config map filled by registerDaoClasses in the constructor.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * database helper
     *
     */
    public static class DevOpenHelper extends OpenHelper {
        /**
         * Uses the current static databaseVersion as the schema version.
         */
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                             int databaseVersion) {
            super(context, name, factory, databaseVersion);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Logs the version change; this method runs no statements on db.
            Logger.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion
                    + " by dropping all tables");
        }
    }

    /**
     * open helper for dao
     *
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // The two-argument form takes whatever databaseVersion holds at this moment.
            super(context, name, databaseVersion);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
            super(context, name, factory, databaseVersion);
            // Set after super because Java requires the super call first. Later DaoMaster
            // instances then use this version: a helper built with 3 makes new DaoMaster(db) pass
            // 3.
            DaoMaster.databaseVersion = databaseVersion;
        }

        @Override
        public void onCreate(Database db) {
            // Runs when the database is first created, creating every registered table.
            Logger.i("greenDAO", "Creating tables for schema version " + databaseVersion);
            createAllTables(db);
        }
    }
}
