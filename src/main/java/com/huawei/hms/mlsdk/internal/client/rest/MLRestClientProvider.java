/*
 * Concrete provider with no behaviour of its own. The factory passes a null marker, which that
 * constructor ignores before delegating to the one-argument constructor.
 */
package com.huawei.hms.mlsdk.internal.client.rest;

import com.huawei.hms.mlsdk.common.MLApplication;

public class MLRestClientProvider extends AbstractRestClientProvider {
    public MLRestClientProvider(MLApplication app, ConstructorMarkerAlt marker) {
        this(app);
    }

    public MLRestClientProvider(MLApplication app) {
        super(app);
    }

    public static class MLRestClientProviderFactory {

        public static MLRestClientProvider create(MLApplication app) {
            return new MLRestClientProvider(app, null);
        }
    }
}
