/*
 * Fetches one Glide image URL over the Network Kit HttpClient and gives the body to Glide as an
 * InputStream. loadData copies the URL and its headers into a Request, keeps Glide's callback, and
 * enqueues a Submit with this object as the Callback; onResponse or onFailure later reports to
 * that callback. The stream, body and callback fields are shared between those callbacks and
 * cleanup, which Glide calls after the data is consumed to close the stream and body and drop the
 * callback. cancel acts on the Submit stored by loadData.
 */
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
import com.bumptech.glide.util.ContentLengthInputStream;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Loads one GlideUrl as an InputStream. loadData only enqueues the request; the result arrives through
 * onResponse or onFailure.
 */
public class NetworkKitStreamFetcher implements DataFetcher<InputStream>, Callback {
    public static final String TAG = "NetworkKitStreamFetcher";

    public final HttpClient httpClient;

    public final GlideUrl url;

    public InputStream stream;

    public ResponseBody responseBody;

    /**
     * volatile because cancel can run on a different thread from the one that called loadData.
     */
    public volatile Submit submit;

    public DataFetcher.DataCallback<? super InputStream> callback;

    public NetworkKitStreamFetcher(HttpClient httpClient, GlideUrl url) {
        this.httpClient = httpClient;
        this.url = url;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super InputStream> callback) {
        Request.Builder requestBuilder = new Request.Builder().url(url.toStringUrl());

        // Headers attached to the GlideUrl are copied one by one onto the request.
        for (Map.Entry<String, String> headerEntry : url.getHeaders().entrySet()) {
            String key = headerEntry.getKey();
            requestBuilder.addHeader(key, headerEntry.getValue());
        }
        Request request = requestBuilder.build();

        // The callback is stored before enqueue so it is in place when onResponse or onFailure
        // runs.
        this.callback = callback;
        submit = httpClient.newSubmit(request);
        submit.enqueue(this);

    }

    @Override
    public void cleanup() {
        // close the stream
        try {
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
        // Reading the field once into a local keeps the null check and the cancel on the same
        // Submit.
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
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }

    @Override
    public void onResponse(Submit submit, Response response) throws IOException {
        Logger.i(TAG, "comming to onResponse for HttpClient");
        // The body is kept before the success check, so cleanup closes it on the error path too.
        responseBody = response.getBody();
        if (response.isSuccessful()) {
            Preconditions.checkNotNull(responseBody);
            long contentLength = responseBody.getContentLength();
            // ContentLengthInputStream makes a read fail with an IOException if the body ends
            // before contentLength bytes have arrived.
            stream = ContentLengthInputStream.obtain(responseBody.getInputStream(), contentLength);
            callback.onDataReady(stream);
        } else {
            // A non-success status, for example 404, is reported with the response's message and
            // code.
            callback.onLoadFailed(new HttpException(response.getMessage(), response.getCode()));
        }
    }

    @Override
    public void onFailure(Submit submit, Throwable throwable) {
        Logger.i(TAG, "comming to onFailure for HttpClient");
        // Transport failures are wrapped in a plain Exception for Glide.
        callback.onLoadFailed(new Exception(throwable));
    }
}
