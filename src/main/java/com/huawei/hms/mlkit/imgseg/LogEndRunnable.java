/*
 * Drains the shared log list of an ImageSegmentationImpl on its executor. Each pass ends the
 * oldest log and removes it until the list is empty; if the executor has been shut down, the
 * remaining logs are cleared unfinished.
 */
package com.huawei.hms.mlkit.imgseg;

import com.huawei.hms.mlkit.common.ha.HianalyticsLog;
import com.huawei.hms.mlkit.common.ha.HianalyticsLogProvider;

public class LogEndRunnable implements Runnable {
    public final ImageSegmentationImpl impl;

    public LogEndRunnable(ImageSegmentationImpl impl) {
        this.impl = impl;
    }

    @Override
    public void run() {
        while (ImageSegmentationImpl.getLogs(this.impl).size() > 0) {
            if (ImageSegmentationImpl.getExecutor(this.impl).isShutdown()) {
                ImageSegmentationImpl.getLogs(this.impl).clear();
                return;
            }
            HianalyticsLog log = ImageSegmentationImpl.getLogs(this.impl).get(0);
            HianalyticsLogProvider.getInstance().logEnd(log);
            ImageSegmentationImpl.getLogs(this.impl).remove(log);
        }
    }
}
