package com.huawei.hms.network.embedded;

import java.io.IOException;

/**
 * Outcome of an enqueued call (OkHttp's Callback).
 */
public interface ResponseCallback {
    void onFailure(Call call, IOException e);

    void onResponse(Call call, Response response) throws IOException;
}
