package com.huawei.hvi.ability.component.db.manager.upgrade;

import org.greenrobot.greendao.database.Database;

/**
 * Database operation management interface.
 *
 */
public interface IUpgradeListener {

    /**
     * Database creation operation callback method.
     *
     * @param db Database object.
     */
    void onCreate(Database db);

    /**
     * Database upgrade callback method.
     *
     * @param db Database object.
     * @param oldVersion Old Version number.
     * @param newVersion New version number.
     */
    void onUpgrade(Database db, int oldVersion, int newVersion);

}
