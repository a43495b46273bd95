/*
 * Opens an HTTP download connection and waits a bounded time for it. tryConnect wraps the
 * connection parameters and the task's bean in a ConnectCallable, runs it on a fresh single-thread
 * executor, and waits up to twice the client's connect timeout. The callable builds the request:
 * an optional Range header, the caller's headers, and a trace_id in the bean's log info map. It
 * then executes the request through downloadClient and packs the Submit, Response or IOException
 * into a ConnectResult. A timeout or other failure during the wait also comes back as a
 * ConnectResult carrying an exception, while a missing client or blank URL yields null.
 */
package com.huawei.hms.framework.network.download.internal.transporter;

import com.huawei.hms.framework.common.ExecutorsUtils;
import com.huawei.hms.framework.network.download.DownloadException;
import com.huawei.hms.framework.network.download.DownloadManagerBean;
import com.huawei.hms.framework.network.download.DownloadTaskBean;
import com.huawei.hms.framework.network.download.internal.core.DownloadTask;
import com.huawei.hms.framework.network.download.internal.utils.HiAppLog;
import com.huawei.hms.framework.network.download.internal.utils.StringUtils;
import com.huawei.hms.framework.network.restclient.hwhttp.HttpClient;
import com.huawei.hms.framework.network.restclient.hwhttp.Request;
import com.huawei.hms.framework.network.restclient.hwhttp.Response;
import com.huawei.hms.framework.network.restclient.hwhttp.Submit;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * download utils
 *
 */
public class DownloadUtils {
    /**
     * download client
     */
    public HttpClient downloadClient;

    /**
     * As a non-static inner class, call() reads the enclosing instance's downloadClient, and it
     * writes into the task bean's log info, a bean it shares with the caller.
     */
    private class ConnectCallable implements Callable {
        /**
         * http param
         */
        public HttpConnectParams params;

        /**
         * download Task Bean
         */
        public DownloadTaskBean downloadTaskBean;

        /**
         * construct of connect callable
         */
        public ConnectCallable(HttpConnectParams _params, DownloadTaskBean _downloadTaskBean) {
            this.params = _params;
            this.downloadTaskBean = _downloadTaskBean;

        }

