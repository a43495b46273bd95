/*
 * Collects one call's analytics record in an ordered map. callStart stamps the start time, SDK
 * version and host; each retry-interceptor start counts an attempt and remembers its task; attempt
 * ends and failures store the response code or error code. When the call ends or fails, report
 * adds total time, retry count and the last task's server IP, logs the map, and sends a copy only
 * when the listener is reportable and reporting is enabled. DefaultFactory makes one listener per
 * submit.
 */
package com.huawei.hms.framework.network.restclient.hianalytics;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.Utils;
import com.huawei.hms.framework.common.hianalytics.HianalyticsHelper;
import com.huawei.hms.framework.network.restclient.Version;
import com.huawei.hms.framework.network.restclient.hwhttp.Request;
import com.huawei.hms.framework.network.restclient.hwhttp.RequestTask;
import com.huawei.hms.framework.network.restclient.hwhttp.Response;
import com.huawei.hms.framework.network.util.ContextUtil;
import com.huawei.hms.framework.network.util.ErrorCodeUtil;

import java.io.IOException;
import java.util.LinkedHashMap;

/**
 * Counts a call's attempts and times it; a reportable client sends the record to HiAnalytics when
 * the call ends.
 */
public class DefaultRCEventListener extends RCEventListener {
    public static final String TAG = "DefaultRCEventListener";

    public static final String EVENT_ID = "networkkit_restclient";

    public final boolean reportable;

    /**
     * Every attempt writes the same keys, so only the latest response_code and error_code remain;
     * a failed attempt followed by a success leaves both keys set.
     */
    public final LinkedHashMap<String, String> data = new LinkedHashMap<>();

    public long startTime;

    public int attempts;

    public RequestTask lastTask;

    public DefaultRCEventListener(boolean reportable) {
        this.reportable = reportable;
    }

    @Override
    public void callStart(Request request) {
        startTime = Utils.getCurrentTime(true);
        data.put("sdk_version", Version.getVersion());
        data.put("domain", request.getUrl().getHost());
    }

    @Override
    public void retryInterceptorStart(Request request, RequestTask requestTask) {
        attempts++;
        lastTask = requestTask;
    }

    @Override
    public void retryInterceptorEnd(Response response) {
        data.put("response_code", String.valueOf(response.getCode()));
    }

    @Override
    public void retryInterceptorFailed(IOException exception) {
        data.put("error_code", String.valueOf(ErrorCodeUtil.getErrorCodeFromException(exception)));
    }

    @Override
    public void callEnd(Response response) {
        report();
    }

    @Override
    public void callFailed(Exception exception) {
        report();
    }

    private void report() {
        // Measured on the same Utils.getCurrentTime(true) clock that callStart used.
        data.put("total_time", String.valueOf(Utils.getCurrentTime(true) - startTime));
        // The first attempt is not a retry: three attempts report 2, and zero attempts, when the
        // call failed before any attempt started, report 0 rather than -1.
        data.put("request_retry", String.valueOf(Math.max(0, attempts - 1)));
        // Skipped when no attempt ran or its task has no finished-info yet, so server_ip can be
        // missing from the record.
        if (lastTask != null && lastTask.getRequestFinishedInfo() != null) {
            data.put("server_ip", lastTask.getRequestFinishedInfo().getMetrics().getSuccessIp());
        }
        Logger.v(TAG, "%s", data);
        if (reportable && HianalyticsHelper.getInstance().isEnableReportNoSeed(ContextUtil.getContext())) {
            HianalyticsHelper.getInstance().onEvent(new LinkedHashMap<>(data), EVENT_ID);
        }
    }

    public static class DefaultFactory implements RCEventListener.Factory {
        public final boolean reportable;

        public DefaultFactory(boolean reportable) {
            this.reportable = reportable;
        }

        @Override
        public RCEventListener create(com.huawei.hms.framework.network.restclient.hwhttp.Submit submit) {
            return new DefaultRCEventListener(reportable);
        }
    }
}
