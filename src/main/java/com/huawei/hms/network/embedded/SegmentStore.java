/*
 * Declares a store of SegmentInfo records: adding a segment, a map from integer ids to segment
 * lists, lookup by id and a total size.
 */
package com.huawei.hms.network.embedded;

import java.util.List;
import java.util.Map;

public abstract class SegmentStore {
    public abstract void addSegment(SegmentInfo segment);

    public abstract Map<Integer, List<SegmentInfo>> getSegmentMap();

    public abstract List<SegmentInfo> getSegments(int id);

    public abstract long getTotalSize();

    public abstract SegmentInfo getSegment(int id);
}
