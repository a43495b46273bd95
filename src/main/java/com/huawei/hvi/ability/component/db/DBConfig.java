package com.huawei.hvi.ability.component.db;

import java.util.ArrayList;
import java.util.List;

/**
 * Database settings given at SDK init: names of the DB config files to leave out.
 */
public final class DBConfig {
    private final List<String> filteredDB = new ArrayList<>();

    public static DBConfig build() {
        return new DBConfig();
    }

    public List<String> getFilteredDB() {
        return filteredDB;
    }

    public DBConfig setFilteredDB(List<String> filtered) {
        filteredDB.clear();
        if (filtered != null) {
            filteredDB.addAll(filtered);
        }
        return this;
    }
}
