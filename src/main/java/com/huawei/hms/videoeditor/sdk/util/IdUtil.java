package com.huawei.hms.videoeditor.sdk.util;

import java.util.UUID;

/**
 * Generates UUIDs.
 */
public class IdUtil {

    /**
     * Generates UUIDs.
     *
     * @return UUID
     */
    public static String genId() {
        // With the dashes removed, the id is 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
