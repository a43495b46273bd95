/*
 * Gives each table manager a greenDAO session for its database name and writes its beans through
 * it. Sessions are cached in a static map, so all managers of one database share one session,
 * opened through UpgradeHelper at ConfigMgr's current schema version. ConfigMgr's DAO classes and
 * the app context must be there when the first manager of a database is built. If not, that
 * manager keeps a null session and its writes are skipped.
 */
package com.huawei.hvi.ability.component.db.manager.base;

import android.content.Context;

import com.huawei.hvi.ability.component.db.dao.DaoMaster;
import com.huawei.hvi.ability.component.db.dao.DaoSession;
import com.huawei.hvi.ability.component.db.manager.base.config.ConfigMgr;
import com.huawei.hvi.ability.component.db.manager.upgrade.UpgradeHelper;
import com.huawei.hvi.ability.component.log.Logger;
import com.huawei.hvi.ability.util.AppContext;

import org.greenrobot.greendao.AbstractDao;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the table managers: opens (once per database name) a session over the DAO classes that
 * ConfigMgr loaded, and writes beans through it.
 *
 * @param <T> bean type
 */
public abstract class BaseDBManager<T> {
    private static final String TAG = "BaseDBManager";

    /**
     * Keyed by database name; only the synchronized openSession reads or writes it.
     */
    private static final Map<String, DaoSession> SESSIONS = new HashMap<>();

    public final Class<T> beanClass;

    public DaoSession daoSession;

    public BaseDBManager(Class<T> beanClass, String databaseName) {
        this.beanClass = beanClass;
        this.daoSession = openSession(databaseName);
    }

    private static synchronized DaoSession openSession(String databaseName) {
        DaoSession session = SESSIONS.get(databaseName);
        if (session != null) {
            return session;
        }
        Context context = AppContext.getContext();
        // Nothing is cached on this path, so a manager built later, once the config is loaded,
        // still gets a real session.
        if (context == null || databaseName == null || ConfigMgr.getInstance().getAllDaoClass() == null) {
            Logger.w(TAG, "database config not loaded, no session for " + databaseName);
            return null;
        }
        UpgradeHelper helper = new UpgradeHelper(context, databaseName, null,
            ConfigMgr.getInstance().getCurrentDbVersion());
        session = new DaoMaster(helper.getWritableDb()).newSession();
        SESSIONS.put(databaseName, session);
        return session;
    }

    /**
     * Inserts the bean, replacing the row with the same primary key.
     */
    @SuppressWarnings("unchecked")
    public void insertOrUpdate(T bean, String key) {
        if (daoSession == null || bean == null) {
            Logger.w(TAG, "insertOrUpdate skipped, key: " + key);
            return;
        }
        // greenDAO's getDao looks the DAO up by bean class and throws if none is registered, so
        // beanClass must be an entity of the session's DaoMaster.
        AbstractDao<T, ?> dao = (AbstractDao<T, ?>) daoSession.getDao(beanClass);
        dao.insertOrReplace(bean);
    }
}
