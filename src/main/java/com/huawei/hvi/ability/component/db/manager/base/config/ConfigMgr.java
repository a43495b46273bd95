package com.huawei.hvi.ability.component.db.manager.base.config;

import android.content.Context;

import org.greenrobot.greendao.AbstractDao;
import com.huawei.hvi.ability.component.log.Logger;
import com.huawei.hvi.ability.util.ArrayUtils;
import com.huawei.hvi.ability.util.ClassUtils;
import com.huawei.hvi.ability.util.FileUtils;
import com.huawei.hvi.ability.util.GsonUtils;
import com.huawei.hvi.ability.util.ReflectionUtils;
import com.huawei.hvi.ability.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Database configuration management unit.
 *
 */
public final class ConfigMgr {

    /**
     * Log Tag.
     */
    public static final String TAG = "DBCM_ConfigMgr";

    /**
     * Single instance.
     */
    public static final ConfigMgr INSTANCE = new ConfigMgr();

    /**
     * Dao class and the corresponding package name map(K-key: DaoClass package name, V-value: DaoClass Object).
     */
    public Map<String, Class<? extends AbstractDao<?, ?>>> mDaoClassMap = new HashMap<>();

    /**
     * Current database version.
     */
    public int mCurrentDbVersion;

    /**
     * Names of the filtered configuration files.
     */
    public List<String> filteredCfgNames = new ArrayList<>();

    public boolean isEncrypted;

    public String databaseName;

    public List<DaoClass> daoClassList;

    public DbConfig dbConfig;

    /**
     * Get single instance Method.
     *
     * @return Single instance.
     */
    public static ConfigMgr getInstance() {
        return INSTANCE;
    }

    /**
     * This method is an initialization method that implements the decision from
     * which directory to read the table DaoClass. At the same time, the
     * database encryption and upgrade parameters are configured.
     *
     * @param context Context object
     * @param configFilePath Dao Configuration file
     */
    public void loadConfig(Context context, String configFilePath) {
        // A missing or unparsable file leaves dbConfig null and returns before any other field is
        // touched, so values from an earlier successful load stay in place.
        String configJson = FileUtils.getJsonFromFile(context, configFilePath);
        dbConfig = GsonUtils.fromJson(configJson, DbConfig.class);
        if (dbConfig == null) {
            Logger.e(TAG, "load db config failed...");
            return;
        }

        mCurrentDbVersion = dbConfig.getVersion();
        isEncrypted = dbConfig.isEncrypted();
        databaseName = dbConfig.getName();
        daoClassList = dbConfig.getDaoClassList();

        // Version, encryption flag and name are already set at this point, so a config with no DAO
        // entries still yields a usable name and version but registers nothing.
        if (ArrayUtils.isEmpty(daoClassList)) {
            Logger.w(TAG, "load db config, no dao class define...");
            return;
        }

        // Entries are registered in file order; a later entry with the same package name replaces
        // the earlier one in mDaoClassMap.
        for (DaoClass daoClass : daoClassList) {
            registerDaoClass(daoClass);
        }
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public int getCurrentDbVersion() {
        return mCurrentDbVersion;
    }

    public boolean isEncrypted() {
        return isEncrypted;
    }

    public DbConfig getDaoConfig() {
        return dbConfig;
    }

    /**
     * Get all DaoCalss Methods.
     *
     * @return List of DaoClass.
     */
    public List<Class<? extends AbstractDao<?, ?>>> getAllRegistedDaoClass() {
        List<Class<? extends AbstractDao<?, ?>>> daoList = new ArrayList<>();
        // This is a fresh list, so callers may modify it. Its order follows the HashMap, not the
        // order in the config file.
        daoList.addAll(mDaoClassMap.values());
        Logger.d(TAG, "daoList size = " + daoList.size());
        return daoList;
    }

    /**
     * Clear buffer.
     */
    public void clearCache() {
        // Only the registry is cleared; daoClassList, dbConfig and the scalar settings keep their
        // last loaded values.
        if (mDaoClassMap != null) {
            mDaoClassMap.clear();
        }
    }

    /**
     * Get DaoClass in Config file.
     *
     * @return List of DaoClass.
     */
    public List<DaoClass> getAllDaoClass() {
        return this.daoClassList;
    }

    /**
     * Registers a Dao class declared in the configuration file.
     *
     * @param daoClass Dao class to be registered.
     */
    private void registerDaoClass(DaoClass daoClass) {
        // Null entries, names that do not resolve to a class, and classes outside the AbstractDao
        // hierarchy are each logged and skipped, so one bad entry does not stop the rest.
        if (daoClass == null) {
            Logger.w(TAG, "invalid dao class: null...");
            return;
        }

        Logger.d(TAG, "start register dao: " + daoClass.getName());

        String packageName = daoClass.getPackageName();
        Class<? extends AbstractDao<?, ?>> clazz = (Class<? extends AbstractDao<?, ?>>) ReflectionUtils
                .getClass(packageName);

        if (clazz == null) {
            Logger.w(TAG, "invalid dao class, package name is: " + packageName);
            return;
        }
        if (!ClassUtils.isSubClassOf(clazz, AbstractDao.class)) {
            Logger.w(TAG, "invalid dao class, your dao class not extends AbstractDao.class, package name is: "
                    + packageName);
            return;
        }
        // The key is the same string that was handed to ReflectionUtils.getClass.
        mDaoClassMap.put(packageName, clazz);
    }

    /**
     * Names are appended and never removed here, so repeated calls accumulate and duplicates are
     * kept. A null or empty list is ignored.
     */
    public void setFilteredDB(List<String> filtered) {
        if (ArrayUtils.isEmpty(filtered)) {
            return;
        }
        filteredCfgNames.addAll(filtered);
    }

    /**
     * A null or empty name is never treated as filtered.
     */
    public boolean isFiltered(String configFileName) {
        if (StringUtils.isEmpty(configFileName)) {
            return false;
        }
        return filteredCfgNames.contains(configFileName);
    }

}
