package com.huawei.hvi.ability.component.db.manager.base.config;

/**
 * One DAO entry of a database config file: the DAO class, its bean class and the schema version
 * that first had its table.
 */
public class DaoClass {
    public String name;

    public String packageName;

    public String packageNameForBean;

    public int firstVersion;

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPackageNameForBean() {
        return packageNameForBean;
    }

    public int getFirstVersion() {
        return firstVersion;
    }
}
