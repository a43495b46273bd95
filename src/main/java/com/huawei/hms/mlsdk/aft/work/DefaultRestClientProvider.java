/*
 * Concrete provider with the base class behaviour unchanged; the ClientMarker argument is ignored.
 */
package com.huawei.hms.mlsdk.aft.work;

import com.huawei.hms.mlsdk.common.MLApplication;

public class DefaultRestClientProvider extends AbstractRestClientProvider {
    public DefaultRestClientProvider(MLApplication mlApplication, ClientMarker clientMarker) {
        super(mlApplication);
    }
}
