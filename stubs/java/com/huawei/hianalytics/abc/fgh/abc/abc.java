// Stand-in for part of the HiAnalytics core SDK (obfuscated names as the kit calls them): a plain
// reporter that keeps and logs what it is given.
package com.huawei.hianalytics.abc.fgh.abc;

import android.content.Context;

import com.huawei.hms.videoeditor.apk.support.AsyncResult;
import com.huawei.hms.videoeditor.apk.support.AsyncTasks;

import java.util.UUID;

/**
 * The app instance id: a random id kept in preferences.
 */
public final class abc {
    private static final abc INSTANCE = new abc();

    private volatile String instanceId = "";

    private abc() {
    }

    public static abc abc() {
        return INSTANCE;
    }

    public synchronized void abc(Context context) {
        String id = com.huawei.hianalytics.abc.efg.ijk.abc.cde(context, "global_v2", "app_instance_id");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "");
            com.huawei.hianalytics.abc.efg.ijk.abc.abc(context, "global_v2", "app_instance_id", id);
        }
        instanceId = id;
    }

    public AsyncResult<String> cde() {
        final String id = instanceId;
        return AsyncTasks.submit(() -> id);
    }
}
