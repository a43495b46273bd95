/*
 * Keeps the five most recent connectivity-detection results and maps the newest one to a status
 * code. update moves a result to the newest slot, getLatest hands back that newest result only
 * while it is fresh and otherwise a default, and check reads the status codes of its two segments.
 */
package com.huawei.hms.network.embedded;

import com.huawei.hms.framework.common.LimitQueue;
import com.huawei.hms.framework.common.Logger;

public class DetectInfoCache extends InfoCache<SegmentStore, SegmentStore>  {
    public static final String CACHE_NAME = "DetectInfoCache";

    public LimitQueue<SegmentStore> recentDetects = new LimitQueue<>(5, false);

    public static DetectInfoCache INSTANCE = new DetectInfoCache();

    public static DetectInfoCache getInstance() {
        return INSTANCE;
    }

    @Override
    public int check(long segIndex, long waitNanos) {
        SegmentStore segmentStore = this.getLatest();
        // Segment 1 takes precedence: a 204 there gives 4 even if segment 0 also returned 204; a
        // 204 only in segment 0 gives 5; anything else gives 0.
        if (segmentStore.getSegment(1).getStatusCode() == 204) {
            return 4;
        } else if (segmentStore.getSegment(0).getStatusCode() == 204) {
            return 5;
        } else {
            return 0;
        }
    }

    @Override
    public SegmentStore getLatest() {
        SegmentStore segmentStore = recentDetects.peekLast();
        if (segmentStore == null) {
            return new DefaultDetectInfo();
        }
        final long detectTime = segmentStore.getTotalSize();
        final long time = System.currentTimeMillis();
        // A detection result is only used for five minutes.
        if (Math.abs(time - detectTime) < 300000L) {
            return segmentStore;
        } else {
            return new DefaultDetectInfo();
        }
    }

    @Override
    public void update(SegmentStore value) {
        Logger.v(CACHE_NAME, "DetectCache update :" + value.toString());
        // Removing first makes a re-added equal result move to the newest end instead of appearing
        // twice.
        recentDetects.remove(value);
        recentDetects.add(value);
    }
}