        @Override
        public ConnectResult call() {
            ConnectResult connectResult = new ConnectResult();
            try {
                Request.Builder requestBuilder = new Request.Builder().url(params.url);
                String bytes = "bytes=";
                String bytesRangeStart = "";
                // The Range value comes from start and end. Start 0 with end 1023 gives
                // "bytes=0-1023", and start 500 with end -1 gives the open range "bytes=500-". A
                // negative start, or an end below start other than -1, leaves the string blank, so
                // no Range header is sent.
                if (params.start >= 0 && params.end >= params.start) {
                    bytesRangeStart = bytes + params.start + "-" + params.end;
                }
                if (params.end == -1 && params.start >= 0) {
                    bytesRangeStart = bytes + params.start + "-";
                }
                if (!StringUtils.isBlank(bytesRangeStart)) {
                    requestBuilder.addHeader("Range", bytesRangeStart);
                }
                if (params.requestHeaders != null && !params.requestHeaders.isEmpty()) {
                    Iterator iter = params.requestHeaders.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry<String, String>) iter.next();
                        requestBuilder.addHeader((String) entry.getKey(), (String) entry.getValue());
                    }
                }
                // Makes sure the log info holds a "trace_id" before it is recorded on the request.
                // A null map is replaced on the bean by a new map holding a random UUID, and an
                // existing map without the key gets one added in place, so the bean keeps the id.
                Map<String, String> logMap = downloadTaskBean.getLogInfo();
                if(logMap == null){
                    HashMap<String, String> mapTmp = new HashMap<>();
                    HiAppLog.i(TAG, "use default uuid for linking");
                    String tranceId = UUID.randomUUID().toString();
                    mapTmp.put("trace_id", tranceId);
                    downloadTaskBean.setLogInfo(mapTmp);
                }else{
                    if(logMap.get("trace_id") == null){
                        HiAppLog.i(TAG, "the loginfo isn't contain trance_id!");
                        logMap.put("trace_id", UUID.randomUUID().toString());
                    }

                }
                requestBuilder.recordParamMap(downloadTaskBean.getLogInfo());
                Request request = requestBuilder.build();
                Submit submit = downloadClient.newSubmit(request);
                // The Submit is stored before execute, so the result refers to the request even
                // when execute throws.
                connectResult.setSubmit(submit);
                Response response = submit.execute();
                // reultOk becomes true only when execute returns. An IOException leaves it false
                // and is kept in the result, while any other exception leaves call() and reaches
                // tryConnect through the Future.
                connectResult.setReultOk(true);
                connectResult.setResponse(response);

            } catch (IOException ioException) {
                connectResult.setException(ioException);
            }
            return connectResult;
        }
    }

    /**
     * connect Result
     *
     */
    public static class ConnectResult {
        /**
         * whether the request was executed
         */
        public boolean reultOk = false;

        /**
         * exception
         */
        public Exception exception = null;

        /**
         * response
         */
        public Response response = null;


        /**
         * submitted request.
         */
        public Submit submit;

        /**
         * ConnectResult
         */
        public ConnectResult() {

        }

        /**
         * getReultOk
         *
         * @return boolean
         */
        public boolean isReultOk() {
            return reultOk;
        }

        /**
         * setReultOk
         *
         * @param _reultOk _reultOk
         */
        public void setReultOk(boolean _reultOk) {
            this.reultOk = _reultOk;
        }

        /**
         * getException
         *
         * @return Exception
         */
        public Exception getException() {
            return exception;
        }

        /**
         * setException
         *
         * @param _exception exception
         */
        public void setException(Exception _exception) {
            this.exception = _exception;
        }

        /**
         * getResponse
         *
         * @return Response
         */
        public Response getResponse() {
            return response;
        }

        /**
         * setResponse
         *
         * @param _response _response
         */
        public void setResponse(Response _response) {
            this.response = _response;
        }


        public void setSubmit(Submit submit) {
            this.submit = submit;
        }

        public Submit getSubmit() {
            return submit;
        }
    }

    public static final String TAG = "DownloadUtils";

    /**
     * In tryConnect this multiplies the client's connect timeout to give the wait limit in
     * seconds, so a timeout of 10 gives a 20-second wait.
     */
    public static final int THREAD_NUM = 2;

    /**
     * download Utils
     */
    public DownloadUtils(DownloadManagerBean manager, HttpClient httpClient) {
        // The client used for every connection comes from HttpClientManager, built from the
        // manager settings and the client passed in.
        HttpClientManager httpClientManager = new HttpClientManager(manager, httpClient);
        this.downloadClient = httpClientManager.getHttpClient();
    }

    /**
     * try to connect for the task
     *
     * @param task   task
     * @param params http params
     * @return ConnectResult
     * @throws DownloadException DownloadException
     */
    public ConnectResult tryConnect(DownloadTask task, HttpConnectParams params)
            throws DownloadException {
        // A null client or a blank URL returns null without sending a request, while a null task
        // or bean throws, so callers must handle both outcomes.
        if (downloadClient == null) {
            return null;
        }
        String url = params.url;
        if (StringUtils.isBlank(url)) {
            return null;
        }
        if (task == null || task.getTaskBean() == null) {
            throw new DownloadException("task or taskBean is null");
        }
        // Each call gets its own executor. shutdown right after submit stops it from taking more
        // work but lets the submitted callable run to the end.
        ExecutorService executor = ExecutorsUtils.newSingleThreadExecutor("Download_Task_Submit");
        Future<ConnectResult> connectResultFuture = null;
        ConnectResult connectResult = new ConnectResult();
        ConnectCallable connectCallable = new ConnectCallable(params, task.getTaskBean());
        try {
            connectResultFuture = executor.submit(connectCallable);
        } catch (RejectedExecutionException executionExe) {
            HiAppLog.w(TAG, "This Task has taskExecutor RejectedExecutionException!");
        }
        executor.shutdown();
        // The future is null only when submission was rejected.
        if (connectResultFuture == null) {
            HiAppLog.w(TAG, "This Task ConnectResult future return null");
            return null;
        }
        try {
            //等待连接超时时间的2倍，未结束则取消future
            connectResult = connectResultFuture.get(downloadClient.getConnectTimeout() * THREAD_NUM, TimeUnit.SECONDS);
        } catch (TimeoutException timeOutException) {
            // On timeout, cancel(true) interrupts the worker, and the result returned is the empty
            // one made before submission. Its reultOk is false, its response and submit are null,
            // and its exception is a SocketTimeoutException.
            connectResultFuture.cancel(true);
            connectResult.setException(new SocketTimeoutException("connect timeout"));
        } catch (Exception exception) {
            // Other failures, such as an ExecutionException wrapping a non-IO error from call(),
            // or an interruption of the waiting thread, are stored on the same empty result.
            connectResultFuture.cancel(true);
            connectResult.setException(exception);
        }
        return connectResult;
    }
}
