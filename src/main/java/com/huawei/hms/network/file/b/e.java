package com.huawei.hms.network.file.b;

import com.huawei.hms.network.file.core.a.i;
import com.huawei.hms.network.file.upload.api.BodyRequest;

/**
 * Binds the generic i to BodyRequest and f for uploads and adds no behavior.
 */
public class e extends i<BodyRequest, f> {
    public e(com.huawei.hms.network.file.core.a.b executorContext) {
        super(executorContext);
    }
}
