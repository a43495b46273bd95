/*
 * Keeps one LinkedHashMapPack per event name. getPack creates the pack on first use and returns
 * that same pack to later callers, and flush hands each pack to HianalyticsHelper. init supplies
 * the context that flush passes to the helper's report check, so init should run before flush.
 * When reporting is off, either through setEnabled(false) or through that check, flush drops every
 * pack without sending it.
 */
package com.huawei.hms.network.embedded;

import android.content.Context;

import com.huawei.hms.framework.common.hianalytics.HianalyticsHelper;
import com.huawei.hms.framework.common.hianalytics.LinkedHashMapPack;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Collects the network kit's analytics records by name and reports them on flush when enabled.
 */
public class AnalyticsManagerImpl extends AnalyticsManager {
    public final Map<String, LinkedHashMapPack> packs = new ConcurrentHashMap<>();

    public volatile Context context;

    public volatile boolean enabled = true;

    public volatile boolean autoReport;

    @Override
    public NetDiagInfo createSession(long startTime, long endTime) {
        NetDiagInfoImpl info = new NetDiagInfoImpl();
        info.setAllDetectInfo(DetectInfoCache.getInstance().getLatest());
        return info;
    }

    @Override
    public void flush() {
        if (!enabled || !HianalyticsHelper.getInstance().isEnableReportNoSeed(context)) {
            packs.clear();
            return;
        }
        for (Map.Entry<String, LinkedHashMapPack> pack : packs.entrySet()) {
            // Each pack is removed before it is reported, so it is sent at most once even when
            // flush runs on two threads; a null result means another flush already took it.
            LinkedHashMapPack removed = packs.remove(pack.getKey());
            if (removed != null) {
                HianalyticsHelper.getInstance().onEvent(removed.getAll(), pack.getKey());
            }
        }
    }

    @Override
    public LinkedHashMapPack getPack(String name) {
        LinkedHashMapPack pack = packs.get(name);
        if (pack == null) {
            pack = new LinkedHashMapPack();
            // putIfAbsent settles a race: if another thread stored a pack under this name after
            // the get above, both callers use that stored pack, so nothing is written into a pack
            // that gets dropped.
            LinkedHashMapPack existing = packs.putIfAbsent(name, pack);
            if (existing != null) {
                pack = existing;
            }
        }
        return pack;
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setAutoReport(boolean autoReport) {
        this.autoReport = autoReport;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
