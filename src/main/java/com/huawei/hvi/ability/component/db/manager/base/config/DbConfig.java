package com.huawei.hvi.ability.component.db.manager.base.config;

import java.util.List;

/**
 * A database config file: name, schema version, encryption flag and DAO classes.
 */
public class DbConfig {
    public String name;

    public int version;

    public boolean encrypted;

    public List<DaoClass> daoClassList;

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public List<DaoClass> getDaoClassList() {
        return daoClassList;
    }
}
