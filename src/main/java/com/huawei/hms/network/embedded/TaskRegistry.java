/*
 * A process-wide singleton holding a list of config URLs without nulls or repeats.
 */
package com.huawei.hms.network.embedded;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Where the network kit's remote settings are fetched from.
 */
public final class TaskRegistry {
    private static final TaskRegistry INSTANCE = new TaskRegistry();

    /**
     * Copy-on-write, so threads can read and add without a lock; getConfigUrls returns a copy that
     * later adds leave unchanged.
     */
    public final List<String> configUrls = new CopyOnWriteArrayList<>();

    public static TaskRegistry getInstance() {
        return INSTANCE;
    }

    public void addConfigUrl(String url) {
        if (url != null && !configUrls.contains(url)) {
            configUrls.add(url);
        }
    }

    public List<String> getConfigUrls() {
        return new ArrayList<>(configUrls);
    }
}
