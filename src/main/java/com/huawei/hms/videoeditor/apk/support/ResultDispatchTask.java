/*
 * Runnable that reads the host's stored ResultHolder and hands its value, or its error when the
 * value is null, back to the host; with no holder it does nothing.
 */
package com.huawei.hms.videoeditor.apk.support;

public class ResultDispatchTask implements Runnable{

    public final ResultReceiverHost host;

    public ResultDispatchTask(ResultReceiverHost host) {
        this.host = host;
    }

    @Override
    public void run() {
        if (ResultReceiverHost.getResult(host) == null) {
            return;
        }

        // Fetched again after the null check; the value wins, so a holder with both a value and an
        // error delivers only the value.
        ResultHolder resultHolder = ResultReceiverHost.getResult(host);
        if (resultHolder.getValue() != null) {
            ResultReceiverHost.deliverValue(host, resultHolder.getValue());
        } else {
            ResultReceiverHost.deliverError(host, resultHolder.getError());
        }
    }
}
