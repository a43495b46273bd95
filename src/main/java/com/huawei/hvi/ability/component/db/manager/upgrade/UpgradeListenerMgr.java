package com.huawei.hvi.ability.component.db.manager.upgrade;

import org.greenrobot.greendao.database.Database;
import com.huawei.hvi.ability.component.log.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 *The upgrade listener management unit.
 *
 */
public final class UpgradeListenerMgr {

    /**
     * Tag.
     */
    public static final String TAG = "DBCM_UpgradeListenerMgr";

    /**
     * Single Instance.
     */
    public static final UpgradeListenerMgr OUR_INSTANCE = new UpgradeListenerMgr();

    /**
     * The collection of listeners. (k-key: database name, v-value: database upgrade listening management interface)
     */
    public Map<String, IUpgradeListener> mUpgradeListenerMap = new HashMap<>();

    /**
     * There is one shared registry for all databases.
     */
    public static UpgradeListenerMgr getInstance() {
        return OUR_INSTANCE;
    }

    /**
     * Add upgrade monitor management method.
     *
     * @param databaseName Database name.
     * @param listener Upgrade listening interface.
     */
    public void addListener(String databaseName, IUpgradeListener listener) {
        // A null name or null listener is ignored. An empty name is accepted as a key.
        if (databaseName == null) {
            Logger.w(TAG, "invalid database name, ignore add operation...");
            return;
        }
        if (listener == null) {
            Logger.w(TAG, "invalid listener, ignore add operation...");
            return;
        }
        // Only one listener is kept per database name; adding again replaces the previous one.
        this.mUpgradeListenerMap.put(databaseName, listener);
    }

    /**
     * Delete upgrade monitor management method.
     *
     * @param databaseName Database name.
     */
    public void removeListener(String databaseName) {
        // Removing a name that has no listener does nothing.
        if (databaseName == null) {
            Logger.w(TAG, "invalid database name, ignore remove operation...");
            return;
        }
        this.mUpgradeListenerMap.remove(databaseName);
    }

    /**
     * Remove all the listener management methods.
     */
    public void removeAll() {
        this.mUpgradeListenerMap.clear();
    }

    /**
     * Database creation notification method.
     *
     * @param databaseName Database name.
     * @param database Database.
     */
    public void notifyDatabaseCreate(String databaseName, Database database) {
        // A database with no registered listener is only logged, and creation still succeeds.
        IUpgradeListener listener = this.mUpgradeListenerMap.get(databaseName);
        if (listener == null) {
            Logger.i(TAG, "notifyDatabaseCreate, no database listener: " + databaseName);
            return;
        }
        Logger.i(TAG, "notifyDatabaseCreate: " + databaseName);
        // The listener runs on the caller's thread, inside the open or create call, and any
        // exception it throws propagates to the caller.
        listener.onCreate(database);
        Logger.i(TAG, "notifyDatabaseCreate finish: " + databaseName);
    }

    /**
     * Database upgrade notification method.
     *
     * @param databaseName Database name.
     * @param database Database.
     * @param oldVersion Old Version number.
     * @param newVersion New version number.
     */
    public void notifyDatabaseUpgrade(String databaseName, Database database, int oldVersion, int newVersion) {
        // As with creation, a missing listener is only logged.
        IUpgradeListener listener = this.mUpgradeListenerMap.get(databaseName);
        if (listener == null) {
            Logger.i(TAG, "notifyDatabaseUpgrade, no database listener: " + databaseName);
            return;
        }
        Logger.i(TAG,
            "notifyDatabaseUpgrade: " + databaseName + ", from " + oldVersion + ", to " + newVersion);
        // This runs after any schema migration in UpgradeHelper, so the listener sees the
        // recreated tables.
        listener.onUpgrade(database, oldVersion, newVersion);
        Logger.i(TAG, "notifyDatabaseUpgrade finish: " + databaseName);
    }
}
