/*
 * Process-wide registry of ConfigModel objects keyed by name, reached through a lazily loaded
 * holder singleton. Database create and upgrade callbacks are passed on to every registered model.
 * getValue returns a model's data by name.
 */
package com.huawei.hms.network.embedded;

import android.database.sqlite.SQLiteDatabase;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DbListenerRegistry {

    /**
     * A concurrent map, so registration can happen while callbacks iterate. Registering a name
     * again replaces the earlier model.
     */
    public Map<String, ConfigModel> models = new ConcurrentHashMap();

    private static class SingletonHolder {

        public static final DbListenerRegistry INSTANCE = new DbListenerRegistry();
    }

    public static DbListenerRegistry getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void onCreate(SQLiteDatabase database) {
        Iterator<ConfigModel> it = this.models.values().iterator();
        while (it.hasNext()) {
            it.next().onCreate(database);
        }
    }

    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Iterator<ConfigModel> it = this.models.values().iterator();
        while (it.hasNext()) {
            it.next().onUpgrade(database, oldVersion, newVersion);
        }
    }

    public void register(String name, ConfigModel configModel) {
        this.models.put(name, configModel);
    }

    public ConfigModel findTable(String name) {
        return this.models.get(name);
    }

    /**
     * Throws NullPointerException when nothing is registered under the name, because findTable
     * then returns null.
     */
    public Object getValue(String name) {
        return findTable(name).getData();
    }

    public DbListenerRegistry() {
    }
}
