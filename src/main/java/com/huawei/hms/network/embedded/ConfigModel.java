package com.huawei.hms.network.embedded;

import android.database.sqlite.SQLiteDatabase;

/**
 * A table of the network kit's database and the data it holds.
 */
public abstract class ConfigModel {
    public abstract void onCreate(SQLiteDatabase database);

    public abstract void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion);

    public abstract Object getData();
}
