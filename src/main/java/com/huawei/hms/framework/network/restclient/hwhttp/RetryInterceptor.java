/*
 * Runs the rest of the interceptor chain for a request and retries on IOException until the retry
 * limit is reached, the network check fails or the call is canceled. Each attempt gets a fresh
 * RequestTask from the client's factory, and the listener is told when an attempt starts, ends or
 * fails. After each attempt the resolver used is written into the task's metrics, and the response
 * code or exception is reported to DnsUtil for the host.
 */
package com.huawei.hms.framework.network.restclient.hwhttp;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.hms.framework.network.restclient.hianalytics.EditableMetrics;
import com.huawei.hms.framework.network.restclient.hianalytics.RCEventListener;
import com.huawei.hms.framework.network.restclient.hianalytics.RequestFinishedInfo;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.DNManager;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.DnsUtil;
import com.huawei.hms.framework.network.util.ContextUtil;
import com.huawei.hms.framework.network.util.ErrorCodeUtil;

import java.io.IOException;

public class RetryInterceptor implements Interceptor {
    public static final String TAG = "RetryInterceptor";

    /**
     * Counts failed attempts that were retried; isRetry compares it with the request's retry
     * limit.
     */
    public int retryTime = 0;

    /**
     * volatile so that a cancel from another thread is seen by the loop in intercept.
     */
    public volatile boolean canceled;

    public RequestTask requestTask;

    @Override
    public Response intercept(Chain chain) throws IOException {
        RealInterceptorChain realInterceptorChain = (RealInterceptorChain) chain;
        RCEventListener rcEventListener = realInterceptorChain.getRCEventListener();
        HttpClient client = realInterceptorChain.getClient();
        Request request = chain.request();
        String host = request.getUrl().getHost();
        DNManager.getInstance().startRequest(host);
        // The condition is checked before every attempt, so a cancel between retries ends the loop
        // with the Canceled IOException below.
        while (!isCanceled()) {
            requestTask = client.getFactory(request).newTask();
            try {
                rcEventListener.retryInterceptorStart(request, requestTask);
                Response response = realInterceptorChain.proceed(request, requestTask);
                rcEventListener.retryInterceptorEnd(response);
                setDnsType(host);
                DnsUtil.doRespone(host, response.getCode());
                return response;
            } catch (IOException e) {
                setDnsType(host);
                DnsUtil.doRespone(host, e);
                rcEventListener.retryInterceptorFailed(e);
                Logger.w(TAG, "intercept IOException, retry " + retryTime + "code = "
                    + ErrorCodeUtil.getErrorCodeFromException(e), e);
                // With a limit of 2, the first and second failures pass (retryTime 0 and 1) and
                // the third is rethrown, giving at most three attempts.
                if (!isRetry(request, client)) {
                    throw e;
                }
                retryTime++;
            }
        }
        throw new IOException("Canceled");
    }

    public void cancel() {
        canceled = true;
        // Read once into a local so the null check and the cancel act on the same task even if
        // intercept replaces the field meanwhile.
        RequestTask task = requestTask;
        if (task != null) {
            task.cancel();
        }
    }

    public boolean isCanceled() {
        RequestTask task = requestTask;
        return canceled || task != null && task.isCanceled();
    }

    private boolean isRetry(Request request, HttpClient client) {
        return request.getRetryTimeOnConnectionFailure() > 0
            && retryTime < request.getRetryTimeOnConnectionFailure() && (client.isWeakNetworkRetryEnable()
                || NetworkUtil.isNetworkAvailable(ContextUtil.getContext()));
    }

    public RequestTask getRequestTask() {
        return requestTask;
    }

    private void setDnsType(String host) {
        // Called from intercept only after requestTask has been set for the current attempt; the
        // resolver is looked up for DNManager's thread-local source.
        RequestFinishedInfo requestFinishedInfo = getRequestTask().getRequestFinishedInfo();
        if (requestFinishedInfo != null) {
            RequestFinishedInfo.Metrics metrics = requestFinishedInfo.getMetrics();
            if (metrics instanceof EditableMetrics) {
                EditableMetrics editableMetrics = (EditableMetrics) metrics;
                editableMetrics.setDnsType(DNManager.getInstance().getResolverAlph((DNManager.getInstance()
                    .getThreadLocalSource())));
            }
        }
    }
}
