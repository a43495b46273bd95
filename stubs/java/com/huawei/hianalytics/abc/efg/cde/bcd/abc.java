// Stand-in for part of the HiAnalytics core SDK (obfuscated names as the kit calls them): a plain
// reporter that keeps and logs what it is given.
package com.huawei.hianalytics.abc.efg.cde.bcd;

/**
 * Completion callbacks of kit API calls.
 */
public final class abc {
    private abc() {
    }

    /**
     * Tells the callback that the call succeeded.
     */
    public static void abc(abc_2 callback) {
        if (callback != null) {
            callback.def();
        }
    }

    /**
     * Callback of one API call; cde gives the time the call started.
     */
    public static class abc_2 {
        private final long startTime = System.currentTimeMillis();

        private volatile int result = -1;

        public long cde() {
            return startTime;
        }

        /**
         * The call succeeded.
         */
        public void def() {
            result = 0;
        }

        /**
         * The call failed.
         */
        public void efg() {
            result = 1;
        }

        public int getResult() {
            return result;
        }
    }
}
