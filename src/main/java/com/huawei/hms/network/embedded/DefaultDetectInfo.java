/*
 * Collects the probe results of one detection. Each addSegment() files the segment under the
 * current counter and then advances the counter, so ids run 0, 1, 2… in the order of arrival. The
 * read methods look up by id and fall back to an empty list or a default segment, never null.
 * detectTime is fixed when the object is built, and getTotalSize() reports it.
 */
package com.huawei.hms.network.embedded;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The probes of one network detection, by probe id; getTotalSize() gives the time it was made.
 * A probe id with no result reads as status 0.
 */
public class DefaultDetectInfo extends SegmentStore {
    public final Map<Integer, List<SegmentInfo>> segments = new ConcurrentHashMap<>();

    public final long detectTime = System.currentTimeMillis();

    public int nextId;

    @Override
    public synchronized void addSegment(SegmentInfo segment) {
        // Because nextId only grows, the list here is normally new, so each id holds one segment.
        List<SegmentInfo> list = segments.get(nextId);
        if (list == null) {
            list = new ArrayList<>();
            segments.put(nextId, list);
        }
        list.add(segment);
        nextId++;
    }

    @Override
    public Map<Integer, List<SegmentInfo>> getSegmentMap() {
        return segments;
    }

    @Override
    public List<SegmentInfo> getSegments(int id) {
        List<SegmentInfo> list = segments.get(id);
        // An unknown id gives an empty list rather than null.
        return list == null ? Collections.<SegmentInfo>emptyList() : list;
    }

    @Override
    public long getTotalSize() {
        return detectTime;
    }

    @Override
    public SegmentInfo getSegment(int id) {
        List<SegmentInfo> list = segments.get(id);
        // With several segments under an id, the last added wins. With none, a fresh SegmentInfo
        // built from 0 and detectTime is returned, and nothing is stored.
        return list == null || list.isEmpty() ? new SegmentInfo(0, detectTime) : list.get(list.size() - 1);
    }

    @Override
    public String toString() {
        return "DefaultDetectInfo{segments=" + segments + ", detectTime=" + detectTime + "}";
    }
}
