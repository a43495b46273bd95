/*
 * Builds a greenDAO session whose DAOs come from the DaoClass entries in ConfigMgr rather than
 * from fixed fields. For each entry the constructor loads the DAO and bean classes by name, clones
 * the matching config with the requested identity scope, creates the DAO reflectively and
 * registers it. DAOs are then looked up by simple class name through getDao, and clear empties the
 * identity scope of each cloned config.
 */
package com.huawei.hvi.ability.component.db.dao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import com.huawei.hvi.ability.component.db.manager.base.config.ConfigMgr;
import com.huawei.hvi.ability.component.db.manager.base.config.DaoClass;
import com.huawei.hvi.ability.component.log.Logger;
import com.huawei.hvi.ability.util.ReflectionUtils;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Session for dao
 *
 */
public class DaoSession extends AbstractDaoSession {
    public static final String TAG = "DBCM_DaoSession";

    /**
     * list of dao config
     */
    public List<DaoConfig> daoConfigList = new ArrayList<>();

    /**
     * map of dao
     */
    public Map<String, AbstractDao<?, ?>> daoMap = new HashMap<>();

    /**
     * list of Dao class
     */
    public List<DaoClass> daoClasses;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        daoClasses = ConfigMgr.getInstance().getAllDaoClass();

        Iterator<DaoClass> it = daoClasses.iterator();

        while (it.hasNext()) {
            DaoClass daoClass = it.next();
            String daoStr = daoClass.getPackageName();
            Class<?> bakClass = ReflectionUtils.getClass(daoStr);
            // The map is keyed by DAO class, so an entry whose class does not resolve, or was not
            // registered in DaoMaster, is skipped.
            DaoConfig daoConfig = daoConfigMap.get(bakClass);

            if (daoConfig == null) {
                Logger.w(TAG, "init DaoSession, no dao config find by class: " + bakClass);
                continue;
            }
            // Cloning gives this session its own identity scope and leaves the master's config
            // untouched.
            DaoConfig bakConfig = daoConfig.clone();
            bakConfig.initIdentityScope(type);

            daoStr = daoClass.getPackageNameForBean();
            Class<?> beanClass = ReflectionUtils.getClass(daoStr);

            try {
                // Each DAO class must declare a public constructor taking (DaoConfig, DaoSession).
                Constructor<?> constructor = bakClass.getConstructor(DaoConfig.class, DaoSession.class);
                AbstractDao bakDao = (AbstractDao) constructor.newInstance(bakConfig, this);

                // Without a resolvable bean class, the DAO is neither registered nor reachable
                // through getDao.
                if (beanClass != null) {
                    registerDao(beanClass, bakDao);
                    // Keyed by the DAO's simple class name, which is the key getDao expects.
                    daoMap.put(bakClass.getSimpleName(), (AbstractDao<?, ?>) constructor.newInstance(bakConfig, this));
                }
            } catch (RuntimeException runEx) {
                Logger.e(TAG, "runtime is exception", runEx);
            } catch (Exception e) {
                Logger.e(TAG, "daoSession init exception", e);
            }
            // Added even when construction failed, so clear also resets that config's scope.
            daoConfigList.add(bakConfig);
        }
    }

    /**
     * clear the memory
     */
    public void clear() {
        for (DaoConfig daoConfig : daoConfigList) {
            daoConfig.clearIdentityScope();
        }
    }

    public AbstractDao<?, ?> getDao(String daoName) {
        // Returns null for a name that was never stored.
        return daoMap.get(daoName);
    }
}
