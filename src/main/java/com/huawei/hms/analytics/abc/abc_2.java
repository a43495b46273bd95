package com.huawei.hms.analytics.abc;

/**
 * Errors of the analytics upload path.
 */
public final class abc_2 {
    private abc_2() {
    }

    /**
     * The collector URLs cannot be used for uploads.
     */
    public static class abc extends Exception {
        private static final long serialVersionUID = 1L;

        public abc(String message) {
            super(message);
        }
    }
}
