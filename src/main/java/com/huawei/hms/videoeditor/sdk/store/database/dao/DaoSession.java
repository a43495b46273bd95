/*
 * Holds one database session for two entity tables. The constructor copies each DAO's
 * configuration from the shared map and gives each copy an identity scope of the requested type.
 * It then builds the two DAOs on those copies and registers each under its entity class. clear()
 * empties both identity scopes, and the getters return the DAOs built once in the constructor.
 */
package com.huawei.hms.videoeditor.sdk.store.database.dao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import com.huawei.hms.videoeditor.sdk.store.database.bean.materials.MaterialsCutContentBean;
import com.huawei.hms.videoeditor.sdk.store.database.bean.project.HveProjectBean;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

import java.util.Map;

/**
 * Database session
 *
 */
@KeepOriginal
public class DaoSession extends AbstractDaoSession {

    public final DaoConfig materialsCutContentBeanDaoConfig;

    public final DaoConfig hveProjectBeanDaoConfig;

    public final MaterialsCutContentBeanDao materialsCutContentBeanDao;

    public final HveProjectBeanDao hveProjectBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
        DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope per session rather than in the shared map. If the map
        // has no entry for the class, get returns null and the clone call throws.
        materialsCutContentBeanDaoConfig = daoConfigMap.get(MaterialsCutContentBeanDao.class).clone();
        materialsCutContentBeanDaoConfig.initIdentityScope(type);

        hveProjectBeanDaoConfig = daoConfigMap.get(HveProjectBeanDao.class).clone();
        hveProjectBeanDaoConfig.initIdentityScope(type);

        // The DAOs are built only after their configs have identity scopes, because each DAO takes
        // its config as given.
        materialsCutContentBeanDao = new MaterialsCutContentBeanDao(materialsCutContentBeanDaoConfig, this);
        hveProjectBeanDao = new HveProjectBeanDao(hveProjectBeanDaoConfig, this);

        // Registering by entity class lets the base session route generic insert and load calls
        // for each bean type to the matching DAO.
        registerDao(MaterialsCutContentBean.class, materialsCutContentBeanDao);
        registerDao(HveProjectBean.class, hveProjectBeanDao);
    }

    /**
     * Drops the entities cached in both identity scopes, so later loads build new objects from the
     * stored rows.
     */
    public void clear() {
        materialsCutContentBeanDaoConfig.clearIdentityScope();
        hveProjectBeanDaoConfig.clearIdentityScope();
    }

    public MaterialsCutContentBeanDao getMaterialsCutContentBeanDao() {
        return materialsCutContentBeanDao;
    }

    public HveProjectBeanDao getHveProjectBeanDao() {
        return hveProjectBeanDao;
    }

}
