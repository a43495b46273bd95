/*
 * Holds the Android context used for network setup and fills a header builder with the default
 * request headers.
 */
package com.huawei.videoeditor.materials.rest;

import android.content.Context;

import java.util.Map;
import java.util.UUID;

public final class RestClientContext {

    public final Context applicationContext;

    public RestClientContext(Context context) {
        this.applicationContext = context;
    }

    /**
     * get default headers info
     * @param builder RestClientRequestHeaders builder
     * @return default headers
     */
    public Map<String, String> getDefaultHeader(RestClientRequestHeaders.Builder builder) {
        // One UUID feeds both request-id spellings, so the two headers carry the same value for a
        // given request.
        UUID uuid = UUID.randomUUID();
        builder.add("HMS-APPLICATION-ID", "YOUR_APP_ID").add("X-Mlkit-Version", "1.0.0")
                .add("X-Package-Name", applicationContext.getPackageName())
                .add("X-request-id", String.valueOf(uuid))
                .add("X-Request-ID", String.valueOf(uuid))
                .add("X-Country-Code", "CN")
                .add("X-Forwarded-For", "10.33.154.14");
        // Returns the builder's own map, since RestClientRequestHeaders keeps a reference to it;
        // getPackageName needs a non-null context.
        return builder.build().getHeaders();
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
