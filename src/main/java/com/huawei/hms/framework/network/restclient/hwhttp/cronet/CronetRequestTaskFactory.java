/*
 * Supplies RequestTask instances for the QUIC path from one lazily made, process-wide factory.
 * isAvailable asks CronetNegotiateManager whether the Cronet engine class can be loaded. Each
 * task's execute fails with an IOException.
 */
package com.huawei.hms.framework.network.restclient.hwhttp.cronet;

import android.content.Context;

import com.huawei.hms.framework.network.restclient.hianalytics.EditableRequestFinishedInfo;
import com.huawei.hms.framework.network.restclient.hianalytics.RequestFinishedInfo;
import com.huawei.hms.framework.network.restclient.hwhttp.Request;
import com.huawei.hms.framework.network.restclient.hwhttp.RequestTask;
import com.huawei.hms.framework.network.restclient.hwhttp.Response;

import java.io.IOException;

/**
 * Factory of QUIC request tasks; without a Cronet engine it is not available and its tasks fail.
 */
public class CronetRequestTaskFactory implements RequestTask.Factory {
    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built object
     * to other threads.
     */
    private static volatile CronetRequestTaskFactory instance;

    /**
     * The context is not used; the first call creates the instance under the class lock, and later
     * calls return that same instance.
     */
    public static CronetRequestTaskFactory getInstance(Context context) {
        if (instance == null) {
            synchronized (CronetRequestTaskFactory.class) {
                if (instance == null) {
                    instance = new CronetRequestTaskFactory();
                }
            }
        }
        return instance;
    }

    public boolean isAvailable() {
        return CronetNegotiateManager.getInstance().isAvailable();
    }

    @Override
    public RequestTask newTask() {
        return new RequestTask() {
            public final EditableRequestFinishedInfo finishedInfo = new EditableRequestFinishedInfo();

            // Set by cancel and read by isCanceled; execute does not consult it.
            public volatile boolean canceled;

            @Override
            public Response execute(Request request) throws IOException {
                throw new IOException("cronet engine not available");
            }

            @Override
            public void cancel() {
                canceled = true;
            }

            @Override
            public boolean isCanceled() {
                return canceled;
            }

            @Override
            public RequestFinishedInfo getRequestFinishedInfo() {
                return finishedInfo;
            }
        };
    }
}
