/*
 * Wraps the source of a MonitoredResponseBody, counting bytes read and sampling the owner's
 * HttpMetric; read and close both lead into report, which sends at most one HttpEvent per metric
 * once the body ends, fails or closes.
 */
package com.huawei.agconnect.apms;

import com.huawei.agconnect.apms.collect.model.event.network.HttpEvent;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Source;

import java.io.IOException;

/**
 * okhttp 网络统计，内部使用
 */
public class CountingSource extends ForwardingSource {
    public final MonitoredResponseBody owner;
    public boolean metricsAttached = false;
    public boolean started = false;
    public long bytesRead = 0;

    /**
     * constructor
     *
     * @param owner 监控resp内容
     * @param delegate 实际代理
     */
    public CountingSource(final MonitoredResponseBody owner, final Source delegate) {
        super(delegate);
        this.owner = owner;
    }

    /**
     * 上报数据
     *
     * @param tx 附加信息，正常结束时为空串
     */
    public final void report(final String tx) {
        HttpMetric httpMetric = this.owner.metrics;
        // The reported flag makes later calls, such as close after the end of the body, do
        // nothing.
        if (httpMetric == null || httpMetric.isReported()) {
            return;
        }

        this.owner.metrics.setBytesReceived(this.bytesRead);
        this.owner.metrics.lastReadSample = MetricSampler.sample(this.owner.metrics);
        this.owner.metrics.setEndSample(MetricSampler.sample(this.owner.metrics));
        NetworkMetrics metrics = this.owner.metrics.buildNetworkMetrics();

        // The flag is set only when metrics were built, so a null result leaves a later call free
        // to try again.
        if (metrics != null) {
            this.owner.metrics.setReported(true);
            EventReporter.report(new HttpEvent(metrics, tx));
        }
    }

    /**
     * 关闭监控
     *
     * @throws IOException close error
     */
    @Override
    public void close() throws IOException {
        this.report("");
        super.close();
    }

    /**
     * 统计读取响应的数据长度
     *
     * @param sink Buffer
     * @param byteCount 读取长度
     * @return 读取的字节数，结束时为-1
     * @throws IOException 读取失败
     */
    @Override
    public long read(final Buffer sink, final long byteCount) throws IOException {
        // Only the first read records firstReadSample.
        if (!this.started) {
            HttpMetric httpMetric = this.owner.metrics;
            httpMetric.firstReadSample = MetricSampler.sample(httpMetric);

            this.started = true;
        }
        long bytes;
        try {
            bytes = super.read(sink, byteCount);
        } catch (Throwable e) {
            // Bytes counted before the failure are kept, and the event carries the error tag
            // before the exception is rethrown.
            HttpMetric httpMetric = this.owner.metrics;
            httpMetric.setBytesReceived(this.bytesRead);
            httpMetric.setErrorMessage(e.getMessage());

            this.report(ErrorInfo.errorTag());
            throw e;
        }
        // End of stream returns -1, which adds nothing: reads of 8192 then -1 leave bytesRead at
        // 8192.
        this.bytesRead += bytes != -1 ? bytes : 0;

        // Tracking starts once, after the first read that returns.
        if (!this.metricsAttached) {
            if (this.owner.metrics != null) {
                TransactionTracker.track(this.owner.metrics);
                this.metricsAttached = true;
            }
        }
        try {
            // Any of three signs ends the body: with contentLength 100, reaching 100 bytes reports
            // before -1 arrives, while an unknown length of -1 never matches and relies on -1 or
            // exhaustion.
            if (bytes == -1L || this.bytesRead == this.owner.contentLength()
                    || ((BufferedSource) this.delegate()).exhausted()) {
                if (this.owner.metrics != null) {
                    this.report("");
                }
            }
        } catch (IOException e) {
            HttpMetric httpMetric = this.owner.metrics;
            httpMetric.setErrorMessage(e.getMessage());
            this.report(ErrorInfo.errorTag());
            throw e;
        }
        return bytes;
    }
}
