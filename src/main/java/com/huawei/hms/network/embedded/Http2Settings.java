package com.huawei.hms.network.embedded;

import java.util.Arrays;

/** Settings describe the peer's configuration. */
public final class Http2Settings {
    /** SETTINGS_HEADER_TABLE_SIZE. */
    public static final int HEADER_TABLE_SIZE = 1;

    /** SETTINGS_ENABLE_PUSH. */
    public static final int ENABLE_PUSH = 2;

    /** SETTINGS_MAX_CONCURRENT_STREAMS. */
    public static final int MAX_CONCURRENT_STREAMS = 4;

    /** SETTINGS_MAX_FRAME_SIZE. */
    public static final int MAX_FRAME_SIZE = 5;

    /** SETTINGS_MAX_HEADER_LIST_SIZE. */
    public static final int MAX_HEADER_LIST_SIZE = 6;

    /** SETTINGS_INITIAL_WINDOW_SIZE. */
    public static final int INITIAL_WINDOW_SIZE = 7;

    /**
     * Valid ids are 0 through 9, matching the length of values and the low bits of flagBits.
     */
    public static final int COUNT = 10;

    /**
     * The initial window size, in bytes, used when none is set.
     */
    public static final int DEFAULT_INITIAL_WINDOW_SIZE = 0xffff;

    /**
     * Bit n marks id n as set. A 0 in values alone does not mean unset.
     */
    public int flagBits;

    public final int[] values = new int[COUNT];

    /**
     * Clears both the flags and the values, so every getter falls back to its default.
     */
    public void clear() {
        flagBits = 0;
        Arrays.fill(values, 0);
    }

    /**
     * Ids outside 0 through 9 are ignored silently. Returns this for chaining.
     */
    public Http2Settings set(int id, int value) {
        if (id >= 0 && id < values.length) {
            flagBits |= 1 << id;
            values[id] = value;
        }
        return this;
    }

    /**
     * No range check here. Java masks shift counts to 5 bits, so isSet(33) reads the bit for id 1,
     * and get(10) throws.
     */
    public boolean isSet(int id) {
        return ((1 << id) & flagBits) != 0;
    }

    public int get(int id) {
        return values[id];
    }

    /** Returns the number of settings that are specified in this instance. */
    public int size() {
        // Counts set ids, not non-zero values. After set(1, 0) and set(7, 100) it returns 2.
        return Integer.bitCount(flagBits);
    }

    /**
     * -1 means the peer sent no header table size.
     */
    public int getHeaderTableSize() {
        return ((flagBits & (1 << HEADER_TABLE_SIZE)) != 0) ? values[HEADER_TABLE_SIZE] : -1;
    }

    public int getMaxConcurrentStreams(int defaultValue) {
        return ((flagBits & (1 << MAX_CONCURRENT_STREAMS)) != 0) ? values[MAX_CONCURRENT_STREAMS] : defaultValue;
    }

    public int getMaxFrameSize(int defaultValue) {
        return ((flagBits & (1 << MAX_FRAME_SIZE)) != 0) ? values[MAX_FRAME_SIZE] : defaultValue;
    }

    public int getMaxHeaderListSize(int defaultValue) {
        return ((flagBits & (1 << MAX_HEADER_LIST_SIZE)) != 0) ? values[MAX_HEADER_LIST_SIZE] : defaultValue;
    }

    /**
     * Returns {@link #ENABLE_PUSH} or {@code defaultValue} if it is not set.
     */
    public boolean getEnablePush(boolean defaultValue) {
        // Only a stored value of exactly 1 reads as enabled. Any other set value reads as false.
        return (((flagBits & (1 << ENABLE_PUSH)) != 0) ? values[ENABLE_PUSH] : (defaultValue ? 1 : 0)) == 1;
    }

    /**
     * Returns {@link #INITIAL_WINDOW_SIZE} or {@value #DEFAULT_INITIAL_WINDOW_SIZE} if it is not set.
     */
    public int getInitialWindowSize() {
        return ((flagBits & (1 << INITIAL_WINDOW_SIZE)) != 0) ? values[INITIAL_WINDOW_SIZE]
            : DEFAULT_INITIAL_WINDOW_SIZE;
    }

    /**
     * Copies only the ids set in other. Ids it leaves unset keep their current values here.
     */
    public void merge(Http2Settings other) {
        for (int i = 0; i < COUNT; i++) {
            if (!other.isSet(i)) {
                continue;
            }
            set(i, other.get(i));
        }
    }
}
