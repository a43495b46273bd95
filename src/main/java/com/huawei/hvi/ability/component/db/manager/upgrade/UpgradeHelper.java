/*
 * Opens the greenDAO database and adds a per-database listener hook plus automatic schema
 * migration. On create, greenDAO builds the tables first, and then the listener registered under
 * this database name is notified. On upgrade to a higher version, the DAO classes listed in the
 * config loaded by ConfigMgr are migrated through MigrationHelper before the listener runs. The
 * config must therefore already be loaded when an upgrade fires.
 */
package com.huawei.hvi.ability.component.db.manager.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import com.huawei.hvi.ability.component.db.dao.DaoMaster;
import com.huawei.hvi.ability.component.db.manager.base.config.ConfigMgr;
import com.huawei.hvi.ability.component.db.manager.base.config.DaoClass;
import com.huawei.hvi.ability.component.log.Logger;
import com.huawei.hvi.ability.util.ReflectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Database upgrade processing unit.
 *
 */
public class UpgradeHelper extends DaoMaster.DevOpenHelper {

    /**
     * Log Tag.
     */
    public static final String TAG = "DBCM_UpgradeHelper";

    /**
     * Instantiate the upgrade helper class.
     *
     * @param context Context object.
     * @param name Database name.
     * @param factory Factory.
     * @param version Version number.
     */
    public UpgradeHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(Database db) {
        // Tables are created before the listener runs, so the listener can work on them.
        super.onCreate(db);
        UpgradeListenerMgr.getInstance().notifyDatabaseCreate(getDatabaseName(), db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.e(TAG, "Can't downgrade database from version " + oldVersion + " to " + newVersion);
        super.onDowngrade(db, oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // Migration runs only when the version rises, but the listener is notified in every case.
        if (newVersion > oldVersion) {
            List<DaoClass> daoClasses = ConfigMgr.getInstance().getDaoConfig().getDaoClassList();
            List<Class<? extends AbstractDao<?, ?>>> migrateClasses = new ArrayList<>();
            for (int i = 0; i < daoClasses.size(); i++) {
                // The class is resolved from the configured name before the version check, even if
                // it is then left out.
                Class<? extends AbstractDao<?, ?>> dao = (Class<? extends AbstractDao<?, ?>>) ReflectionUtils
                        .getClass(daoClasses.get(i).getPackageName());
                // A class whose first version is newer than the old database has no old table to
                // copy. For example, with first version 3 and oldVersion 2 it is skipped, and the
                // recreate step builds its table empty.
                if (daoClasses.get(i).getFirstVersion() <= oldVersion) {
                    migrateClasses.add(dao);
                }
            }
            // The list is copied into an array to fit MigrationHelper's varargs parameter.
            Class[] classes = new Class[migrateClasses.size()];
            for (int i = 0; i < migrateClasses.size(); i++) {
                classes[i] = migrateClasses.get(i);
            }
            //First Database Migration
            MigrationHelper.getInstance().migrate(db, classes);
        }
        //Second, the upgrade of each module
        UpgradeListenerMgr.getInstance().notifyDatabaseUpgrade(getDatabaseName(), db, oldVersion, newVersion);
        Logger.i(TAG, "oldVersion =" + oldVersion + "," + "newVersion =" + newVersion);
    }

}
