package com.huawei.agconnect.apms;

import com.huawei.agconnect.apms.collect.model.event.network.HttpEvent;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Source;

import java.io.IOException;

/**
 * Wraps a response body source, counts the bytes read and reports the transaction when reading ends.
 */
public class MeteredSource extends ForwardingSource {
    public final MeteredResponseBody responseBody;

    // Number of bytes received from the server.
    public long bytesRead;

    // Whether the transaction has been handed to the tracker.
    public boolean transactionStarted = false;

    // Whether the first read has been timed.
    public boolean firstByteRecorded = false;

    public MeteredSource(MeteredResponseBody responseBody, Source delegate) {
        super(delegate);
        this.responseBody = responseBody;
    }

    /**
     * Returns whole milliseconds since the transaction started, or -1 when that is zero, negative
     * or too large for an int. Example: start 1000, now 1250 gives 250.
     */
    public final int elapsedTime(NetworkTransaction transactionData) {
        long elapsedTime = System.currentTimeMillis() - transactionData.startTime;
        if (elapsedTime > 0 && elapsedTime < (long) Integer.MAX_VALUE) {
            return (int) elapsedTime;
        }

        return -1;
    }

    /**
     * Records information when data flow streams are terminated.
     */
    @Override
    public void close() throws IOException {
        finish("");
        // Reporting runs before the delegate closes, so a close that throws still leaves the
        // transaction reported with the bytes counted so far.
        super.close();
    }

    /**
     * Reads data from an HTTP response body.This method is called when the service reads data from the HTTP response body.
     *
     * @param sink To receive all of the data passed from the server.
     * @param byteCount Maximum number of bytes to read.
     * @return -1 indicates all data are read, and others indicate numbers of currently read data packets.
     * @throws IOException Records the read exception on the transaction and reports it.
     */
    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        // On the first read, record the time until reading started.
        if (!firstByteRecorded) {
            // Measured before the first read returns, and recorded even if that read fails.
            responseBody.transaction.timeToFirstByte = elapsedTime(responseBody.transaction);
            firstByteRecorded = true;
        }

        long bytesReadS;
        try {
            bytesReadS = super.read(sink, byteCount);
        } catch (Throwable e) {
            responseBody.transaction.setBytesReceived(bytesRead);
            responseBody.transaction.setErrorMessage(e.getMessage());
            // Reports, then rethrows the original exception so the caller still sees the failure.
            finish(ErrorInfo.getMessage());
            throw e;
        }
        // The -1 end-of-stream marker is not a byte count and is left out of the total.
        bytesRead = bytesRead + (bytesReadS != -1 ? bytesReadS : 0);

        // The tracker is started after the first successful read, and only once.
        if (!transactionStarted) {
            if (responseBody.transaction != null) {
                TransactionTracker.start(responseBody.transaction);
                transactionStarted = true;
            }
        }

        try {
            // Send data only after transmission is complete.
            if (bytesReadS == -1 || bytesRead == responseBody.contentLength() || ((BufferedSource)this.delegate()).exhausted()) {
                if (responseBody.transaction != null) {
                    finish("");
                }
            }
            return bytesReadS;
        } catch (IOException e) {
            responseBody.transaction.setErrorMessage(e.getMessage());
            finish(ErrorInfo.getMessage());
            throw e;
        }
    }

    /**
     * Reports the transaction as an HTTP event, once.
     *
     * @param err Error message of the read, empty if there is none.
     */
    public final void finish(String err) {
        // The reported flag makes later calls no-ops, such as close() after end of stream. It is
        // set only when toMetrics() returns non-null, so a null result leaves a later call free to
        // report.
        if (responseBody.transaction != null && !responseBody.transaction.isReported()) {
            responseBody.transaction.setBytesReceived(bytesRead);

            // Both timings are taken by separate calls and may differ by a millisecond.
            responseBody.transaction.responseTime = elapsedTime(responseBody.transaction);
            responseBody.transaction.setElapsedTime(elapsedTime(responseBody.transaction));
            NetworkMetrics data = responseBody.transaction.toMetrics();

            if (data != null) {
                responseBody.transaction.setReported(true);
                NetworkMetrics metric = data;
                EventReporter.report(new HttpEvent(metric, err));
            }
        }
    }
}
