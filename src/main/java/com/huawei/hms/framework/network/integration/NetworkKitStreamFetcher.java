package com.huawei.hms.framework.network.integration;

import androidx.annotation.NonNull;

import com.huawei.hms.framework.common.IoUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.restclient.hwhttp.Callback;
import com.huawei.hms.framework.network.restclient.hwhttp.HttpClient;
import com.huawei.hms.framework.network.restclient.hwhttp.Request;
import com.huawei.hms.framework.network.restclient.hwhttp.Response;
import com.huawei.hms.framework.network.restclient.hwhttp.ResponseBody;
import com.huawei.hms.framework.network.restclient.hwhttp.Submit;
import com.huawei.hms.videoeditor.apk.support.Al;
import com.huawei.hms.videoeditor.apk.support.Ii;
import com.huawei.hms.videoeditor.apk.support.Jl;
import com.huawei.hms.videoeditor.apk.support.Pg;
import com.huawei.hms.videoeditor.apk.support.bg;
import com.huawei.hms.videoeditor.apk.support.sg;
import com.huawei.hms.videoeditor.apk.support.wg;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Loads one Ii as an InputStream. loadData only enqueues the request; the result arrives through
 * onResponse or onFailure.
 */
public class NetworkKitStreamFetcher implements Pg<InputStream>, Callback {
    public static final String TAG = "NetworkKitStreamFetcher";

    public final HttpClient httpClient;

    public final Ii url;

    public InputStream stream;

    public ResponseBody responseBody;

    /**
     * Volatile so that cancel, possibly on another thread, sees the Submit written by loadData.
     */
    public volatile Submit submit;

    public Pg.a<? super InputStream> callback;

    public NetworkKitStreamFetcher(HttpClient httpClient, Ii url) {
        this.httpClient = httpClient;
        this.url = url;
    }

    @Override
    public void loadData(@NonNull bg priority, @NonNull Pg.a<? super InputStream> callback) {
        Request.Builder requestBuilder = new Request.Builder().url(url.f());

        // Every header carried by the model is copied onto the request.
        for (Map.Entry<String, String> headerEntry : url.c().entrySet()) {
            String key = headerEntry.getKey();
            requestBuilder.addHeader(key, headerEntry.getValue());
        }
        Request request = requestBuilder.build();

        // The callback must be set before enqueue, because the response can arrive before enqueue
        // returns.
        this.callback = callback;
        submit = httpClient.newSubmit(request);
        submit.enqueue(this);

    }

    @Override
    public void cleanup() {
        // close the stream
        try {
            // The stream stays null if the response failed or never came; close errors are only
            // logged.
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            Logger.i(TAG, "the stream close is error!");
        }

        // close the responseBody
        IoUtils.closeSecure(responseBody);
        callback = null;
    }

    @Override
    public void cancel() {
        // Read once so the null check and the cancel act on the same Submit.
        Submit local = submit;
        if (local != null) {
            local.cancel();
        }
    }

    @Override
    @NonNull
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    @NonNull
    public sg getDataSource() {
        return sg.REMOTE;
    }

    @Override
    public void onResponse(Submit submit, Response response) throws IOException {
        Logger.i(TAG, "comming to onResponse for HttpClient");
        responseBody = response.getBody();
        if (response.isSuccessful()) {
            Jl.a(responseBody);
            long contentLength = responseBody.getContentLength();
            // Kept in a field so cleanup can close it after the caller is done.
            stream = Al.a(responseBody.getInputStream(), contentLength);
            callback.a(stream);
        } else {
            // An unsuccessful response opens no stream and reports its message and code, but
            // responseBody is still kept for cleanup.
            callback.a(new wg(response.getMessage(), response.getCode()));
        }
    }

    @Override
    public void onFailure(Submit submit, Throwable throwable) {
        Logger.i(TAG, "comming to onFailure for HttpClient");
        // The Throwable is wrapped in an Exception before being passed on.
        callback.a(new Exception(throwable));
    }
}
