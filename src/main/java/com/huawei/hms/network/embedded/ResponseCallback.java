package com.huawei.hms.network.embedded;

import java.io.IOException;

/**
 * Outcome of an enqueued call (OkHttp's Callback).
 */
public interface ResponseCallback {
    void onFailure(Call2 call, IOException e);

    void onResponse(Call2 call, Response response) throws IOException;
}
