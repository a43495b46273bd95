/*
 * Builds ILog instances that forward each level to the matching Logger method, prefixing every tag
 * with the monitor name and a "|" separator.
 */
package com.huawei.hvi.ability.util.monitor;

import com.huawei.hvi.ability.component.log.ILog;
import com.huawei.hvi.ability.component.log.Logger;

/**
 * Gives monitors a log that writes through Logger under a fixed tag prefix.
 */
public final class MonitorLogFactory {
    private MonitorLogFactory() {
    }

    public static ILog get(final String name) {
        return new ILog() {
            @Override
            public void debug(String tag, String msg) {
                // For example, get("net") followed by debug("conn", msg) logs under the tag
                // "net|conn". Each returned log keeps the name it captured.
                Logger.d(name + "|" + tag, msg);
            }

            @Override
            public void info(String tag, String msg) {
                Logger.i(name + "|" + tag, msg);
            }

            @Override
            public void warn(String tag, String msg) {
                Logger.w(name + "|" + tag, msg);
            }

            @Override
            public void error(String tag, String msg) {
                Logger.e(name + "|" + tag, msg);
            }
        };
    }
}
